/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.util.client;

import com.google.gwt.dom.client.Element;

/**
 * Adds and removes one CSS class on a raw element, keeping its other classes.
 */
public class UIUtils {
	public static void setStyleName(Element element, String styleName, boolean add) {
		if (add) {
			element.addClassName(styleName);
		} else {
			element.removeClassName(styleName);
		}
	}

	public static void addStyleName(Element element, String styleName) {
		element.addClassName(styleName);
	}

	public static void removeStyleName(Element element, String styleName) {
		element.removeClassName(styleName);
	}
}
