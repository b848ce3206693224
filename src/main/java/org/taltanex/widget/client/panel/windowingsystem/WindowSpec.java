package org.taltanex.widget.client.panel.windowingsystem;

import com.google.gwt.user.client.ui.Widget;

/**
 * Describes a window of a WindowingSystem: its id, its content, the CSS size (width at the left
 * or right, height at the bottom) it first opens with, and the side it opens at.
 */
public class WindowSpec {
    private final String id;
    private final Widget content;
    private final String preferredSize;
    private final WindowingSystem.Position position;

    /**
     * @param preferredSize a CSS size such as "200px"
     */
    public WindowSpec(String id, Widget content, String preferredSize, WindowingSystem.Position position) {
        this.id = id;
        this.content = content;
        this.preferredSize = preferredSize;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public Widget getContent() {
        return content;
    }

    public String getPreferredSize() {
        return preferredSize;
    }

    public WindowingSystem.Position getPosition() {
        return position;
    }
}
