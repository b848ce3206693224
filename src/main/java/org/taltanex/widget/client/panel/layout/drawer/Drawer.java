/*
 * Describes one drawer for the drawer layout: its id, title, content widget and side, plus options
 * that decide whether it gets a toggle button, whether it is wrapped in a titled pane, and what
 * size it first opens at. Setters return the instance, so a drawer can be configured in one
 * chained expression before it is handed to the layout.
 */
package org.taltanex.widget.client.panel.layout.drawer;

import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

public class Drawer {
    /**
     * The drawer opens at this size until it has been closed once; after each close the layout
     * keeps the size the slot had at that moment instead.
     */
    private static final int DEFAULT_PREFERRED_SIZE = 300;
    private String id;
    private String name;
    private String description;
    private Image icon;
    private int preferredSize = DEFAULT_PREFERRED_SIZE;
    private int minSize;
    private Widget content;
    private DrawerLayout.Position position;
    private boolean buttonless;
    private boolean decorated;

    /**
     * Uses the name as the id as well, so two drawers built this way with the same name share one
     * id.
     */
    public Drawer(String name, Widget content, DrawerLayout.Position position) {
        this(name, name, content, position);
    }

    public Drawer(String id, String name, Widget content, DrawerLayout.Position position) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DrawerLayout.Position getPosition() {
        return position;
    }

    public Widget getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Drawer setDescription(String description) {
        this.description = description;
        return this;
    }

    public Image getIcon() {
        return icon;
    }

    public Drawer setIcon(Image icon) {
        this.icon = icon;
        return this;
    }

    public int getPreferredSize() {
        return preferredSize;
    }

    public Drawer setPreferredSize(int preferredSize) {
        this.preferredSize = preferredSize;
        return this;
    }

    public int getMinSize() {
        return minSize;
    }

    public Drawer setMinSize(int minSize) {
        this.minSize = minSize;
        return this;
    }

    public boolean isButtonless() {
        return buttonless;
    }

    public Drawer setButtonless(boolean buttonless) {
        this.buttonless = buttonless;
        return this;
    }

    public boolean isDecorated() {
        return decorated;
    }

    public Drawer setDecorated(boolean decorated) {
        this.decorated = decorated;
        return this;
    }
}
