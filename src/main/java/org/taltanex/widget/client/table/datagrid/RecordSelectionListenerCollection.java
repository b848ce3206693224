package org.taltanex.widget.client.table.datagrid;

import java.util.ArrayList;

import org.taltanex.widget.client.data.Record;

/**
 * The record selection listeners of an OldDataGrid; the notify methods call them in the order
 * they were added.
 */
public class RecordSelectionListenerCollection extends ArrayList<RecordSelectionListener> {

	public void notifySelectionCleared() {
		for (RecordSelectionListener listener : this) {
			listener.selectionCleared();
		}
	}

	public void notifyRecordSelected(Record record) {
		for (RecordSelectionListener listener : this) {
			listener.recordSelected(record);
		}
	}

	public void notifyRecordUnselected(Record record) {
		for (RecordSelectionListener listener : this) {
			listener.recordUnselected(record);
		}
	}
}
