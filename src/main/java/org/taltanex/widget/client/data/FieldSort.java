/*
 * Holds one record field name and whether to sort it ascending; PeopleDataSource reverses the
 * comparator order when isAsc is false.
 */
package org.taltanex.widget.client.data;

/**
 * Sorting by one record field, ascending or descending.
 */
public class FieldSort {

    private final String fieldName;
    private final boolean asc;

    public FieldSort(String fieldName, boolean asc) {
        this.fieldName = fieldName;
        this.asc = asc;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isAsc() {
        return asc;
    }
}
