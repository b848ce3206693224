/*
 * Adds write access to a Record: bulk setValues from another record or a map, and single-field
 * setters that return T so calls can be chained.
 */
package org.taltanex.widget.client.data;

import java.util.Map;

public interface MutableRecord<T extends MutableRecord> extends Record {

    void setValues(Record record);

    void setValues(Map<String, Object> valueByFieldName);

    T setValue(String fieldName, Object value);

    T setBooleanValue(String fieldName, boolean value);

    T setIntValue(String fieldName, int value);

    T setLongValue(String fieldName, long value);

    T setFloatValue(String fieldName, float value);

    T setDoubleValue(String fieldName, double value);
}
