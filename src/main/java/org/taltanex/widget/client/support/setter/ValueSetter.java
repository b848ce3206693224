package org.taltanex.widget.client.support.setter;

/**
 * Applies a value somewhere, e.g. to a style attribute of an element.
 */
public interface ValueSetter<T> {

    void set(T value);
}
