package org.taltanex.widget.client.table.basic;

/**
 * Hears that a BasicTable was sorted by a column, ascending or descending.
 */
public interface ColumnSortingListener {

	void sortChanged(int column, boolean asc);
}
