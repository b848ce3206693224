/*
 * Exercises the windowing panel through synthetic DOM mouse events and direct calls, checking
 * which windows and toggle buttons are visible and pressed. gwtSetUp builds a fresh panel before
 * each test with two left windows, one right window and one bottom window, each with a starting
 * size, and attaches it to the root panel. Helpers dispatch mouse sequences to buttons and
 * splitters. Visibility is judged by walking up from an element to the panel's root, looking for
 * display:none. The tests expect the two left windows to share one slot, so opening one closes the
 * other.
 */
package org.taltanex.widget.client.panel.windowingsystem;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Arrays;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;

public class WindowingSystemTest extends WidgetTestCase {

    /**
     * Rebuilt by gwtSetUp before each test; the four labels are kept so tests can check each
     * window's content directly.
     */
    private WindowingSystem ws;
    private Label l1;
    private Label l2;
    private Label r;
    private Label b;

    @Override
    protected void gwtSetUp() {
        l1 = new Label("l1");
        l2 = new Label("l2");
        r = new Label("r");
        b = new Label("b");
        ws = new WindowingSystem(new Label("main"));
        ws.addWindow(new WindowSpec("l1", l1, "200px", WindowingSystem.Position.LEFT));
        ws.addWindow(new WindowSpec("l2", l2, "150px", WindowingSystem.Position.LEFT));
        ws.addWindow(new WindowSpec("r", r, "100px", WindowingSystem.Position.RIGHT));
        ws.addWindow(new WindowSpec("b", b, "120px", WindowingSystem.Position.BOTTOM));
        ws.setSize("800px", "600px");
        // A GWT widget receives dispatched DOM events only while attached, so the panel must be
        // added before any helper fires events.
        RootPanel.get().add(ws);
    }

    private Element find(String className) {
        return find(ws.getElement(), className);
    }

