package org.taltanex.widget.client.panel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.support.CssFloat;

public class LayoutUtils {

    /**
     * Sets margin, border and padding of the element to 0 and returns it.
     */
    public static Element preventBoxStyles(Element element) {
        Style style = element.getStyle();
        style.setMargin(0, Style.Unit.PX);
        style.setBorderWidth(0, Style.Unit.PX);
        style.setPadding(0, Style.Unit.PX);
        return element;
    }

    /**
     * Adds an empty spacer of the given width to the panel.
     */
    public static void addGap(HorizontalPanel panel, String width) {
        Label gap = new Label();
        gap.setWidth(width);
        panel.add(gap);
    }

    /**
     * Calls layout() on the widget if it is a {@link HasLayout}; otherwise, if it is a panel
     * (HasWidgets), on the HasLayout widgets inside it, looking through nested panels. A HasLayout
     * passes the layout on to its own content itself.
     */
    public static void notifyLayout(Widget widget) {
        if (widget instanceof HasLayout) {
            ((HasLayout) widget).layout();
        } else if (widget instanceof HasWidgets) {
            for (Widget child : (HasWidgets) widget) {
                notifyLayout(child);
            }
        }
    }

    /**
     * Stretches the element over its parent by absolute positioning at 0 from every edge, so its
     * padding stays inside. The parent must be positioned (relative or absolute).
     */
    public static void expandToFitParent(com.google.gwt.dom.client.Element element) {
        Style style = element.getStyle();
        style.setPosition(Style.Position.ABSOLUTE);
        style.setTop(0, Style.Unit.PX);
        style.setRight(0, Style.Unit.PX);
        style.setBottom(0, Style.Unit.PX);
        style.setLeft(0, Style.Unit.PX);
    }

    public static void setCssFloat(com.google.gwt.dom.client.Element element, CssFloat cssFloat) {
        element.getStyle().setFloat(cssFloat == CssFloat.RIGHT ? Style.Float.RIGHT : Style.Float.LEFT);
    }
}
