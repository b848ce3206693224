package org.taltanex.widget.client.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the records: the typed getters read getValue, and the listener lists are kept here.
 * Numeric getters accept any Number value, so a field stored as an Integer can be read as a Long.
 */
public abstract class AbstractRecord implements Record {

    private transient List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    private transient List<FieldChangeListener> fieldChangeListeners = new ArrayList<FieldChangeListener>();

    public Long getLongValue(String fieldName) {
        Number value = (Number) getValue(fieldName);
        return value == null ? null : value.longValue();
    }

    public String getStringValue(String fieldName) {
        return (String) getValue(fieldName);
    }

    public Integer getIntValue(String fieldName) {
        Number value = (Number) getValue(fieldName);
        return value == null ? null : value.intValue();
    }

    public Double getDoubleValue(String fieldName) {
        Number value = (Number) getValue(fieldName);
        return value == null ? null : value.doubleValue();
    }

    public Float getFloatValue(String fieldName) {
        Number value = (Number) getValue(fieldName);
        return value == null ? null : value.floatValue();
    }

    public Boolean getBooleanValue(String fieldName) {
        return (Boolean) getValue(fieldName);
    }

    public Date getDateValue(String fieldName) {
        return (Date) getValue(fieldName);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void clearChangeListeners() {
        changeListeners.clear();
    }

    public void addFieldChangeListener(FieldChangeListener listener) {
        fieldChangeListeners.add(listener);
    }

    public void removeFieldChangeListener(FieldChangeListener listener) {
        fieldChangeListeners.remove(listener);
    }

    public void clearFieldChangeListeners() {
        fieldChangeListeners.clear();
    }

    /**
     * Runs over a copy, because a listener may remove itself and add a new one (DataGrid rows do).
     */
    protected void notifyChange() {
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.recordChanged(this);
        }
    }

    protected void notifyFieldChanged(String fieldName) {
        for (FieldChangeListener listener : new ArrayList<FieldChangeListener>(fieldChangeListeners)) {
            listener.fieldChanged(fieldName, this);
        }
    }

}
