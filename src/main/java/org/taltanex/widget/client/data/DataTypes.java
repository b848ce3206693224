/*
 * Enumerates the value kinds a field can hold, each paired with the Java class used for its
 * values.
 */
package org.taltanex.widget.client.data;

import java.util.Date;

import org.taltanex.commons.types.client.Gender;
import org.taltanex.commons.types.client.Money;
import org.taltanex.commons.types.client.Time;

public enum DataTypes implements DataType {

    /**
     * Five constants share String.class, so the class alone does not identify the constant.
     */
    TEXT(String.class),

    LONG_TEXT(String.class),

    HTML(String.class),

    URL(String.class),

    IMAGE(String.class),

    /**
     * Primitive int.class, not Integer.class, so it differs from the class of a boxed value;
     * DOUBLE and BOOLEAN are likewise primitive.
     */
    INT(int.class),

    DOUBLE(double.class),

    BOOLEAN(boolean.class),

    DATE(Date.class),

    DATE_TIME(Date.class),

    TIME(Time.class),

    GENDER(Gender.class),

    MONEY(Money.class);


    private Class classType;

    private DataTypes(Class classType) {
        this.classType = classType;
    }

    public Class getClassType() {
        return classType;
    }

}
