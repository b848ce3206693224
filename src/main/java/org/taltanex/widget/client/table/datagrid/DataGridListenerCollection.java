package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.user.client.Event;

import java.util.ArrayList;

import org.taltanex.widget.client.data.Record;

/**
 * The grid listeners of an OldDataGrid; the notify methods call them in the order they were added.
 */
public class DataGridListenerCollection extends ArrayList<DataGridListener> {

	public void notifyRecordDoubleClicked(Record record, Event event) {
		for (DataGridListener listener : this) {
			listener.recordDoubleClicked(record, event);
		}
	}

	public void notifyRecordRightClicked(Record record, Event event) {
		for (DataGridListener listener : this) {
			listener.recordRightClicked(record, event);
		}
	}
}
