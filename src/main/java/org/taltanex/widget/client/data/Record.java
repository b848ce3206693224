/*
 * Gives read access to a record's values by field name, with typed getters. It also lets callers
 * register two kinds of listeners: ones told that the record as a whole changed, and ones told
 * which field changed.
 */
package org.taltanex.widget.client.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface Record extends Serializable {

    List<String> getFields();

    Object getValue(String fieldName);

    Long getLongValue(String fieldName);

    String getStringValue(String fieldName);

    Integer getIntValue(String fieldName);

    Double getDoubleValue(String fieldName);

    Float getFloatValue(String fieldName);

    Boolean getBooleanValue(String fieldName);

    Date getDateValue(String fieldName);

    Map<String, Object> getAllValues();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    void clearChangeListeners();

    void addFieldChangeListener(FieldChangeListener listener);

    void removeFieldChangeListener(FieldChangeListener listener);

    void clearFieldChangeListeners();

    public interface ChangeListener {

        void recordChanged(Record record);
    }

    /**
     * Receives the name of the changed field together with the record.
     */
    public interface FieldChangeListener {

        void fieldChanged(String fieldName, Record record);
    }

}
