package org.taltanex.widget.client.event;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;

/**
 * A very simple implementation of the mouse listeners to be used as base class for listeners that only needs
 * to override some of the methods from the mouse listeners interfaces.
 *
 * @see MouseHoverHandler for handling only mouse over and mouse out events
 */
public class CommonMouseHandler implements MouseUpHandler, MouseDownHandler, MouseOutHandler, MouseOverHandler, MouseMoveHandler {

	/**
	 * Every method is an empty no-op, so a subclass overrides only the events it cares about. An
	 * instance must still be registered separately for each mouse event type it should receive.
	 */
	public void onMouseUp(MouseUpEvent event) {
	}

	public void onMouseDown(MouseDownEvent event) {
	}

	public void onMouseOut(MouseOutEvent event) {
	}

	public void onMouseOver(MouseOverEvent event) {
	}

	public void onMouseMove(MouseMoveEvent event) {
	}
}
