/*
 * Wraps an already existing DOM element as a GWT widget, adopting it unchanged.
 */
package org.taltanex.widget.client;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

public class ElementWidget extends Widget {

  public ElementWidget(Element element) {
    setElement(element);
  }

}
