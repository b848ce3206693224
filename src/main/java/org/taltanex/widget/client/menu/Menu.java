package org.taltanex.widget.client.menu;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.popup.Popup;

/**
 * A row (or, when vertical, a column) of menu items.
 */
public class Menu extends Composite {

    /**
     * Places the popup of a sub menu, once its size is known.
     */
    public interface SubMenuPositionCallback {
        void setPosition(Popup popup, int popupWidth, int popupHeight, Menu menubar, MenuItemBase item);
    }

    /**
     * Puts the sub menu to the right of the menu, its top level with the item, overlapping the
     * menu by 1px.
     */
    public static class DefaultSubMenuPositionCallback implements SubMenuPositionCallback {
        public void setPosition(Popup popup, int popupWidth, int popupHeight, Menu menubar, MenuItemBase item) {
            int left = menubar.getAbsoluteLeft() + menubar.getOffsetWidth() - 1;
            popup.setPopupPosition(left, item.getAbsoluteTop());
        }
    }

    private final CellPanel panel;
    private final List<MenuItemBase> items = new ArrayList<MenuItemBase>();
    /** Run when one of the items is chosen; set by the popup that shows this menu. */
    Command chosenCommand;

    public Menu(boolean vertical) {
        panel = vertical ? new VerticalPanel() : new HorizontalPanel();
        initWidget(panel);
        setStyleName("Menu");
    }

    public void addItem(MenuItemBase item) {
        item.setMenu(this);
        items.add(item);
        panel.add(item);
    }

    public MenuItemBase addItem(String key, String text, Command command) {
        MenuItemBase item = new MenuItemBase(key, text, command);
        addItem(item);
        return item;
    }

    List<MenuItemBase> getItems() {
        return items;
    }

    void itemChosen(MenuItemBase item) {
        if (chosenCommand != null) {
            chosenCommand.execute();
        }
    }
}
