/*
 * Renders a gender cell as an icon from the shared widget image bundle: one icon for male, and the
 * other for any other value.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Widget;

import org.taltanex.commons.types.client.Gender;
import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class GenderCellRenderer implements CellRenderer<Gender> {
    @Override
    public Widget render(Gender gender) {
        // The comparison uses ==, so a null gender does not throw and falls through to the female
        // icon.
        if (gender == Gender.MALE) {
            return WidgetImages.Instance.get().icon_Male().createImage();
        } else {
            return WidgetImages.Instance.get().icon_Female().createImage();
        }
    }
}
