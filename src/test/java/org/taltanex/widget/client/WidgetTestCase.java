package org.taltanex.widget.client;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Base of the tests that need a DOM: all share one module, so it loads once.
 */
public abstract class WidgetTestCase extends GWTTestCase {
    @Override
    public String getModuleName() {
        return "org.taltanex.widget.WidgetTest";
    }

    @Override
    protected void gwtTearDown() {
        RootPanel.get().clear();
    }
}
