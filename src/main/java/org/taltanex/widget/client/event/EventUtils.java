package org.taltanex.widget.client.event;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;

/**
 * This class provides a collection of convenience methods that makes it easier to handle events on raw DOM elements.
 *
 */
public class EventUtils {
	public static void addOnClickHandler(Element element, final Handler<Event> handler) {
		// OR-ing in the already sunk events keeps earlier sinks active, because sinkEvents
		// replaces the whole mask.
		DOM.sinkEvents(element, Event.ONCLICK | Event.getEventsSunk(element));
		// This replaces the element's listener. ElementEventListener keeps the previous one and
		// forwards to it, so repeated calls chain handlers instead of dropping them.
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONCLICK) {
					handler.handle(event);
				}
			}
		});
	}

	public static void addOnClickHandler(com.google.gwt.dom.client.Element element, final Handler<Event> handler) {
		// ElementEventListener takes the user Element type, so the dom Element is cast for it.
		DOM.sinkEvents(element, Event.ONCLICK | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element.<Element>cast()) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONCLICK) {
					handler.handle(event);
				}
			}
		});
	}

	public static void addOnMouseOutHandler(Element element, final Command command) {
		DOM.sinkEvents(element, Event.ONMOUSEOUT | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONMOUSEOUT) {
					command.execute();
				}
			}
		});
	}

	public static void addOnMouseOverHandler(Element element, final Command command) {
		DOM.sinkEvents(element, Event.ONMOUSEOVER | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONMOUSEOVER) {
					command.execute();
				}
			}
		});
	}

	/**
	 * Attaches a mouse hover handler on the given element.
	 */
	public static void addMouseHoverHandler(Element element, final HoverHandler handler) {
		DOM.sinkEvents(element, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONMOUSEOVER) {
					handler.onMouseOver(event);
				} else if (event.getTypeInt() == Event.ONMOUSEOUT) {
					handler.onMouseOut(event);
				}
			}
		});
	}

	/**
	 * Attaches a listener to intercept the events when the context menu is about to be displayed.
	 */
	public static void addContextMenuListener(final Element element, final ContextMenuHandler handler) {
		DOM.sinkEvents(element, Event.ONCONTEXTMENU | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				if (event.getTypeInt() == Event.ONCONTEXTMENU) {
					// The client position plus the page's scroll is in page coordinates, like the
					// element's absolute position. For example, on an unscrolled page, clientX 150
					// on an element whose absolute left is 100 gives x = 50.
					int x = event.getClientX() + Document.get().getScrollLeft() - element.getAbsoluteLeft();
					int y = event.getClientY() + Document.get().getScrollTop() - element.getAbsoluteTop();
					handler.onContextMenu(element, x, y);
					// This suppresses the browser's own context menu, and it runs only after the
					// handler has returned.
					event.preventDefault();
				}
			}
		});
	}

	/**
	 * Attaches the specified handler for all mouse events specified in the given bitmap.
	 *
	 * The mouse events supported by this method are:
	 * <ul>
	 * <li>Event.ONMOUSEDOWN</li>
	 * <li>Event.ONMOUSEUP</li>
	 * <li>Event.ONMOUSEMOVE</li>
	 * <li>Event.ONMOUSEOVER</li>
	 * <li>Event.ONMOUSEOUT</li>
	 * <li>Event.ONDBLCLICK</li>
	 * <li>Event.ONCLICK</li>
	 * </ul>
	 *
	 * @param element    The element to attach the handler to
	 * @param eventTypes The bitmap with the values of the events to attach to the handler. Use the Event.ONXXX constants
	 *                   which can be ORed together if multiple events needs to be handled.
	 * @param handler    The handler instance that will be called when any of the specified events occurs on the element.
	 */
	public static void addMouseHandler(Element element, final int eventTypes, final Handler<Event> handler) {
		DOM.sinkEvents(element, eventTypes | Event.getEventsSunk(element));
		DOM.setEventListener(element, new ElementEventListener(element) {
			public void handleEvent(Event event) {
				// Any shared bit passes. For example, eventTypes of ONCLICK | ONDBLCLICK lets both
				// types through.
				if ((event.getTypeInt() & eventTypes) != 0) {
					handler.handle(event);
				}
			}
		});
	}

	/**
	 * Captures the listener already set on the element when it is constructed, so handlers added
	 * through EventUtils form a chain.
	 */
	private static abstract class ElementEventListener implements EventListener {
		private EventListener listener;

		private ElementEventListener(Element element) {
			listener = DOM.getEventListener(element);
		}

		/**
		 * The earlier listener gets every event first, including types this listener ignores, and
		 * only then does handleEvent run.
		 */
		public final void onBrowserEvent(Event event) {
			if (listener != null) {
				listener.onBrowserEvent(event);
			}
			handleEvent(event);
		}

		protected abstract void handleEvent(Event event);
	}
}
