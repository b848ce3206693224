package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.user.client.Event;

import org.taltanex.widget.client.data.Record;

/**
 * Hears double clicks and right clicks on the rows of an OldDataGrid, with the row's record.
 */
public interface DataGridListener {

	void recordDoubleClicked(Record record, Event event);

	void recordRightClicked(Record record, Event event);
}
