package org.taltanex.widget.client.table.datagrid;

import org.taltanex.widget.client.data.Record;

/**
 * Hears the changes of an OldDataGrid's selected records, whichever record selection model is
 * installed. With a single record selection, recordSelected means the record replaced the
 * previous one.
 */
public interface RecordSelectionListener {

	void selectionCleared();

	void recordSelected(Record record);

	void recordUnselected(Record record);
}
