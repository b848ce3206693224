/*
 * Drives the library's buttons with synthetic DOM events dispatched on each widget's root element
 * and checks clicks, style names and toggle state. press sends over, down and up with the left
 * button, the sequence the tests treat as one complete click; other sequences check when a press
 * is cancelled. The clicks field counts calls of the shared counter handler, and changes lists the
 * names of change and toggle handlers in firing order.
 */
package org.taltanex.widget.client.button;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.button.version2.Button;
import org.taltanex.widget.client.event.custom.ToggleEvent;
import org.taltanex.widget.client.event.custom.ToggleHandler;

public class ButtonsTest extends WidgetTestCase {

    private int clicks;
    private final List<String> changes = new ArrayList<String>();

    private final ClickHandler counter = new ClickHandler() {
        public void onClick(ClickEvent event) {
            clicks++;
        }
    };

    private static Image image() {
        return WidgetImages.Instance.get().icon_OK().createImage();
    }

    private static void send(Widget w, NativeEvent event) {
        w.getElement().dispatchEvent(event);
    }

    /**
     * The button argument picks the mouse button, e.g. NativeEvent.BUTTON_LEFT or BUTTON_RIGHT;
     * coordinates are zero and no modifier key is set.
     */
    private static NativeEvent down(int button) {
        return Document.get().createMouseDownEvent(0, 0, 0, 0, 0, false, false, false, false, button);
    }

    private static NativeEvent up(int button) {
        return Document.get().createMouseUpEvent(0, 0, 0, 0, 0, false, false, false, false, button);
    }

