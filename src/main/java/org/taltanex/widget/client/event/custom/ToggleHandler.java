/*
 * The listener that ToggleEvent calls with each state change.
 */
package org.taltanex.widget.client.event.custom;

import com.google.gwt.event.shared.EventHandler;

public interface ToggleHandler extends EventHandler {

    void onToggle(ToggleEvent event);
}
