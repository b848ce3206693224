/*
 * Widgets that fire ToggleEvents and let ToggleHandlers register to hear them.
 */
package org.taltanex.widget.client.event.custom;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

/**
 * A source of {@link ToggleEvent}s.
 */
public interface HasToggleHandlers extends HasHandlers {

    HandlerRegistration addToggleHandler(ToggleHandler handler);
}
