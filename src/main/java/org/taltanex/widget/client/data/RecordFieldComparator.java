package org.taltanex.widget.client.data;

import java.util.Comparator;

/**
 * A Comparator implementation that sorts records based on the value of a given field. A comparator can be passed
 * in the constructor that defines the sorting of the values of the determined field. By default, a default comparator
 * is used that basically assumes that the values of the field can be casted to Comparables.
 */
public class RecordFieldComparator implements RecordComparator {

    /**
     * A stateless instance shared by every comparator built without an explicit one.
     */
    private static final Comparator DEFAULT_COMPARATOR = new DefaultComparator();

    private final String fieldName;
    private final Comparator comparator;

    /**
     * Constructs a new record field comparator with the given field name, such that the default comparator will
     * be used to compare the field's values.
     *
     * @param fieldName The name of the field based on which the sorting will be done.
     */
    public RecordFieldComparator(String fieldName) {
        this(fieldName, DEFAULT_COMPARATOR);
    }

    /**
     * Constructs a new record field compartor with the given field name and the comparator with which the field's
     * values will be compared.
     *
     * @param fieldName The name of the field based on which the sorting will be done.
     */
    public RecordFieldComparator(String fieldName, Comparator comparator) {
        this.fieldName = fieldName;
        this.comparator = comparator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Record r1, Record r2) {
        // Missing fields reach the comparator as whatever getValue returns, e.g. null for a
        // MapRecord.
        return comparator.compare(r1.getValue(fieldName), r2.getValue(fieldName));
    }

    private static class DefaultComparator implements Comparator {

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object v1, Object v2) {
            // The identity check also covers two nulls. After it, null always sorts before any
            // non-null value.
            if (v1 == v2) return 0;
            if (v1 == null) return -1;
            if (v2 == null) return 1;
            // compareTo may throw ClassCastException when the two values have unrelated types.
            if (v1 instanceof Comparable) return ((Comparable) v1).compareTo(v2);
            // The result is negated so the sign still describes v1 relative to v2.
            if (v2 instanceof Comparable) return -((Comparable) v2).compareTo(v1);
            // Two non-Comparable, non-identical values cannot be ordered.
            throw new RuntimeException("Cannot compare values '" + v1 + "' and '" + v2 + "'");
        }
    }
}
