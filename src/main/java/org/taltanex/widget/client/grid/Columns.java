package org.taltanex.widget.client.grid;

/**
 * The ordered columns of a {@link DataGrid}.
 */
public class Columns {

    private final Column[] columns;

    public Columns(Column... columns) {
        this.columns = columns;
    }

    public Column[] getColumns() {
        return columns;
    }
}
