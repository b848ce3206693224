package org.taltanex.widget.client.table.datagrid.column;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered columns of an OldDataGrid. Columns are kept in the order they were given or added,
 * which is their order in the grid; add them before the grid is built.
 */
public class ColumnSpec {
    private final List<Column> columns = new ArrayList<Column>();

    public ColumnSpec(Column... columns) {
        for (Column column : columns) {
            add(column);
        }
    }

    /**
     * Appends a column and returns this for chaining.
     */
    public ColumnSpec add(Column column) {
        columns.add(column);
        return this;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public Column getColumn(int index) {
        return columns.get(index);
    }

    /**
     * The first field column over the given field, or null if there is none.
     */
    public Column getColumn(String fieldName) {
        int index = getColumnIndex(fieldName);
        return index < 0 ? null : columns.get(index);
    }

    /**
     * The index of the first field column over the given field, or -1 if there is none.
     */
    public int getColumnIndex(String fieldName) {
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            if (column instanceof FieldColumn && ((FieldColumn) column).getFieldName().equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }
}
