/*
 * Renders a string cell as a hyperlink.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class UrlCellRenderer implements CellRenderer<String> {
    @Override
    public Widget render(String link) {
        // The same string serves both as the visible link text and as the link target.
        return new Anchor(link, link);
    }
}
