/*
 * A selection of at most one record, which can be read or set directly.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import org.taltanex.widget.client.data.Record;

public interface SingleRecordSelection extends RecordSelection {
    Record getSelectedRecord();
    void selectRecord(Record rowRecord);

    /**
     * Receives notice when the selection is cleared, or when a record becomes the selected one.
     */
    public interface Listener {
        void selectionCleared();

        void recordSelected(Record rowRecord);
    }
}
