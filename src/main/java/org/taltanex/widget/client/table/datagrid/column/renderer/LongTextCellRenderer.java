/*
 * Renders a string cell as a text label that also carries the same text as its title.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class LongTextCellRenderer implements CellRenderer<String> {
    @Override
    public Widget render(String text) {
        Label label = new Label(text);
        // Browsers show the title as a hover tooltip, so the full text is still readable there.
        label.setTitle(text);
        return label;
    }
}
