/*
 * Integer hint for a label gap, keyed by its own class.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class LabelGapHint extends AbstractHint<Integer> {

	public LabelGapHint(int gapPx) {
		super(gapPx);
	}

	@Override
	public Class getHintClass() {
		return LabelGapHint.class;
	}
}
