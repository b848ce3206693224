/*
 * Stores a record's values in a map keyed by field name, inheriting the change-notifying setters
 * and filling in storage and lookup.
 */
package org.taltanex.widget.client.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapRecord extends AbstractMutableRecord {

    private Map<String, Object> valueByFieldName;

    public MapRecord() {
        this(new HashMap<String, Object>());
    }

    public MapRecord(Record record) {
        this();
        setValues(record);
    }

    /**
     * The given map is kept as is, not copied, so later changes to it show up in this record.
     */
    public MapRecord(Map<String, Object> valueByFieldName) {
        this.valueByFieldName = valueByFieldName;
    }

    @Override
    public void doSetValue(String fieldName, Object value) {
        valueByFieldName.put(fieldName, value);
    }

    @Override
    public Object getValue(String fieldName) {
        return valueByFieldName.get(fieldName);
    }

    @Override
    public List<String> getFields() {
        return new ArrayList<String>(valueByFieldName.keySet());
    }

    /**
     * Returns the backing map itself, while getFields returns a fresh list of its keys.
     */
    @Override
    public Map<String, Object> getAllValues() {
        return valueByFieldName;
    }

    /**
     * Uses the notifying setValue, so each copied field fires its own field and record change.
     */
    protected void copyFields(Record record, String[] fields) {
        for (String field : fields) {
            setValue(field, record.getValue(field));
        }
    }

}
