/*
 * Key-press handler that calls handleKeyPressed once when the character code matches any key given
 * to the constructor. Duplicate keys still trigger a single call, and with no keys nothing is
 * handled.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;

public abstract class FilteredKeyPressHandler implements KeyPressHandler {
	private int[] keys;

	protected FilteredKeyPressHandler(int...keys) {
		this.keys = keys;
	}

	public final void onKeyPress(KeyPressEvent event) {
		for(int key : keys) {
			if (event.getCharCode() == key) {
				handleKeyPressed(event);
				return;
			}
		}
	}
	protected abstract void handleKeyPressed(KeyPressEvent event);
}
