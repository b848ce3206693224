/*
 * Base for hints: it stores one value given at construction and returns it unchanged.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public abstract class AbstractHint<T> implements Hint<T> {
	private final T value;

	public AbstractHint(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}
}
