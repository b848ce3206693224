/*
 * Carries a toggle's new down state to ToggleHandlers. All such events share one Type, which is
 * created on the first call to getType.
 */
package org.taltanex.widget.client.event.custom;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Fired when a toggle button changes state; {@link #isDown()} gives the new state.
 */
public class ToggleEvent extends GwtEvent<ToggleHandler> {

    private static Type<ToggleHandler> TYPE;

    private final boolean down;

    protected ToggleEvent(boolean down) {
        this.down = down;
    }

    public static Type<ToggleHandler> getType() {
        if (TYPE == null) {
            TYPE = new Type<ToggleHandler>();
        }
        return TYPE;
    }

    /**
     * Does nothing until getType has been called once, because no handler can be registered
     * without the Type. After that, it fires an event with the given state on the source.
     */
    public static void fire(HasHandlers source, boolean down) {
        if (TYPE != null) {
            source.fireEvent(new ToggleEvent(down));
        }
    }

    public boolean isDown() {
        return down;
    }

    @Override
    public Type<ToggleHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(ToggleHandler handler) {
        handler.onToggle(this);
    }
}
