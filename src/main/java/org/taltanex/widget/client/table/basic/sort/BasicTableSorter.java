package org.taltanex.widget.client.table.basic.sort;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.taltanex.widget.client.table.basic.BasicTable;

/**
 * The default sorter of a BasicTable. It orders the rows by the text shown in the sorted column,
 * numbers by value before other text. The row elements themselves are moved, so each row
 * keeps its cells, widgets, user data and styles. Tool rows stay where they are: the rows between
 * two tool rows are sorted among themselves. Rows with equal text keep their order.
 */
public class BasicTableSorter implements TableSorter {

	public void sort(BasicTable table, int column, boolean asc) {
		int rowCount = table.getRowCount();
		int start = 0;
		for (int row = 0; row <= rowCount; row++) {
			if (row == rowCount || (table.isCellPresent(row, 0) && table.isToolRow(row))) {
				sortRows(table, start, row, column, asc);
				start = row + 1;
			}
		}
	}

	/**
	 * Sorts the rows from (inclusive) to (exclusive).
	 */
	private void sortRows(BasicTable table, int from, int to, int column, final boolean asc) {
		if (to - from < 2) {
			return;
		}
		List<SortedRow> rows = new ArrayList<SortedRow>();
		for (int row = from; row < to; row++) {
			String text = table.isCellPresent(row, column) ? table.getCellFormatter().getElement(row, column).getInnerText() : "";
			rows.add(new SortedRow(table.getRowFormatter().getElement(row), text));
		}
		Collections.sort(rows, new Comparator<SortedRow>() {
			public int compare(SortedRow r1, SortedRow r2) {
				int result = compareText(r1.text, r2.text);
				return asc ? result : -result;
			}
		});
		Element parent = rows.get(0).element.getParentElement();
		Node next = table.getRowFormatter().getElement(to - 1).getNextSibling();
		for (SortedRow row : rows) {
			parent.insertBefore(row.element, next);
		}
	}

	/**
	 * Numbers compare by value and come before any other text, which compares as strings.
	 */
	private static int compareText(String s1, String s2) {
		Double d1 = toNumber(s1);
		Double d2 = toNumber(s2);
		if (d1 != null && d2 != null) {
			return d1.compareTo(d2);
		}
		if (d1 != null || d2 != null) {
			return d1 != null ? -1 : 1;
		}
		return s1.compareTo(s2);
	}

	private static Double toNumber(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static class SortedRow {
		private final Element element;
		private final String text;

		private SortedRow(Element element, String text) {
			this.element = element;
			this.text = text;
		}
	}
}
