package org.taltanex.widget.client.menu.item;

import org.taltanex.widget.client.menu.MenuItemBase;

/**
 * A menu item with a check mark. A click flips the check, then runs the command.
 */
public class CheckMenuItem extends MenuItemBase {

    private boolean selected;

    public CheckMenuItem(String text, boolean selected) {
        super(text, text, null);
        setSelected(selected);
    }

    public boolean isSelected() {
        return selected;
    }

    private void setSelected(boolean selected) {
        this.selected = selected;
        getIconElement().setInnerText(selected ? "\u2713" : "");
    }

    @Override
    protected void onClick() {
        setSelected(!selected);
        super.onClick();
    }
}
