package org.taltanex.widget.client.event;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

/**
 * A collection of listeners that might be notified on context menu events.
 *
 * The class provides convenience methods to fire events on the underlying collection.
 *
 */
public class ContextMenuListenerCollection extends ArrayList<ContextMenuHandler> {
	/**
	 * Handlers run in insertion order, and each gets the sender's element rather than the widget.
	 * The coordinates are passed through unchanged.
	 */
	public void fireContextMenu(Widget sender, int x, int y) {
		for (ContextMenuHandler handler : this) {
			handler.onContextMenu(sender.getElement(), x, y);
		}
	}
}
