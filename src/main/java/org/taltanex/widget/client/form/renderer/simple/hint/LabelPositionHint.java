/*
 * Hint holding one of two label positions, TOP or SIDE. Hints.labelOnTop maps true to TOP.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class LabelPositionHint extends AbstractHint<LabelPositionHint.Value> {

	public enum Value {
		TOP,
		SIDE
	}

	public LabelPositionHint(Value value) {
		super(value);
	}

	@Override
	public Class getHintClass() {
		return LabelPositionHint.class;
	}
}
