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
        // String.valueOf turns a null or missing value into the text "null".
        return String.valueOf(value);
    }
}
