/*
 * String label width hint keyed by its own class. A later setting replaces an earlier one.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

public class LabelWidthHint extends AbstractHint<String> {

	public LabelWidthHint(String value) {
		super(value);
	}

	@Override
	public Class getHintClass() {
		return LabelWidthHint.class;
	}
}
