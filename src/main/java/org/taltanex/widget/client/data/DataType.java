package org.taltanex.widget.client.data;

/**
 * @param <T> The physical Java data type
 */
public interface DataType<T> {

    /**
     * This may be a primitive class, as DataTypes returns int.class for INT.
     */
    Class<T> getClassType();

}
