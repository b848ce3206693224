package org.taltanex.widget.client.table.datagrid;

import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.table.basic.BasicTable;

/**
 * Styles the row of an OldDataGrid that shows a record, e.g. by adding a style name through the
 * row formatter.
 */
public interface RecordRowDecorator {

	void decorateRow(int row, Record record, BasicTable.BasicTableRowFormatter rowFormatter);
}
