package org.taltanex.widget.client.button;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasCloseHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.menu.Menu;
import org.taltanex.widget.client.menu.MenuPopup;
import org.taltanex.widget.client.popup.Popup;

/**
 * Wraps a button: a click on it opens its menu in a popup below it, and a second click closes it.
 * Close handlers hear when that popup closes.
 */
public class SimpleMenuButton extends Composite implements HasCloseHandlers<Popup> {

    private final MenuPopup popup;

    public SimpleMenuButton(Widget button, boolean autoHide) {
        initWidget(button);
        popup = new MenuPopup(autoHide);
        // A press on the button does not auto hide the popup, so its click can close it.
        popup.addAutoHidePartner(button.getElement());
        popup.addCloseHandler(new CloseHandler<PopupPanel>() {
            public void onClose(CloseEvent<PopupPanel> event) {
                CloseEvent.fire(SimpleMenuButton.this, popup);
            }
        });
        ClickHandler clickHandler = new ClickHandler() {
            public void onClick(ClickEvent event) {
                // The click stays with the button, so a sortable table header around it does not sort.
                event.stopPropagation();
                if (popup.isShowing()) {
                    popup.hide();
                } else {
                    showMenu();
                }
            }
        };
        if (button instanceof HasClickHandlers) {
            ((HasClickHandlers) button).addClickHandler(clickHandler);
        } else {
            addDomHandler(clickHandler, ClickEvent.getType());
        }
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public boolean isMenuOpen() {
        return popup.isShowing();
    }

    public HandlerRegistration addCloseHandler(CloseHandler<Popup> handler) {
        return addHandler(handler, CloseEvent.getType());
    }

    private void showMenu() {
        popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            public void setPosition(int offsetWidth, int offsetHeight) {
                popup.setPopupPosition(getAbsoluteLeft(), getAbsoluteTop() + getOffsetHeight());
            }
        });
    }
}
