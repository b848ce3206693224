/*
 * A record selection that can hold several records at once, with calls to select or unselect
 * records in bulk and a listener for each change.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import java.util.List;

import org.taltanex.widget.client.data.Record;

public interface MultiRecordSelection extends RecordSelection {
    List<Record> getSelectedRecords();
    void selectRecords(Record... records);
    void unselectRecords(Record... records);

    /**
     * Receives notice when the selection is cleared, and when each single record is added to it or
     * removed from it.
     */
    public interface Listener {
        void selectionCleared();

        void recordSelected(Record rowDataRecord, MultiRecordSelection source);

        void recordUnselected(Record rowDataRecord, MultiRecordSelection selection);
    }
}
