/*
 * Implements the mutable record setters on top of one storage hook, doSetValue, which subclasses
 * supply. Single-field setters store the value, then fire a field change followed by a record
 * change. The bulk setValues methods store every entry without events and fire one record change
 * at the end. Each single setter returns this cast to T for chaining.
 */
package org.taltanex.widget.client.data;

import java.util.Map;

public abstract class AbstractMutableRecord<T extends AbstractMutableRecord> extends AbstractRecord
        implements MutableRecord<T> {

    @Override
    public void setValues(Record record) {
        Map<String, Object> values = record.getAllValues();
        setValues(values);
    }

    /**
     * An empty map still fires one record change; for {a=1, b=2}, doSetValue runs twice and
     * notifyChange runs once.
     */
    @Override
    public void setValues(Map<String, Object> valueByFieldName) {
        for (Map.Entry<String, Object> entry : valueByFieldName.entrySet()) {
            setValue(entry.getKey(), entry.getValue(), false);
        }
        notifyChange();
    }

    @Override
    public T setBooleanValue(String fieldName, boolean value) {
        setValue(fieldName, value);
        return (T) this;
    }

    @Override
    public final T setIntValue(String fieldName, int value) {
        setValue(fieldName, value);
        return (T) this;
    }

    @Override
    public final T setLongValue(String fieldName, long value) {
        setValue(fieldName, value);
        return (T) this;
    }

    @Override
    public final T setFloatValue(String fieldName, float value) {
        setValue(fieldName, value);
        return (T) this;
    }

    @Override
    public final T setDoubleValue(String fieldName, double value) {
        setValue(fieldName, value);
        return (T) this;
    }

    @Override
    public final T setValue(String fieldName, Object value) {
        setValue(fieldName, value, true);
        return (T) this;
    }

    protected abstract void doSetValue(String fieldName, Object value);

    private void setValue(String fieldName, Object value, boolean fireChangeEvent) {
        doSetValue(fieldName, value);
        if (fireChangeEvent) {
            notifyFieldChanged(fieldName);
            notifyChange();
        }
    }

}
