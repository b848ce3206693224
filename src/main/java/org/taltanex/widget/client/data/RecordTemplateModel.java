/*
 * Lets a template fill its parameters from a record, treating each parameter name as a field name
 * and rendering the value with String.valueOf.
 */
package org.taltanex.widget.client.data;

import org.taltanex.commons.util.client.template.Template;

public class RecordTemplateModel implements Template.Model {

    private final Record record;

    public RecordTemplateModel(Record record) {
        this.record = record;
    }

    @Override
    public String resolve(String parameter) {
        Object value = record.getValue(parameter);
        // A null or missing value shows as empty text.
        return value == null ? "" : String.valueOf(value);
    }
}
