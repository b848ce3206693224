package org.taltanex.widget.client.menu;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.PopupPanel;

import org.taltanex.widget.client.popup.Popup;

/**
 * A popup holding a vertical menu. Choosing an item closes it, and closing it closes its open sub
 * menu.
 */
public class MenuPopup extends Popup {

    private final Menu menu = new Menu(true);
    private Menu.SubMenuPositionCallback subMenuPositionCallback = new Menu.DefaultSubMenuPositionCallback();

    public MenuPopup(boolean autoHide) {
        super(autoHide);
        setWidget(menu);
        menu.chosenCommand = new Command() {
            public void execute() {
                hide();
            }
        };
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Adds an item that opens the sub menu in its own popup, placed by the sub menu position
     * callback. Choosing an item of the sub menu closes this popup too.
     */
    public MenuItemBase addSubMenu(String text, Menu subMenu) {
        final Popup subPopup = new Popup(true);
        subPopup.setWidget(subMenu);
        subMenu.chosenCommand = menu.chosenCommand;
        addCloseHandler(new CloseHandler<PopupPanel>() {
            public void onClose(CloseEvent<PopupPanel> event) {
                subPopup.hide();
            }
        });
        MenuItemBase item = new MenuItemBase(text, text, null) {
            @Override
            protected void onClick() {
                final MenuItemBase self = this;
                subPopup.setPopupPositionAndShow(new PositionCallback() {
                    public void setPosition(int offsetWidth, int offsetHeight) {
                        subMenuPositionCallback.setPosition(subPopup, offsetWidth, offsetHeight, menu, self);
                    }
                });
            }
        };
        menu.addItem(item);
        return item;
    }

    public void setSubMenuPopupPositionCallback(Menu.SubMenuPositionCallback callback) {
        this.subMenuPositionCallback = callback;
    }

    /**
     * Binds the context: its changes update this popup's menu items.
     */
    public void setContext(AbstractMenuContext context) {
        context.addMenu(menu);
    }
}
