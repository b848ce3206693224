package org.taltanex.widget.client.panel.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A dock layout whose sizes are in pixels.
 */
public class DockLayout extends DockLayoutPanel {

    public DockLayout() {
        super(Style.Unit.PX);
    }

    /**
     * A hidden widget gives its space to the center widget.
     */
    public void setWidgetVisible(Widget widget, boolean visible) {
        setWidgetHidden(widget, !visible);
    }
}
