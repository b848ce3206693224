/*
 * Collects field criteria in insertion order, and the add methods return this for chaining.
 */
package org.taltanex.widget.client.data;

import java.util.ArrayList;
import java.util.List;

public class CriteriaSpec {

    private List<FieldCriteria> criterias;

    public CriteriaSpec() {
        criterias = new ArrayList<FieldCriteria>();
    }

    public CriteriaSpec addCriteria(String fieldName, String expression) {
        return addCriteria(new FieldCriteria(fieldName, expression));
    }

    public CriteriaSpec addCriteria(FieldCriteria criteria) {
        criterias.add(criteria);
        return this;
    }

    /**
     * Returns the live list, so changes made through it alter this spec.
     */
    public List<FieldCriteria> getCriterias() {
        return criterias;
    }

}
