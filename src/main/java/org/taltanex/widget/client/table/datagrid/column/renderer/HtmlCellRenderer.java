/*
 * Renders a string cell as HTML markup inside an HTML widget.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class HtmlCellRenderer implements CellRenderer<String> {
    @Override
    public Widget render(String html) {
        // The string is inserted as markup, not as escaped text.
        return new HTML(html);
    }
}
