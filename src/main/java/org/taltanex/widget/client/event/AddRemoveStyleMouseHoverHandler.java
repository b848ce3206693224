/*
 * Adds a dependent style name to the widget on mouse over and removes it on mouse out. For
 * example, primary style foo becomes foo-value while the pointer is over it.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.user.client.ui.Widget;

public class AddRemoveStyleMouseHoverHandler extends MouseHoverHandler {
	private final String value;
	private final Widget widget;

	public AddRemoveStyleMouseHoverHandler(Widget widget, String value) {
		this.widget = widget;
		this.value = value;
	}

	@Override
	public void onMouseOver(MouseOverEvent event) {
		widget.addStyleDependentName(value);
	}


	@Override
	public void onMouseOut(MouseOutEvent event) {
		widget.removeStyleDependentName(value);
	}
}
