package org.taltanex.widget.client.panel;

/**
 * A widget that sizes its content itself; layout() is called when its size may have changed.
 * See {@link LayoutUtils#notifyLayout}.
 */
public interface HasLayout {

    void layout();
}
