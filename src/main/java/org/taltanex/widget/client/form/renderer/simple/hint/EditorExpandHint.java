/*
 * Boolean hint keyed by its own class, so Hints keeps at most one.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class EditorExpandHint extends AbstractHint<Boolean> {

	public EditorExpandHint(boolean expand) {
		super(expand);
	}

	@Override
	public Class getHintClass() {
		return EditorExpandHint.class;
	}
}
