package org.taltanex.widget.client.panel;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

import org.taltanex.widget.client.panel.layout.VerticalLayoutData;

/**
 * Stacks its widgets vertically, each in its own container. A row with a fixed height (e.g.
 * "28px") gets that height; the visible "*" rows share equally what the panel's own height leaves.
 * layout() recomputes the "*" rows (it runs on attach and on each add) and passes the layout on to
 * the widgets.
 */
public class FixedVerticalPanel extends ComplexPanel implements HasLayout {

    private final Map<Widget, VerticalLayoutData> layoutDataByWidget = new HashMap<Widget, VerticalLayoutData>();

    public FixedVerticalPanel() {
        setElement(DOM.createDiv());
    }

    /**
     * Adds a row. The container takes the overflow of the layout data; with expandToFit the widget
     * is stretched over its container.
     */
    public void addWidget(Widget widget, VerticalLayoutData layoutData) {
        Element container = DOM.createDiv();
        Style style = container.getStyle();
        style.setPosition(Style.Position.RELATIVE);
        if (layoutData.getOverflow() != null) {
            style.setProperty("overflow", layoutData.getOverflow());
        }
        if (!isStar(layoutData)) {
            style.setProperty("height", layoutData.getHeight());
        }
        if (layoutData.isExpandToFit()) {
            LayoutUtils.expandToFitParent(widget.getElement());
        }
        getElement().appendChild(container);
        layoutDataByWidget.put(widget, layoutData);
        add(widget, container);
        layout();
    }

    /**
     * The element holding the widget's row.
     */
    public Element getWidgetContainer(Widget widget) {
        return widget.getElement().getParentElement();
    }

    @Override
    public boolean remove(Widget widget) {
        Element container = getWidgetContainer(widget);
        if (!super.remove(widget)) {
            return false;
        }
        container.removeFromParent();
        layoutDataByWidget.remove(widget);
        layout();
        return true;
    }

    public void layout() {
        if (!isAttached()) {
            return;
        }
        int fixedHeight = 0;
        int starCount = 0;
        for (Widget widget : this) {
            Element container = getWidgetContainer(widget);
            if (!isStar(layoutDataByWidget.get(widget))) {
                fixedHeight += container.getOffsetHeight();
            } else if (UIObject.isVisible(container)) {
                starCount++;
            }
        }
        if (starCount > 0) {
            int starHeight = Math.max(0, (getElement().getClientHeight() - fixedHeight) / starCount);
            for (Widget widget : this) {
                if (isStar(layoutDataByWidget.get(widget))) {
                    getWidgetContainer(widget).getStyle().setHeight(starHeight, Style.Unit.PX);
                }
            }
        }
        for (Widget widget : this) {
            LayoutUtils.notifyLayout(widget);
        }
    }

    @Override
    protected void onLoad() {
        layout();
    }

    private static boolean isStar(VerticalLayoutData layoutData) {
        return "*".equals(layoutData.getHeight());
    }
}
