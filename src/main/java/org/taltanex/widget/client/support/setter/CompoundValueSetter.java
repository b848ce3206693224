package org.taltanex.widget.client.support.setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each value to all its setters, in the order they were added.
 */
public class CompoundValueSetter<T> implements ValueSetter<T> {

    private final List<ValueSetter<T>> setters = new ArrayList<ValueSetter<T>>();

    public void addSetter(ValueSetter<T> setter) {
        setters.add(setter);
    }

    public void removeSetter(ValueSetter<?> setter) {
        setters.remove(setter);
    }

    public void set(T value) {
        for (ValueSetter<T> setter : setters) {
            setter.set(value);
        }
    }
}
