/*
 * String height hint keyed by its own class; a later one replaces an earlier one.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class EditorHeightHint extends AbstractHint<String> {

	public EditorHeightHint(String value) {
		super(value);
	}

	@Override
	public Class getHintClass() {
		return EditorHeightHint.class;
	}
}
