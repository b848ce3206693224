package org.taltanex.widget.client.panel.split.vertical;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A top and a bottom pane with a draggable splitter between them. The bottom pane keeps its
 * height and the top pane takes the rest. Fills its parent unless sized otherwise.
 */
public class SimpleVerticalSplitPanel extends Composite {
    private SimplePanel topPane = new SimplePanel();
    private SimplePanel bottomPane = new SimplePanel();
    private Splitter splitter = new Splitter();

    public SimpleVerticalSplitPanel() {
        FlowPanel main = new FlowPanel();
        main.getElement().getStyle().setProperty("display", "flex");
        main.getElement().getStyle().setProperty("flexDirection", "column");
        main.add(topPane);
        main.add(splitter);
        main.add(bottomPane);
        topPane.getElement().getStyle().setProperty("flex", "1 1 0px");
        topPane.getElement().getStyle().setProperty("minHeight", "0px");
        splitter.getElement().getStyle().setProperty("flex", "0 0 auto");
        bottomPane.getElement().getStyle().setProperty("flex", "0 0 auto");
        topPane.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        bottomPane.getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        topPane.setStylePrimaryName("Top");
        bottomPane.setStylePrimaryName("Bottom");
        initWidget(main);
        setStylePrimaryName("SimpleVerticalSplitPanel");
        setSize("100%", "100%");
    }

    public void setTopWidget(Widget widget) {
        topPane.setWidget(widget);
    }

    public void setBottomWidget(Widget widget) {
        bottomPane.setWidget(widget);
    }

    /**
     * Shows or hides the bottom pane with the splitter; the top pane takes the space.
     */
    public void setBottomWidgetVisible(boolean visible) {
        bottomPane.setVisible(visible);
        splitter.setVisible(visible);
    }

    /**
     * The height of the bottom pane in pixels (0 while hidden).
     */
    public int getSplitPosition() {
        return bottomPane.getOffsetHeight();
    }

    /**
     * @param size the height of the bottom pane as a CSS size, such as "200px"
     */
    public void setSplitPosition(String size) {
        bottomPane.setHeight(size);
    }

    /**
     * Dragging it sets the height of the bottom pane in pixels, from 0 up to the bottom's height
     * plus the top's height.
     */
    private class Splitter extends Widget {
        private boolean dragging;
        private int startY;
        private int startHeight;
        private int maxHeight;

        private Splitter() {
            setElement(DOM.createDiv());
            setStylePrimaryName("Splitter");
            sinkEvents(Event.ONMOUSEDOWN | Event.ONMOUSEMOVE | Event.ONMOUSEUP);
        }

        @Override
        public void onBrowserEvent(Event event) {
            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEDOWN:
                    dragging = true;
                    startY = event.getClientY();
                    startHeight = bottomPane.getOffsetHeight();
                    maxHeight = startHeight + topPane.getOffsetHeight();
                    DOM.setCapture(getElement());
                    event.preventDefault();
                    break;
                case Event.ONMOUSEMOVE:
                    if (dragging) {
                        int height = startHeight - (event.getClientY() - startY);
                        bottomPane.setHeight(Math.max(0, Math.min(height, maxHeight)) + "px");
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
