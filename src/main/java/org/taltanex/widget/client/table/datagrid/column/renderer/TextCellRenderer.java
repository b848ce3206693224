/*
 * Renders a string cell as a plain text label.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class TextCellRenderer implements CellRenderer<String> {
    @Override
    public Widget render(String text) {
        // The text is shown literally, and any markup in it is not interpreted.
        return new Label(text);
    }
}
