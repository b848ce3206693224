/*
 * Notified when a context menu is requested on an element at x, y.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.dom.client.Element;

public interface ContextMenuHandler {
	void onContextMenu(Element senderElement, int x, int y);
}
