package org.taltanex.widget.client.support.setter;

import com.google.gwt.dom.client.Element;

/**
 * Sets one style attribute (in camel case, e.g. "paddingTop") of an element.
 */
public class ElementStyleAttributeSetter implements ValueSetter<String> {

    private final Element element;
    private final String attribute;

    public ElementStyleAttributeSetter(Element element, String attribute) {
        this.element = element;
        this.attribute = attribute;
    }

    public void set(String value) {
        element.getStyle().setProperty(attribute, value);
    }
}
