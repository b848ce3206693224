/*
 * Holds hints in a map keyed by each hint's getHintClass, so at most one hint of each kind is
 * kept, and setting that kind again replaces it. The static factories build the individual hint
 * objects. set or setAll stores them, and getValue or hasHint reads them back by class.
 */
package org.taltanex.widget.client.form.renderer.simple.hint;

import java.util.HashMap;
import java.util.Map;

public final class Hints {

	private Map<Class, Hint> hintByClass = new HashMap<Class, Hint>();

	/**
	 * Returns this so calls can chain. Within one call, the last hint of a kind wins.
	 */
	public Hints set(Hint... hints) {
		for (Hint hint : hints) {
			hintByClass.put(hint.getHintClass(), hint);
		}
		return this;
	}

	public void setAll(Hints hints) {
		for (Hint hint : hints.hintByClass.values()) {
			hintByClass.put(hint.getHintClass(), hint);
		}
	}

	/**
	 * Returns null both when the hint is absent and when its stored value is null, and hasHint
	 * tells the two apart. The cast is unchecked, so T is whatever the caller expects.
	 */
	public <T, H extends Hint<T>> T getValue(Class<H> hintClass) {
		Hint hint = hintByClass.get(hintClass);
		return hint == null ? null : (T) hint.getValue();
	}

	public boolean hasHint(Class hintClass) {
		return hintByClass.containsKey(hintClass);
	}

	public static LabelGapHint labelGap(int gap) {
		return new LabelGapHint(gap);
	}

	public static EditorExpandHint expandEditor(boolean expand) {
		return new EditorExpandHint(expand);
	}

	public static EditorHeightHint editorHeight(String height) {
		return new EditorHeightHint(height);
	}

	public static EditorWidthHint editorWidth(String width) {
		return new EditorWidthHint(width);
	}

	public static LabelWidthHint labelWidth(String width) {
		return new LabelWidthHint(width);
	}

	public static LabelPositionHint labelOnTop(boolean onTop) {
		// True gives TOP and false gives SIDE.
		return new LabelPositionHint(onTop ? LabelPositionHint.Value.TOP : LabelPositionHint.Value.SIDE);
	}

	public static LabelVisibleHint labelVisible(boolean visible) {
		return new LabelVisibleHint(visible);
	}
}
