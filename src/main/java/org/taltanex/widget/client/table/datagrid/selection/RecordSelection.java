/*
 * The minimal view of a selection: ask whether a record is selected, or clear it.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import org.taltanex.widget.client.data.Record;

public interface RecordSelection {
    boolean isRecordSelected(Record record);
    void clear();
}
