/*
 * Tests the event helpers by attaching handlers to real DOM elements or widgets, dispatching
 * synthetic native events built through Document, and checking the shared log or element class
 * names. gwtSetUp places an absolutely positioned div at left 100px, top 40px, which the context
 * menu coordinate checks rely on, and gwtTearDown takes it out again. Handler and command helpers
 * write "name:type" or "name" into log, so the order of entries shows the order in which handlers
 * ran.
 */
package org.taltanex.widget.client.event;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;

public class EventHelpersTest extends WidgetTestCase {

    /**
     * JUnit makes a new test instance for each test method, so log starts empty in every test;
     * assertions compare its toString form.
     */
    private final List<String> log = new ArrayList<String>();

    private Element div;

    @Override
    protected void gwtSetUp() {
        // A fixed page offset for the div lets the context menu test predict coordinates: client
        // point (150, 60) minus (100, 40) gives (50, 20).
        div = DOM.createDiv();
        div.getStyle().setProperty("position", "absolute");
        div.getStyle().setProperty("left", "100px");
        div.getStyle().setProperty("top", "40px");
        RootPanel.getBodyElement().appendChild(div);
    }

    @Override
    protected void gwtTearDown() {
        div.removeFromParent();
        super.gwtTearDown();
    }

    private Handler<Event> logHandler(final String name) {
        return new Handler<Event>() {
            public void handle(Event value) {
                log.add(name + ":" + value.getType());
            }
        };
    }

    private Command logCommand(final String name) {
        return new Command() {
            public void execute() {
                log.add(name);
            }
        };
    }

