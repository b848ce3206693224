package org.taltanex.widget.client.support.setter;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.UIObject;

/**
 * Shows or hides an element (display none, or its default display).
 */
public class ElementVisibilitySetter implements ValueSetter<Boolean> {

    private final Element element;

    public ElementVisibilitySetter(Element element) {
        this.element = element;
    }

    public void set(Boolean visible) {
        UIObject.setVisible(element, visible);
    }
}
