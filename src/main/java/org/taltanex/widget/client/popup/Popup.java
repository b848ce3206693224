package org.taltanex.widget.client.popup;

import com.google.gwt.user.client.ui.PopupPanel;

/**
 * The library's popup panel. Position it with {@link #setPopupPositionAndShow} and a
 * {@link PopupPanel.PositionCallback}; its close handlers hear when it hides.
 */
public class Popup extends PopupPanel {

    public Popup(boolean autoHide) {
        super(autoHide);
        setStyleName("Popup");
    }
}
