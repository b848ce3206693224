/*
 * Renders a cell of any type as a label holding its string form.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class ToStringCellRenderer implements CellRenderer {
    @Override
    public Widget render(Object o) {
        // String.valueOf turns null into the text "null" instead of throwing.
        return new Label(String.valueOf(o));
    }
}
