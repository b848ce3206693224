/*
 * Tests exercise DrawerLayout by adding Drawer instances at the left, right and bottom positions,
 * pressing their DrawerButton elements with synthetic mouse sequences or calling showDrawer and
 * hideDrawer, and checking what is visible. Opening and closing pass through timers, so each test
 * body is a chain of Commands that steps runs one per 500 ms timer tick, and each step sees the
 * effects of the one before. Most tests use a zero-duration function so that animations finish
 * within a tick. Completion callbacks append names to the events list, which later steps compare.
 * One test uses SplitLayout directly to check that a slot's first opening grows gradually instead
 * of jumping.
 */
package org.taltanex.widget.client.panel.layout.drawer;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.panel.layout.CompletionCallback;
import org.taltanex.widget.client.panel.layout.SplitLayout;
import org.taltanex.widget.client.panel.layout.animation.AnimationDurationFunction;
import org.taltanex.widget.client.panel.layout.animation.FixedAnimationDurationFunction;

public class DrawerLayoutTest extends WidgetTestCase {

    /**
     * Set by layout(...) and read by the button, isDown and shown helpers, so layout(...) must run
     * before any of them.
     */
    private DrawerLayout layout;
    private final List<String> events = new ArrayList<String>();

    private DrawerLayout layout(AnimationDurationFunction function) {
        layout = new DrawerLayout();
        layout.setAnimationDurationFunction(function);
        layout.setSize("800px", "600px");
        RootPanel.get().add(layout);
        return layout;
    }

    /**
     * The drawer id doubles as the label text, and the label is returned so that steps can test
     * its visibility.
     */
    private static Label drawer(DrawerLayout layout, String id, DrawerLayout.Position position) {
        Label content = new Label(id);
        layout.addDrawer(new Drawer(id, content, position));
        return content;
    }

    /**
     * Returns null when the drawer has no button, as for buttonless, removed or cleared drawers.
     */
    private Element button(String id) {
        return find(layout.getElement(), "DrawerButton-" + id);
    }

    /**
     * Sends over, down, up and out with the left button, in the order a real pointer produces
     * them, so the button sees a full press.
     */
    private void press(String id) {
        Element e = button(id);
        Document d = Document.get();
        e.dispatchEvent(d.createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT, null));
        e.dispatchEvent(d.createMouseDownEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
        e.dispatchEvent(d.createMouseUpEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
        e.dispatchEvent(d.createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT, null));
    }

    /**
     * A pressed button carries the extra class DrawerButton-<id>-down, for example
     * DrawerButton-a-down for drawer a.
     */
    private boolean isDown(String id) {
        return button(id).getClassName().contains("DrawerButton-" + id + "-down");
    }

    /**
     * A widget counts as shown only if it is attached and no element between it and the layout
     * root has display none.
     */
    private boolean shown(Widget w) {
        return w.isAttached() && shown(w.getElement());
    }

    private boolean shown(Element e) {
        // Walks up to the layout element but does not check the root's own display.
        for (; e != null && e != layout.getElement(); e = e.getParentElement()) {
            if ("none".equals(e.getStyle().getDisplay())) {
                return false;
            }
        }
        // Reaching null means the element is not under the layout at all, so it counts as hidden.
        return e != null;
    }

    private CompletionCallback record(final String event) {
        return new CompletionCallback() {
            public void onComplete() {
                events.add(event);
            }
        };
    }

    /**
     * Allows 30 seconds for the whole chain; k commands take about (k+1)*500 ms, because the last
     * tick only calls finishTest, so 5 commands take about 3000 ms.
     */
    private void steps(final Command... steps) {
        delayTestFinish(30000);
        next(steps, 0);
    }

    /**
     * Each tick runs step i and then schedules step i+1, and once i equals the array length it
     * ends the test.
     */
    private void next(final Command[] steps, final int i) {
        new Timer() {
            public void run() {
                if (i == steps.length) {
                    finishTest();
                    return;
                }
                steps[i].execute();
                next(steps, i + 1);
            }
        }.schedule(500);
    }