    private static NativeEvent click() {
        return Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false);
    }

    private static NativeEvent over() {
        return Document.get().createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT, null);
    }

    private static NativeEvent out() {
        return Document.get().createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT, null);
    }

    /**
     * Reads the DOM defaultPrevented flag through JSNI to check whether a handler suppressed the
     * event's default action.
     */
    private static native boolean prevented(NativeEvent event) /*-{
        return event.defaultPrevented;
    }-*/;

    public void testEventUtilsOnRawElement() {
        final List<Integer> position = new ArrayList<Integer>();
        EventUtils.addOnClickHandler(div, logHandler("click"));
        EventUtils.addMouseHoverHandler(div, new AddRemoveStyleHoverHandler(div, "hover"));
        EventUtils.addContextMenuListener(div, new ContextMenuHandler() {
            public void onContextMenu(com.google.gwt.dom.client.Element sender, int x, int y) {
                position.add(x);
                position.add(y);
            }
        });

        div.dispatchEvent(click());
        assertEquals("[click:click]", log.toString());
        div.dispatchEvent(over());
        assertEquals("hover", div.getClassName());
        div.dispatchEvent(out());
        assertEquals("", div.getClassName());

        NativeEvent menu = Document.get().createMouseEvent("contextmenu", true, true, 1, 0, 0, 150, 60,
                false, false, false, false, NativeEvent.BUTTON_RIGHT, null);
        div.dispatchEvent(menu);
        assertEquals("[50, 20]", position.toString());
        // The context menu helper prevents the default so the browser's own menu does not appear.
        assertTrue(prevented(menu));
        scrollPage(120);
        // After scrolling 120px, a client y of absoluteTop + 9 - 120 is 40 + 9 - 120 = -71; adding
        // the scroll back gives page y 49, which is 9 below the div's top, so y = 9 shows the
        // helper accounts for scrolling.
        div.dispatchEvent(Document.get().createMouseEvent("contextmenu", true, true, 1, 0, 0, 150, div.getAbsoluteTop() + 9 - 120,
                false, false, false, false, NativeEvent.BUTTON_RIGHT, null));
        assertEquals("[50, 20, 50, 9]", position.toString());
        // Only the first click was logged: hover and contextmenu events never reach the click
        // handler.
        assertEquals(1, log.size());
    }

    public void testEventUtilsChainsAndFilters() {
        com.google.gwt.dom.client.Element plain = Document.get().createSpanElement();
        div.appendChild(plain);
        EventUtils.addOnClickHandler(plain, logHandler("plain"));
        EventUtils.addOnClickHandler(div, logHandler("first"));
        EventUtils.addOnClickHandler(div, logHandler("second"));
        // The mask admits only mousedown and mouseup events to this handler.
        EventUtils.addMouseHandler(div, Event.ONMOUSEDOWN | Event.ONMOUSEUP, logHandler("mouse"));
        EventUtils.addOnMouseOverHandler(div, logCommand("over"));
        EventUtils.addOnMouseOutHandler(div, logCommand("out"));

        div.dispatchEvent(click());
        // Two click handlers on the same element run in the order they were added.
        assertEquals("[first:click, second:click]", log.toString());
        log.clear();
        plain.dispatchEvent(click());
        // The span's own handler runs first; only that entry is checked, so entries the click may
        // add after bubbling to the div do not matter.
        assertEquals("plain:click", log.get(0));
        log.clear();

        div.dispatchEvent(Document.get().createMouseDownEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT));
        div.dispatchEvent(Document.get().createMouseUpEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT));
        div.dispatchEvent(over());
        div.dispatchEvent(out());
        // The double click is not logged: the mouse handler's mask lacks it and the click handlers
        // see only click events.
        div.dispatchEvent(Document.get().createDblClickEvent(0, 0, 0, 0, 0, false, false, false, false));
        assertEquals("[mouse:mousedown, mouse:mouseup, over, out]", log.toString());
    }

    public void testHoverStyleHandlers() {
        Element child = DOM.createSpan();
        div.appendChild(child);
        // Built without an element, the hover handler styles the element the event came from, so
        // hovering the child span marks the span and not the div the handler sits on.
        EventUtils.addMouseHoverHandler(div, new AddRemoveStyleHoverHandler("lit"));
        child.dispatchEvent(over());
        assertEquals("lit", child.getClassName());
        assertEquals("", div.getClassName());
        child.dispatchEvent(out());
        assertEquals("", child.getClassName());

        Label label = new Label("x");
        // This handler adds a dependent style name, so the label gains "gwt-Label-hover" beside
        // its primary style on mouse over and loses it on mouse out.
        AddRemoveStyleMouseHoverHandler handler = new AddRemoveStyleMouseHoverHandler(label, "hover");
        label.addMouseOverHandler(handler);
        label.addMouseOutHandler(handler);
        RootPanel.get().add(label);
        label.getElement().dispatchEvent(over());
        assertEquals("gwt-Label gwt-Label-hover", label.getStyleName());
        label.getElement().dispatchEvent(out());
        assertEquals("gwt-Label", label.getStyleName());
    }

    public void testKeyHandlers() {
        TextBox box = new TextBox();
        box.addKeyDownHandler(new EnterKeyHandler() {
            protected void onEnter(KeyDownEvent event) {
                log.add("enter");
            }
        });
        box.addKeyPressHandler(new FilteredKeyPressHandler('a', 'b') {
            protected void handleKeyPressed(KeyPressEvent event) {
                log.add("press:" + event.getCharCode());
            }
        });
        RootPanel.get().add(box);
        Element e = box.getElement();
        // Key code 65 is not Enter and is ignored, while 13 calls onEnter; of the key presses, 'c'
        // is filtered out because only 'a' and 'b' were allowed.
        e.dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, 65));
        e.dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, 13));
        e.dispatchEvent(Document.get().createKeyPressEvent(false, false, false, false, 'c'));
        e.dispatchEvent(Document.get().createKeyPressEvent(false, false, false, false, 'b'));
        assertEquals("[enter, press:b]", log.toString());
    }

    public void testRegistrationsAndContextMenuCollection() {
        Label label = new Label("x");
        RootPanel.get().add(label);
        CompoundHandlerRegistration registration = new CompoundHandlerRegistration();
        // removeHandler on an empty compound registration must not fail.
        registration.removeHandler();
        for (final String name : new String[] {"one", "two"}) {
            registration.addRegistration(label.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    log.add(name);
                }
            }));
        }
        label.getElement().dispatchEvent(click());
        // removeHandler removes both collected registrations, so the second click logs nothing.
        registration.removeHandler();
        label.getElement().dispatchEvent(click());
        assertEquals("[one, two]", log.toString());

        ContextMenuListenerCollection listeners = new ContextMenuListenerCollection();
        for (final String name : new String[] {"a", "b"}) {
            listeners.add(new ContextMenuHandler() {
                public void onContextMenu(com.google.gwt.dom.client.Element sender, int x, int y) {
                    // Each entry joins the name, whether sender is the label's element, and the
                    // coordinates, so "atrue3,4" means listener a got the label's element and (3,
                    // 4).
                    log.add(name + (sender == label.getElement()) + x + "," + y);
                }
            });
        }
        // The listeners run in the order they were added, each given the label's element.
        listeners.fireContextMenu(label, 3, 4);
        assertEquals("[one, two, atrue3,4, btrue3,4]", log.toString());
    }
}
