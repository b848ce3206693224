/*
 * Empty mouse over and out handlers for widget events. Subclasses such as
 * AddRemoveStyleMouseHoverHandler override only the callbacks they need.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;

public class MouseHoverHandler implements MouseOverHandler, MouseOutHandler {
	public void onMouseOver(MouseOverEvent event) {}
	public void onMouseOut(MouseOutEvent event) {}
}