    /**
     * Builds one native mouse event at client and screen point (x, y) with the left button and no
     * modifier keys; any type other than over, down or move yields mouse up.
     */
    private static void mouse(Element e, String type, int x, int y) {
        Document d = Document.get();
        NativeEvent event;
        if (type.equals("over")) {
            event = d.createMouseOverEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT, null);
        } else if (type.equals("down")) {
            event = d.createMouseDownEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
        } else if (type.equals("move")) {
            event = d.createMouseMoveEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
        } else {
            event = d.createMouseUpEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
        }
        e.dispatchEvent(event);
    }

    /**
     * Sends over, down and up to the toggle button at the origin; no click event is sent, so the
     * toggle must react to this sequence.
     */
    private void press(String id) {
        Element button = find("WindowButton-" + id);
        mouse(button, "over", 0, 0);
        mouse(button, "down", 0, 0);
        mouse(button, "up", 0, 0);
    }

    /**
     * Only the offset matters, e.g. dx 40 gives down at x 100 and move and up at x 140.
     */
    private void drag(Element splitter, int dx, int dy) {
        mouse(splitter, "down", 100, 100);
        mouse(splitter, "move", 100 + dx, 100 + dy);
        mouse(splitter, "up", 100 + dx, 100 + dy);
    }

    /**
     * A button counts as pressed when its class list holds the dependent name, e.g.
     * WindowButton-l1-down for id l1.
     */
    private boolean isDown(String id) {
        return find("WindowButton-" + id).getClassName().contains("WindowButton-" + id + "-down");
    }

    /**
     * A widget that is not attached counts as hidden even if no ancestor has display:none.
     */
    private boolean shown(Widget w) {
        return w.isAttached() && shown(w.getElement());
    }

    /**
     * The loop stops only on reaching ws's root element, so the element must lie inside the panel;
     * display:none on any element below the root hides it.
     */
    private boolean shown(Element element) {
        for (Element e = element; e != ws.getElement(); e = e.getParentElement()) {
            if ("none".equals(e.getStyle().getDisplay())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pressing l2 while l1 is open closes l1 and releases its button, and showWindow has the same
     * effect as a press; right and bottom windows stay open next to the left one.
     */
    public void testWindowsOpenAndCloseByButtonsAndCalls() {
        assertTrue(shown(find("WindowButton-l1")) && shown(find("WindowButton-r")) && shown(find("WindowButton-b")));
        assertFalse(shown(l1) || shown(l2) || shown(r) || shown(b));

        press("l1");
        assertTrue(shown(l1));
        assertTrue(isDown("l1"));
        press("l2");
        assertTrue(shown(l2));
        assertFalse(shown(l1));
        assertTrue(isDown("l2"));
        assertFalse(isDown("l1"));

        ws.showWindow("l1", true);
        assertTrue(shown(l1));
        assertFalse(shown(l2));
        assertTrue(isDown("l1"));
        assertFalse(isDown("l2"));

        ws.showWindow("r", true);
        press("b");
        assertTrue(shown(r) && shown(b) && shown(l1));
        assertTrue(isDown("r"));
        ws.showWindow("r", false);
        assertFalse(shown(r));
        assertFalse(isDown("r"));
        // Pressing the button of an open window closes it.
        press("b");
        assertFalse(shown(b));
        assertFalse(isDown("b"));
        press("l2");
        assertTrue(shown(l2));
        assertFalse(isDown("l1"));
    }

    /**
     * Making a window unavailable closes it and hides its button; making it available again shows
     * the button but leaves the window closed.
     */
    public void testAvailabilityAndStatusBar() {
        press("l1");
        ws.setWindowAvailable("l1", false);
        assertFalse(shown(l1));
        assertFalse(shown(find("WindowButton-l1")));
        ws.setWindowAvailable("l1", true);
        assertTrue(shown(find("WindowButton-l1")));
        assertFalse(isDown("l1"));

        ws.showWindow("r", true);
        // Only the listed ids stay available, so r is closed and both r's and l1's buttons are
        // hidden; the unknown id is expected to be ignored.
        ws.setAvailableWindows(Arrays.asList("l2", "b", "unknown"));
        assertFalse(shown(r));
        assertFalse(shown(find("WindowButton-r")) || shown(find("WindowButton-l1")));
        assertTrue(shown(find("WindowButton-l2")) && shown(find("WindowButton-b")));

        Button extra = new Button("extra");
        ws.addStatusBarButton(extra);
        // The text is set as HTML, so the b tag becomes a real element inside the bar.
        ws.setStatusBarText("<b>Ready</b>");
        Element bar = find("StatusBarPanel");
        assertTrue(shown(bar));
        assertTrue(bar.isOrHasChild(extra.getElement()));
        assertEquals("Ready", bar.getElementsByTagName("b").getItem(0).getInnerText());
    }

    /**
     * Each window is expected to reopen at the size it had when closed: l1 widened from 200px to
     * 240px comes back at 240px after l2 used the slot at 150px; r goes from 100px to 130px after
     * a -30 drag, and b from 120px to 170px after a -50 drag.
     */
    public void testWindowReopensAtTheSizeItWasLeft() {
        // The splitters are taken in document order as the left, right and bottom ones.
        List<Element> splitters = findAll(ws.getElement(), "Splitter");
        press("l1");
        assertEquals("200px", find("Left").getStyle().getWidth());
        drag(splitters.get(0), 40, 0);
        assertEquals("240px", find("Left").getStyle().getWidth());
        press("l1");
        press("l2");
        assertEquals("150px", find("Left").getStyle().getWidth());
        press("l1");
        assertEquals("240px", find("Left").getStyle().getWidth());

        ws.showWindow("r", true);
        drag(splitters.get(1), -30, 0);
        ws.showWindow("r", false);
        ws.showWindow("r", true);
        assertEquals("130px", find("Right").getStyle().getWidth());

        press("b");
        drag(splitters.get(2), 0, -50);
        press("b");
        press("b");
        assertEquals("170px", find("Bottom").getStyle().getHeight());
    }
}
