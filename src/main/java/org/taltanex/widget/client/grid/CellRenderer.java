package org.taltanex.widget.client.grid;

import com.google.gwt.user.client.Element;

import org.taltanex.widget.client.data.DataType;
import org.taltanex.widget.client.data.Record;

/**
 * Fills a {@link DataGrid} cell. The grid empties the cell's content element before each call.
 */
public interface CellRenderer {

    /**
     * Writes the value as plain text; a null value leaves the cell empty.
     */
    CellRenderer DEFAULT = new CellRenderer() {
        public void render(Element content, Record record, Object value, DataType type) {
            content.setInnerText(value == null ? "" : String.valueOf(value));
        }
    };

    /**
     * @param content The cell's content element
     * @param record  The record shown in the row
     * @param value   The record's value for the column's key
     * @param type    The column's data type
     */
    void render(Element content, Record record, Object value, DataType type);
}
