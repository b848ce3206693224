package org.taltanex.widget.client.event;

/**
 * An interface for invoking a generic handler that can be associated to a DOM element.
 */
public interface Handler<T> {
	/**
	 * EventUtils passes the raw browser Event for the matched event types.
	 */
	void handle(T value);
}
