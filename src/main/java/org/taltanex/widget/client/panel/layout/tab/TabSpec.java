package org.taltanex.widget.client.panel.layout.tab;

import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

/**
 * Describes one tab: its id, the text and optional icon on the tab, its content, and whether the
 * tab shows a close control.
 */
public class TabSpec {
    private final String id;
    private final String text;
    private final Image icon;
    private final Widget content;
    private final boolean closable;

    public TabSpec(String id, String text, Image icon, Widget content, boolean closable) {
        this.id = id;
        this.text = text;
        this.icon = icon;
        this.content = content;
        this.closable = closable;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * May be null.
     */
    public Image getIcon() {
        return icon;
    }

    public Widget getContent() {
        return content;
    }

    public boolean isClosable() {
        return closable;
    }
}
