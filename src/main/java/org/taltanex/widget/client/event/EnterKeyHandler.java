/*
 * Key-down handler that passes only Enter presses to onEnter and ignores other keys. onKeyDown is
 * final, so subclasses cannot bypass this check.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;

public abstract class EnterKeyHandler implements KeyDownHandler {
	public final void onKeyDown(KeyDownEvent event) {
		if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
			onEnter(event);
		}
	}
	protected abstract void onEnter(KeyDownEvent event);
}
