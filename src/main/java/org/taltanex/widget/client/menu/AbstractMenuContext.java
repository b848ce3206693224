package org.taltanex.widget.client.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * What the menus it is set on (see {@link MenuPopup#setContext}) are about. {@link #fireChange()}
 * passes each of their items to {@link #update(MenuItemBase)}, which shows, hides or changes it.
 */
public abstract class AbstractMenuContext {

    private final List<Menu> menus = new ArrayList<Menu>();

    void addMenu(Menu menu) {
        menus.add(menu);
    }

    public void fireChange() {
        for (Menu menu : menus) {
            for (MenuItemBase item : menu.getItems()) {
                update(item);
            }
        }
    }

    public abstract void update(MenuItemBase item);
}
