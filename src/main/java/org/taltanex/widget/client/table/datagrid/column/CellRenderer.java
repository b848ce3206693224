package org.taltanex.widget.client.table.datagrid.column;

import com.google.gwt.user.client.ui.Widget;

/**
 * Makes the widget that shows a value in a grid cell.
 */
public interface CellRenderer<T> {

    Widget render(T value);
}
