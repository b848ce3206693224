package org.taltanex.widget.client.table.basic;

import com.google.gwt.user.client.Event;

import java.util.ArrayList;

/**
 * The cell listeners of a table; the notify methods call them in the order they were added.
 */
public class CellListenerCollection extends ArrayList<CellListener> {

	public void notifyDoubleClick(int row, int column, Event event) {
		for (CellListener listener : this) {
			listener.onDoubleClick(row, column, event);
		}
	}

	public void notifyRightClick(int row, int column, Event event) {
		for (CellListener listener : this) {
			listener.onRightClick(row, column, event);
		}
	}
}
