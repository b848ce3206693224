package org.taltanex.widget.client.menu;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

/**
 * A menu item: an icon and a text. A click on a visible item runs its command, then tells its
 * menu that it was chosen.
 */
public class MenuItemBase extends Widget {

    private final String key;
    private final Element iconElement;
    private Command command;
    private Menu menu;

    public MenuItemBase(String key, String text, Command command) {
        this.key = key;
        this.command = command;
        setElement(DOM.createDiv());
        setStyleName("MenuItem");
        iconElement = DOM.createSpan();
        iconElement.setClassName("MenuItem-icon");
        getElement().appendChild(iconElement);
        Element textElement = DOM.createSpan();
        textElement.setClassName("MenuItem-text");
        textElement.setInnerText(text);
        getElement().appendChild(textElement);
        sinkEvents(Event.ONCLICK);
    }

    public String getKey() {
        return key;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * The style name is added to the icon's own "MenuItem-icon" class.
     */
    public void setIconStyleName(String styleName) {
        iconElement.setClassName("MenuItem-icon " + styleName);
    }

    protected Element getIconElement() {
        return iconElement;
    }

    void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void onBrowserEvent(Event event) {
        if (DOM.eventGetType(event) == Event.ONCLICK && isVisible()) {
            onClick();
        }
    }

    protected void onClick() {
        if (command != null) {
            command.execute();
        }
        if (menu != null) {
            menu.itemChosen(this);
        }
    }
}
