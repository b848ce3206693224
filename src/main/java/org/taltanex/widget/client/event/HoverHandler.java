/*
 * Mouse over and out callbacks that take raw DOM events, used by EventUtils.addMouseHoverHandler.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.user.client.Event;

public interface HoverHandler {
	void onMouseOver(Event event);
	void onMouseOut(Event event);
}
