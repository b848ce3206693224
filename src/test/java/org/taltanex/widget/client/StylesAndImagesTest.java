/*
 * Checks three small helpers of the client package: that the WidgetStyles setters keep one style
 * per family on a widget, that WidgetImages hands out one shared bundle whose images load with
 * their expected sizes, and that ElementWidget attaches an existing element and delivers its DOM
 * events.
 */
package org.taltanex.widget.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

public class StylesAndImagesTest extends WidgetTestCase {

    private int clicks;

    public void testWidgetStyles() {
        Label widget = new Label("x");
        WidgetStyles.setTransparent25(widget);
        WidgetStyles.setTransparent75(widget);
        WidgetStyles.setMoveCursor(widget);
        WidgetStyles.putInTooltipLayer(widget);
        WidgetStyles.putInDragLayer(widget);
        // Within each family the last setter wins: transparent-25 is replaced by transparent-75
        // and layer-tooltip by layer-drag, while the cursor style sits beside them.
        assertEquals("gwt-Label transparent-75 cursor-move layer-drag", widget.getStyleName());

        WidgetStyles.setTransparent50(widget);
        WidgetStyles.putInNotificationLayer(widget);
        WidgetStyles.putInContentLayer(widget);
        // A replaced style is appended anew, so transparent-50 now follows cursor-move; comparing
        // the whole string also checks that order.
        assertEquals("gwt-Label cursor-move transparent-50 layer-content", widget.getStyleName());

        WidgetStyles.unsetTransparency(widget);
        WidgetStyles.clearCursor(widget);
        WidgetStyles.putInTooltipLayer(widget);
        // The unset and clear calls remove their styles outright, leaving only the base class and
        // the newly chosen layer.
        assertEquals("gwt-Label layer-tooltip", widget.getStyleName());
    }

    public void testWidgetImages() {
        WidgetImages images = WidgetImages.Instance.get();
        assertSame(images, WidgetImages.Instance.get());
        AbstractImagePrototype[] prototypes = {images.sort_Asc(), images.icon_OK(),
                images.notification_InfoLarge(), images.icon_checkBoxChecked()};
        // Expected pixel widths of the four prototypes, in the same order; each image is attached
        // to the page before its width is read.
        int[] widths = {13, 16, 32, 16};
        int i = 0;
        for (AbstractImagePrototype prototype : prototypes) {
            Image image = prototype.createImage();
            RootPanel.get().add(image);
            assertTrue(image.getUrl().length() > 0);
            assertEquals(widths[i++], image.getWidth());
            assertTrue(prototype.getHTML().length() > 0);
        }
    }

    public void testElementWidget() {
        Element element = DOM.createSpan();
        element.setInnerText("wrapped");
        ElementWidget widget = new ElementWidget(element);
        widget.addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                clicks++;
            }
        }, ClickEvent.getType());
        RootPanel.get().add(widget);
        assertTrue(widget.isAttached());
        assertTrue(RootPanel.getBodyElement().isOrHasChild(element));
        // A click dispatched straight on the wrapped span must reach the handler added through
        // addDomHandler, so the widget listens on that very element.
        element.dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
        assertEquals(1, clicks);
    }
}
