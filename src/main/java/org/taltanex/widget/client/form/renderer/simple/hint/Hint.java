/*
 * Contract for a hint: a map key class and a value.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public interface Hint<T> {
	Class getHintClass();

	T getValue();
}
