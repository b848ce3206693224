/*
 * Toggles a CSS class on hover for raw DOM events. The class is added on mouse over and removed on
 * mouse out through UIUtils.setStyleName.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import org.taltanex.commons.util.client.UIUtils;

public class AddRemoveStyleHoverHandler implements HoverHandler {
	private final Element element;
	private final String className;

	public AddRemoveStyleHoverHandler(String className) {
		this(null, className);
	}

	public AddRemoveStyleHoverHandler(Element element, String className) {
		this.element = element;
		this.className = className;
	}

	public void onMouseOver(Event event) {
		// When no element was fixed, the class goes on the event target. That target may be a
		// child under the pointer rather than the element the handler is attached to.
		Element e = element == null ? event.getEventTarget().cast() : element;
		UIUtils.setStyleName(e, className, true);
	}

	public void onMouseOut(Event event) {
		Element e = element == null ? event.getEventTarget().cast() : element;
		UIUtils.setStyleName(e, className, false);
	}
}
