package org.taltanex.widget.client.panel.split.horizontal.dble;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Left, center and right panes side by side, with a draggable splitter between the center and
 * each side pane. The side panes keep their width and the center pane takes the rest. Fills its
 * parent unless sized otherwise.
 */
public class DoubleHorizontalSplitPanel extends Composite {
    private SimplePanel leftPane = new SimplePanel();
    private SimplePanel centerPane = new SimplePanel();
    private SimplePanel rightPane = new SimplePanel();
    private Splitter leftSplitter = new Splitter(leftPane, false);
    private Splitter rightSplitter = new Splitter(rightPane, true);

    public DoubleHorizontalSplitPanel() {
        FlowPanel main = new FlowPanel();
        main.getElement().getStyle().setProperty("display", "flex");
        main.add(leftPane);
        main.add(leftSplitter);
        main.add(centerPane);
        main.add(rightSplitter);
        main.add(rightPane);
        setFlex(leftPane, "0 0 auto");
        setFlex(leftSplitter, "0 0 auto");
        setFlex(centerPane, "1 1 0px");
        centerPane.getElement().getStyle().setProperty("minWidth", "0px");
        setFlex(rightSplitter, "0 0 auto");
        setFlex(rightPane, "0 0 auto");
        leftPane.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        centerPane.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        rightPane.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        leftPane.setStylePrimaryName("Left");
        centerPane.setStylePrimaryName("Center");
        rightPane.setStylePrimaryName("Right");
        initWidget(main);
        setStylePrimaryName("DoubleHorizontalSplitPanel");
        setSize("100%", "100%");
    }

    public void setLeftWidget(Widget widget) {
        leftPane.setWidget(widget);
    }

    public void setCenterWidget(Widget widget) {
        centerPane.setWidget(widget);
    }

    public void setRightWidget(Widget widget) {
        rightPane.setWidget(widget);
    }

    /**
     * Shows or hides the left pane with its splitter; the center pane takes the space.
     */
    public void setLeftWidgetVisible(boolean visible) {
        leftPane.setVisible(visible);
        leftSplitter.setVisible(visible);
    }

    public void setRightWidgetVisible(boolean visible) {
        rightPane.setVisible(visible);
        rightSplitter.setVisible(visible);
    }

    /**
     * The width of the left pane in pixels (0 while hidden).
     */
    public int getLeftSplitPosition() {
        return leftPane.getOffsetWidth();
    }

    public int getRightSplitPosition() {
        return rightPane.getOffsetWidth();
    }

    /**
     * @param size the width of the left pane as a CSS size, such as "200px"
     */
    public void setLeftSplitPosition(String size) {
        leftPane.setWidth(size);
    }

    public void setRightSplitPosition(String size) {
        rightPane.setWidth(size);
    }

    private static void setFlex(Widget widget, String flex) {
        widget.getElement().getStyle().setProperty("flex", flex);
    }

    /**
     * Dragging it sets the width of its pane in pixels, from 0 up to the pane's width plus the
     * center's width.
     */
    private class Splitter extends Widget {
        private final SimplePanel pane;
        /**
         * The right splitter's pane grows as the splitter moves left.
         */
        private final boolean reverse;
        private boolean dragging;
        private int startX;
        private int startWidth;
        private int maxWidth;

        private Splitter(SimplePanel pane, boolean reverse) {
            this.pane = pane;
            this.reverse = reverse;
            setElement(DOM.createDiv());
            setStylePrimaryName("Splitter");
            sinkEvents(Event.ONMOUSEDOWN | Event.ONMOUSEMOVE | Event.ONMOUSEUP);
        }

        @Override
        public void onBrowserEvent(Event event) {
            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEDOWN:
                    dragging = true;
                    startX = event.getClientX();
                    startWidth = pane.getOffsetWidth();
                    maxWidth = startWidth + centerPane.getOffsetWidth();
                    DOM.setCapture(getElement());
                    event.preventDefault();
                    break;
                case Event.ONMOUSEMOVE:
                    if (dragging) {
                        int delta = event.getClientX() - startX;
                        int width = reverse ? startWidth - delta : startWidth + delta;
                        pane.setWidth(Math.max(0, Math.min(width, maxWidth)) + "px");
                        event.preventDefault();
                    }
                    break;
                case Event.ONMOUSEUP:
                    if (dragging) {
                        dragging = false;
                        DOM.releaseCapture(getElement());
                    }
                    break;
                default:
            }
        }
    }
}
