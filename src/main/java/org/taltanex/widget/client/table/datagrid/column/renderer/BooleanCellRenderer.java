/*
 * Renders a boolean cell as a checked or unchecked checkbox icon, created as a new image from the
 * shared widget image bundle.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class BooleanCellRenderer implements CellRenderer<Boolean> {
    @Override
    public Widget render(Boolean value) {
        // The value is unboxed here, so it must not be null.
        if (value) {
            return WidgetImages.Instance.get().icon_checkBoxChecked().createImage();
        } else {
            return WidgetImages.Instance.get().icon_checkBoxUnchecked().createImage();
        }
    }
}
