/*
 * Builds an ordered list of field sorts: asc, desc and addSort append one entry, and addSpec
 * appends another spec's entries, each returning this for chaining.
 */
package org.taltanex.widget.client.data;

import java.util.ArrayList;
import java.util.List;

public class SortSpec {

    private final List<FieldSort> sorts;

    public SortSpec() {
        this(new ArrayList<FieldSort>());
    }

    /**
     * Copies the list but shares the FieldSort objects; the list constructor below keeps the given
     * list without copying.
     */
    public SortSpec(SortSpec spec) {
        this(new ArrayList<FieldSort>(spec.getSorts()));
    }

    public SortSpec(final List<FieldSort> sorts) {
        this.sorts = sorts;
    }

    /**
     * Returns the live list, so changes made through it alter this spec.
     */
    public List<FieldSort> getSorts() {
        return sorts;
    }

    public SortSpec asc(String fieldName) {
        sorts.add(new FieldSort(fieldName, true));
        return this;
    }

    public SortSpec desc(String fieldName) {
        sorts.add(new FieldSort(fieldName, false));
        return this;
    }

    public SortSpec addSort(String fieldName, boolean asc) {
        return addSort(new FieldSort(fieldName, asc));
    }

    public SortSpec addSort(FieldSort sort) {
        sorts.add(sort);
        return this;
    }

    public SortSpec addSpec(SortSpec sortSpec) {
        sorts.addAll(sortSpec.getSorts());
        return this;
    }

    public boolean hasSorts() {
        return sorts.isEmpty() == false;
    }
}