    private static NativeEvent over() {
        // Sent with a null related target, so the event names no element the mouse came from or
        // went to.
        return Document.get().createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT, null);
    }

    private static NativeEvent out() {
        return Document.get().createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT, null);
    }

    private static void press(Widget w) {
        send(w, over());
        send(w, down(NativeEvent.BUTTON_LEFT));
        send(w, up(NativeEvent.BUTTON_LEFT));
    }

    private static void key(Widget w, int charCode) {
        send(w, Document.get().createKeyPressEvent(false, false, false, false, charCode));
    }

    /**
     * The cell at that index among all td elements inside the widget, in document order.
     */
    private static Element td(Widget w, int index) {
        return w.getElement().getElementsByTagName("td").getItem(index);
    }

    /**
     * Only an inline display of none counts as hidden; a cell with no inline display counts as
     * shown.
     */
    private static boolean shown(Element e) {
        return !"none".equals(e.getStyle().getDisplay());
    }

    private ChangeHandler changeRecorder(final String name) {
        return new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                changes.add(name);
            }
        };
    }

    public void testSimpleButton() {
        SimpleButton button = new SimpleButton("OK", image(), counter);
        RootPanel.get().add(button);
        assertTrue(button.getElement().getInnerText().contains("OK"));
        assertEquals(1, button.getElement().getElementsByTagName("img").getLength());
        // With both caption and image, cells 2, 3 and 4 are all visible.
        assertTrue(shown(td(button, 2)) && shown(td(button, 3)) && shown(td(button, 4)));

        press(button);
        assertEquals(1, clicks);
        key(button, 13);
        key(button, 32);
        key(button, 'a');
        // Enter (13) and space (32) each click, 'a' does not: one press plus two keys gives 3.
        assertEquals(3, clicks);

        button.setEnabled(false);
        press(button);
        key(button, 13);
        // While disabled, neither a mouse press nor Enter reaches the handler, and the disabled
        // style is added.
        assertEquals(3, clicks);
        assertTrue(button.getStyleName().contains("SimpleButton-disabled"));
    }

    public void testSimpleButtonCaptionOrImageAndPressRules() {
        SimpleButton textOnly = new SimpleButton("Text");
        assertEquals(0, textOnly.getElement().getElementsByTagName("img").getLength());
        assertFalse(shown(td(textOnly, 2)));
        assertFalse(shown(td(textOnly, 3)));
        // Cell 2 is shown only with an image, cell 4 only with a caption, and cell 3 only when
        // both are present.
        assertTrue(shown(td(textOnly, 4)));

        SimpleButton imageOnly = new SimpleButton(image(), counter);
        assertTrue(shown(td(imageOnly, 2)));
        assertFalse(shown(td(imageOnly, 3)));
        assertFalse(shown(td(imageOnly, 4)));
        imageOnly.setImage(null);
        // After setImage(null) the button holds no img element.
        assertEquals(0, imageOnly.getElement().getElementsByTagName("img").getLength());

        RootPanel.get().add(imageOnly);
        send(imageOnly, over());
        send(imageOnly, down(NativeEvent.BUTTON_LEFT));
        send(imageOnly, out());
        send(imageOnly, up(NativeEvent.BUTTON_LEFT));
        send(imageOnly, over());
        send(imageOnly, down(NativeEvent.BUTTON_RIGHT));
        send(imageOnly, up(NativeEvent.BUTTON_RIGHT));
        // Leaving between down and up cancels the press, and a right button press never clicks, so
        // neither sequence counts.
        assertEquals(0, clicks);

        send(imageOnly, down(NativeEvent.BUTTON_LEFT));
        imageOnly.setEnabled(false);
        imageOnly.setEnabled(true);
        send(imageOnly, up(NativeEvent.BUTTON_LEFT));
        // Toggling enabled between down and up also drops the press.
        assertEquals(0, clicks);
        // Cell 1's class is back to plain Center, with no pressed style left on it.
        assertEquals("Center", td(imageOnly, 1).getClassName());

        RootPanel.get().remove(imageOnly);
        RootPanel.get().add(imageOnly);
        press(imageOnly);
        // After detaching and attaching again, one full press clicks once, so no cancelled press
        // carries over.
        assertEquals(1, clicks);
    }

    public void testButtonVersion2() {
        Image icon = image();
        Button button = new Button("Save", icon, counter);
        RootPanel.get().add(button);
        // The icon adds no text, so the inner text is the caption alone.
        assertEquals("Save", button.getElement().getInnerText());
        assertTrue(button.getElement().isOrHasChild(icon.getElement()));
        button.setWidth("120px");
        assertEquals("120px", button.getElement().getStyle().getWidth());

        send(button, over());
        assertTrue(button.getStyleName().contains("Button-hover"));
        send(button, down(NativeEvent.BUTTON_LEFT));
        assertTrue(button.getStyleName().contains("Button-down"));
        send(button, up(NativeEvent.BUTTON_LEFT));
        assertFalse(button.getStyleName().contains("Button-down"));
        send(button, Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
        // One click after down, up and a click event shows that only the click event reaches the
        // handler.
        assertEquals(1, clicks);
        send(button, out());
        assertFalse(button.getStyleName().contains("Button-hover"));

        send(button, over());
        button.setEnabled(false);
        // Disabling while hovered leaves exactly the base and disabled styles; hover is dropped,
        // and later hovers and clicks are ignored.
        assertEquals("Button Button-disabled", button.getStyleName());
        send(button, Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
        send(button, over());
        assertEquals(1, clicks);
        assertEquals("Button Button-disabled", button.getStyleName());
        button.setEnabled(true);
        // Enabling again gives the plain style even though the mouse never left.
        assertEquals("Button", button.getStyleName());
    }

    public void testToolButton() {
        ToolButton button = new ToolButton(image());
        button.addClickHandler(counter);
        RootPanel.get().add(button);
        // A tool button has a fixed width of 25px, and setWidth throws
        // UnsupportedOperationException below.
        assertEquals("25px", button.getElement().getStyle().getWidth());

        send(button, over());
        send(button, down(NativeEvent.BUTTON_LEFT));
        // Down while hovered shows the combined down-hover style; releasing clicks once and
        // returns to plain hover.
        assertTrue(button.getStyleName().contains("ToolButton-down-hover"));
        send(button, up(NativeEvent.BUTTON_LEFT));
        assertEquals(1, clicks);
        assertEquals("ToolButton ToolButton-hover", button.getStyleName());

        button.setEnabled(false);
        // Disabling keeps the hover as disabled-hover, and a press while disabled adds no click.
        assertEquals("ToolButton ToolButton-disabled-hover", button.getStyleName());
        press(button);
        assertEquals(1, clicks);
        try {
            button.setWidth("30px");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    public void testToolButtonPressRules() {
        ToolButton button = new ToolButton(image());
        button.addClickHandler(counter);
        RootPanel.get().add(button);
        send(button, over());
        send(button, down(NativeEvent.BUTTON_LEFT));
        send(button, out());
        // Leaving while the button is held shows the hover style, not the down one; releasing
        // outside then clears it.
        assertEquals("ToolButton ToolButton-hover", button.getStyleName());
        send(button, up(NativeEvent.BUTTON_LEFT));
        assertEquals("ToolButton", button.getStyleName());

        send(button, over());
        send(button, down(NativeEvent.BUTTON_LEFT));
        // A losecapture event, fired on the widget as when mouse capture is lost, ends the press,
        // so the following up does not click; together with the release outside above, the count
        // stays 0.
        DomEvent.fireNativeEvent(Document.get().createHtmlEvent("losecapture", false, false), button);
        send(button, up(NativeEvent.BUTTON_LEFT));
        assertEquals(0, clicks);

        RootPanel.get().remove(button);
        RootPanel.get().add(button);
        press(button);
        // Reattaching resets the press state, so a full press clicks again.
        assertEquals(1, clicks);
    }

    public void testToggleToolButton() {
        ToggleToolButton a = new ToggleToolButton(image());
        ToggleToolButton b = new ToggleToolButton(image());
        a.setGroup("tools");
        b.setGroup("tools");
        a.addChangeHandler(changeRecorder("a"));
        b.addChangeHandler(changeRecorder("b"));
        RootPanel.get().add(a);
        RootPanel.get().add(b);

        press(a);
        assertTrue(a.isDown());
        assertTrue(a.getStyleName().contains("ToolButton-down"));
        press(b);
        assertTrue(b.isDown());
        assertFalse(a.isDown());
        // Pressing b releases a, since both share the group name, but only the pressed button's
        // change handler fires: a's release adds nothing.
        assertEquals("[a, b]", changes.toString());

        a.setDown(true);
        // setDown(true) releases the other button of the group without any change event.
        assertFalse(b.isDown());
        press(a);
        assertFalse(a.isDown());
        // Pressing a button that is down releases it and fires its change handler.
        assertEquals("[a, b, a]", changes.toString());
    }

    public void testToggleRules() {
        ToggleToolButton tool = new ToggleToolButton(image());
        tool.addChangeHandler(changeRecorder("tool"));
        ImageToggleButton image = new ImageToggleButton(image());
        image.addToggleHandler(new ToggleHandler() {
            public void onToggle(ToggleEvent event) {
                changes.add("image");
            }
        });
        RootPanel.get().add(tool);
        RootPanel.get().add(image);

        tool.setEnabled(false);
        image.setEnabled(false);
        press(tool);
        press(image);
        // Disabled toggles ignore presses and stay up.
        assertFalse(tool.isDown() || image.isDown());

        tool.setEnabled(true);
        image.setEnabled(true);
        for (Widget w : new Widget[] {tool, image}) {
            send(w, over());
            send(w, down(NativeEvent.BUTTON_LEFT));
            send(w, out());
            send(w, up(NativeEvent.BUTTON_LEFT));
            RootPanel.get().remove(w);
            // The first sequence is cancelled by leaving; reattaching then clears the press state
            // before the full press.
            RootPanel.get().add(w);
            press(w);
        }
        assertTrue(tool.isDown() && image.isDown());
        // Each toggle is down after exactly one change, from the full press only.
        assertEquals("[tool, image]", changes.toString());
        tool.toggle();
        image.toggle();
        assertFalse(tool.isDown() || image.isDown());
        // toggle() flips each button back up and fires its handler, as a press does.
        assertEquals("[tool, image, tool, image]", changes.toString());
    }

    public void testImageToggleButton() {
        Image upImage = image();
        Image downImage = image();
        ImageToggleButton a = new ImageToggleButton(upImage);
        // The down face shows its own image, which takes the place of the up image in the element
        // while the button is down.
        a.getDownFace().setImage(downImage);
        ImageToggleButton b = new ImageToggleButton(image());
        a.setGroup("images");
        b.setGroup("images");
        final List<Boolean> states = new ArrayList<Boolean>();
        a.addToggleHandler(new ToggleHandler() {
            public void onToggle(ToggleEvent event) {
                states.add(event.isDown());
            }
        });
        RootPanel.get().add(a);
        RootPanel.get().add(b);

        press(a);
        assertTrue(a.isDown());
        assertEquals("ImageToggleButton ImageToggleButton-down-hover", a.getStyleName());
        assertTrue(a.getElement().isOrHasChild(downImage.getElement()));
        send(a, out());
        // Leaving keeps the down style but drops the hover part.
        assertEquals("ImageToggleButton ImageToggleButton-down", a.getStyleName());

        press(b);
        assertTrue(b.isDown());
        assertFalse(a.isDown());
        // Released by the group, a shows its up image again.
        assertTrue(a.getElement().isOrHasChild(upImage.getElement()));
        b.setDown(false);
        a.setDown(true);
        press(a);
        assertFalse(a.isDown());
        // Only a's two presses fired toggle events: the release caused by b's press and both
        // setDown calls fired none.
        assertEquals("[true, false]", states.toString());
    }
}
