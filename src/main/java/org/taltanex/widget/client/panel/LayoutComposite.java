package org.taltanex.widget.client.panel;

import com.google.gwt.user.client.ui.Composite;

/**
 * A Composite whose layout() passes the layout on to its widget.
 */
public abstract class LayoutComposite extends Composite implements HasLayout {

    public void layout() {
        LayoutUtils.notifyLayout(getWidget());
    }
}
