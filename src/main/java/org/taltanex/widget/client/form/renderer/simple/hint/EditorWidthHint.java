/*
 * String width hint keyed by its own class, built by Hints.editorWidth.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class EditorWidthHint extends AbstractHint<String> {

	public EditorWidthHint(String value) {
		super(value);
	}

	@Override
	public Class getHintClass() {
		return EditorWidthHint.class;
	}
}
