package org.taltanex.widget.client.table.basic;

import java.util.ArrayList;

/**
 * The sorting listeners of a table; notifySortChanged calls them in the order they were added.
 */
public class ColumnSortingListenerCollection extends ArrayList<ColumnSortingListener> {

	public void notifySortChanged(int column, boolean asc) {
		for (ColumnSortingListener listener : this) {
			listener.sortChanged(column, asc);
		}
	}
}
