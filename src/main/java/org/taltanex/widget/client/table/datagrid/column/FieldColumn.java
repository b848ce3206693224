package org.taltanex.widget.client.table.datagrid.column;

import org.taltanex.widget.client.data.Record;

/**
 * A column showing one field of each record. It is sortable by default, since the grid sorts
 * field columns by asking its data source to sort on the field.
 */
public class FieldColumn extends Column {
    private final String fieldName;

    public FieldColumn(String name, final String fieldName, CellRenderer cellRenderer) {
        super(name, new ValueExtractor() {
            public Object extractValue(int row, Record record) {
                return record.getValue(fieldName);
            }
        }, cellRenderer);
        this.fieldName = fieldName;
        setSortable(true);
    }

    public String getFieldName() {
        return fieldName;
    }
}
