package org.taltanex.widget.client.table.basic.sort;

import org.taltanex.widget.client.table.basic.BasicTable;

/**
 * Orders a BasicTable by one of its columns when the table is sorted.
 */
public interface TableSorter {

	void sort(BasicTable table, int column, boolean asc);
}
