package org.taltanex.widget.client.table.datagrid;

import java.util.Comparator;

/**
 * Groups the rows of an OldDataGrid by the value of one record field. The groups are ordered by
 * the comparator on their values, each under a title row, with the record count when showCounts
 * is set.
 */
public class FieldGroup {
	private final String fieldName;
	private final String title;
	private final Comparator comparator;
	private final boolean showCounts;

	public FieldGroup(String fieldName, String title, Comparator comparator, boolean showCounts) {
		this.fieldName = fieldName;
		this.title = title;
		this.comparator = comparator;
		this.showCounts = showCounts;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getTitle() {
		return title;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public boolean isShowCounts() {
		return showCounts;
	}
}
