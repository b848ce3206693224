package org.taltanex.widget.client.support.setter;

import com.google.gwt.user.client.ui.Widget;

/**
 * Sets one style attribute of a widget's element.
 */
public class WidgetStyleAttributeSetter extends ElementStyleAttributeSetter {

    public WidgetStyleAttributeSetter(Widget widget, String attribute) {
        super(widget.getElement(), attribute);
    }
}
