package org.taltanex.widget.client.table.datagrid.column;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;

/**
 * A column of an OldDataGrid: its header name, how a cell value is taken from a record, and how
 * it is shown. Left aligned, not sortable and with no set width unless told otherwise.
 */
public class Column {
    private final String name;
    private final ValueExtractor valueExtractor;
    private final CellRenderer cellRenderer;
    private HasHorizontalAlignment.HorizontalAlignmentConstant horizontalAlignment = HasHorizontalAlignment.ALIGN_LEFT;
    private boolean sortable;
    private String width;

    public Column(String name, ValueExtractor valueExtractor, CellRenderer cellRenderer) {
        this.name = name;
        this.valueExtractor = valueExtractor;
        this.cellRenderer = cellRenderer;
    }

    public String getName() {
        return name;
    }

    public ValueExtractor getValueExtractor() {
        return valueExtractor;
    }

    public CellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * The CSS width of the column, or null to leave it to the table.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * The menu of this column's header in the given grid, or null for none. Override to give the
     * header a menu.
     */
    public MenuBuilder getMenuBuilder(OldDataGrid dataGrid) {
        return null;
    }

    /**
     * Takes the value of a cell from the record shown in its row.
     */
    public interface ValueExtractor {
        Object extractValue(int row, Record record);
    }
}
