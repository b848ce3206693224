/*
 * Boolean hint for label visibility, keyed by its own class in Hints.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class LabelVisibleHint extends AbstractHint<Boolean> {

	public LabelVisibleHint(boolean visible) {
		super(visible);
	}

	@Override
	public Class getHintClass() {
		return LabelVisibleHint.class;
	}
}