    public void testDrawersOpenAndCloseByButtonsAndCalls() {
        layout(new FixedAnimationDurationFunction(0));
        final Label a = drawer(layout, "a", DrawerLayout.Position.LEFT);
        final Label b = drawer(layout, "b", DrawerLayout.Position.LEFT);
        final Label r = drawer(layout, "r", DrawerLayout.Position.RIGHT);
        final Label s = drawer(layout, "s", DrawerLayout.Position.BOTTOM);
        // Left drawers put their buttons in Gutter-left, right drawers in Gutter-right, and bottom
        // drawers in the StatusBar.
        assertNotNull(find(find(layout.getElement(), "Gutter-left"), "DrawerButton-b"));
        assertNotNull(find(find(layout.getElement(), "Gutter-right"), "DrawerButton-r"));
        assertNotNull(find(find(layout.getElement(), "StatusBar"), "DrawerButton-s"));
        steps(new Command() {
            public void execute() {
                assertTrue(shown(button("a")) && shown(button("r")) && shown(button("s")));
                press("a");
            }
        }, new Command() {
            public void execute() {
                assertTrue(shown(a));
                assertTrue(isDown("a"));
                // Pressing b while a is open swaps the left drawers: a is hidden and its button is
                // released.
                press("b");
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(a));
                assertTrue(shown(b));
                assertFalse(isDown("a"));
                assertTrue(isDown("b"));
                // Bottom and right drawers open alongside the left one; the showDrawer callback
                // has fired by the next step, so events reads "[r shown]".
                press("s");
                layout.showDrawer("r", record("r shown"));
            }
        }, new Command() {
            public void execute() {
                assertEquals("[r shown]", events.toString());
                assertTrue(shown(r) && shown(s) && shown(b));
                // Pressing an open drawer's button closes it, and hideDrawer by position closes
                // the bottom drawer and releases its button while r stays open.
                press("b");
                layout.hideDrawer(DrawerLayout.Position.BOTTOM);
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(b));
                assertFalse(isDown("b"));
                assertFalse(shown(s));
                assertFalse(isDown("s"));
                assertTrue(shown(r));
            }
        });
    }

    public void testButtonlessAndDecoratedDrawersAndStatusMessage() {
        layout(new FixedAnimationDurationFunction(0));
        final Label x = new Label("x");
        // A buttonless drawer gets no DrawerButton, and in this setup the left gutter stays
        // hidden; the status bar is also hidden until it has a message.
        layout.addDrawer(new Drawer("x", x, DrawerLayout.Position.LEFT).setButtonless(true));
        final Label d = new Label("d");
        layout.addDrawer(new Drawer("d", "Details", d, DrawerLayout.Position.RIGHT).setDecorated(true));
        assertNull(button("x"));
        steps(new Command() {
            public void execute() {
                assertFalse(shown(find(layout.getElement(), "Gutter-left")));
                assertFalse(shown(find(layout.getElement(), "StatusBar")));
                // A message shows the status bar even though no bottom drawer exists.
                layout.setStatusMessage("Ready");
            }
        }, new Command() {
            public void execute() {
                assertTrue(shown(find(layout.getElement(), "StatusBar")));
                assertTrue(find(layout.getElement(), "StatusBar").getInnerText().contains("Ready"));
                // A buttonless drawer can still be opened by its id.
                layout.showDrawer("x");
                press("d");
            }
        }, new Command() {
            public void execute() {
                assertTrue(shown(x));
                assertTrue(shown(d));
                // Walks up the parents from the content to its DrawerPane, whose text includes the
                // decorated drawer's title "Details".
                Widget pane = d;
                while (pane != null && !(pane instanceof DrawerPane)) {
                    pane = pane.getParent();
                }
                assertNotNull(pane);
                assertTrue(pane.getElement().getInnerText().contains("Details"));
                // Clicking the pane's slide-right tool closes the right drawer and releases its
                // button, while the left drawer stays open.
                find(pane.getElement(), "tool-slide-right").dispatchEvent(
                        Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(d));
                assertFalse(isDown("d"));
                assertTrue(shown(x));
                layout.hideDrawer(DrawerLayout.Position.LEFT);
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(x));
            }
        });
    }

    public void testRemoveClearAndHideAll() {
        layout(new FixedAnimationDurationFunction(0));
        final Label a = drawer(layout, "a", DrawerLayout.Position.LEFT);
        final Label r = drawer(layout, "r", DrawerLayout.Position.RIGHT);
        final Label s = drawer(layout, "s", DrawerLayout.Position.BOTTOM);
        steps(new Command() {
            public void execute() {
                layout.showDrawer("a");
                layout.showDrawer("r");
                layout.showDrawer("s");
            }
        }, new Command() {
            public void execute() {
                assertTrue(shown(a) && shown(r) && shown(s));
                // hideAllDrawers closes all three positions, and its single callback entry is all
                // that events holds afterwards.
                layout.hideAllDrawers(record("all hidden"));
            }
        }, new Command() {
            public void execute() {
                assertEquals("[all hidden]", events.toString());
                assertFalse(shown(a) || shown(r) || shown(s));
                layout.showDrawer("a");
            }
        }, new Command() {
            public void execute() {
                // removeDrawer returns the removed Drawer; by the next step its content is hidden,
                // its button is gone and the left gutter is hidden.
                assertEquals("a", layout.removeDrawer("a").getId());
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(a));
                assertNull(button("a"));
                assertFalse(shown(find(layout.getElement(), "Gutter-left")));
                // Showing a removed id leaves it hidden, while r still opens.
                layout.showDrawer("a");
                layout.showDrawer("r");
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(a));
                assertTrue(shown(r));
                // clear removes every drawer, so the buttons, the right gutter and the status bar
                // all disappear, and showDrawer("r") no longer shows anything.
                layout.clear();
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(r));
                assertNull(button("r"));
                assertNull(button("s"));
                assertFalse(shown(find(layout.getElement(), "Gutter-right")));
                assertFalse(shown(find(layout.getElement(), "StatusBar")));
                layout.showDrawer("r");
            }
        }, new Command() {
            public void execute() {
                assertFalse(shown(r));
            }
        });
    }

    public void testFirstOpeningOfASlotGrowsFromZero() {
        final SplitLayout split = new SplitLayout();
        split.setSize("800px", "600px");
        // A 3000 ms duration, unlike the zero used elsewhere, lets the width be sampled
        // mid-animation.
        split.setAnimationDurationFunction(new FixedAnimationDurationFunction(3000));
        final Label a = new Label("a");
        // Adding the widget with size 0 and then hiding it leaves a slot that has never been open.
        split.addWest(a, 0);
        split.add(new Label("center"));
        split.setWidgetVisible(a, false);
        RootPanel.get().add(split);
        steps(new Command() {
            public void execute() {
                split.openWidget(a, 300, record("opened"));
            }
        }, new Command() {
            public void execute() {
                // Read 500 ms into a 3000 ms opening toward 300px, any width below 300 shows the
                // slot has not jumped straight to its target size.
                String width = a.getElement().getParentElement().getStyle().getWidth();
                assertTrue(width, Double.parseDouble(width.replace("px", "")) < 300);
            }
        });
    }

    public void testDurationFunctionGetsTheDrawerSize() {
        final List<Integer> sizes = new ArrayList<Integer>();
        layout(new AnimationDurationFunction() {
            // Records every size passed in and returns 0 so that animations end at once.
            public int compute(int widgetSize) {
                sizes.add(widgetSize);
                return 0;
            }
        });
        // With a preferred size of 120, showing and hiding each pass 120 to the duration function,
        // giving "[120, 120]".
        layout.addDrawer(new Drawer("a", new Label("a"), DrawerLayout.Position.LEFT).setPreferredSize(120));
        steps(new Command() {
            public void execute() {
                layout.showDrawer("a", record("shown"));
            }
        }, new Command() {
            public void execute() {
                assertEquals("[shown]", events.toString());
                layout.hideDrawer(DrawerLayout.Position.LEFT, record("hidden"));
            }
        }, new Command() {
            public void execute() {
                assertEquals("[shown, hidden]", events.toString());
                assertEquals("[120, 120]", sizes.toString());
            }
        });
    }
}
