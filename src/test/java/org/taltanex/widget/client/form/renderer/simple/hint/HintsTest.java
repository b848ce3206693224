/*
 * Checks the Hints container: set stores hints keyed by their class, so a later hint of the same
 * class replaces an earlier one, and getValue returns the typed value or null when the hint is
 * absent. setAll copies every hint of another Hints over the current ones, keeping those the other
 * lacks and leaving the other unchanged.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

import junit.framework.TestCase;

public class HintsTest extends TestCase {

	public void testSetOverwriteCopyAndRead() {
		// Both labelGap hints arrive in one call and the later one, 6, wins.
		Hints hints = new Hints().set(Hints.labelGap(4), Hints.labelWidth("80px"), Hints.labelGap(6));
		hints.set(Hints.expandEditor(true), Hints.labelOnTop(false));
		Integer gap = hints.getValue(LabelGapHint.class);
		String labelWidth = hints.getValue(LabelWidthHint.class);
		Boolean expand = hints.getValue(EditorExpandHint.class);
		// labelOnTop(false) is stored as a LabelPositionHint with value SIDE; labelOnTop(true)
		// later gives TOP.
		LabelPositionHint.Value position = hints.getValue(LabelPositionHint.class);
		assertEquals(Integer.valueOf(6), gap);
		assertEquals("80px", labelWidth);
		assertEquals(Boolean.TRUE, expand);
		assertEquals(LabelPositionHint.Value.SIDE, position);
		assertFalse(hints.hasHint(EditorWidthHint.class));
		String editorWidth = hints.getValue(EditorWidthHint.class);
		assertNull(editorWidth);

		Hints other = new Hints().set(Hints.labelOnTop(true), Hints.labelGap(2), Hints.editorHeight("3em"),
				Hints.labelVisible(false));
		hints.setAll(other);
		gap = hints.getValue(LabelGapHint.class);
		position = hints.getValue(LabelPositionHint.class);
		labelWidth = hints.getValue(LabelWidthHint.class);
		String height = hints.getValue(EditorHeightHint.class);
		Boolean visible = hints.getValue(LabelVisibleHint.class);
		assertEquals(Integer.valueOf(2), gap);
		assertEquals(LabelPositionHint.Value.TOP, position);
		assertEquals("80px", labelWidth);
		assertEquals("3em", height);
		assertEquals(Boolean.FALSE, visible);

		hints.set(Hints.editorWidth("100%"));
		assertTrue(hints.hasHint(EditorWidthHint.class));
		assertFalse(other.hasHint(EditorWidthHint.class));
		assertFalse(other.hasHint(LabelWidthHint.class));
	}
}
