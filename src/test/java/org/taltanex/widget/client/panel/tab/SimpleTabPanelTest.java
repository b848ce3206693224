/*
 * Tests drive SimpleTabPanel through its tab API and through synthetic clicks on tab elements,
 * which are the children of the SimpleTabBar element in index order. Selection and close handlers
 * write to the events list, and the first test's expected string fixes the exact sequence,
 * including the "select null" entries logged around removals. Visibility checks walk up from a
 * widget to the panel root looking for display none. The fixed-size test checks the inline height
 * and overflow that the panel sets on the parent of the TabContent deck.
 */
package org.taltanex.widget.client.panel.tab;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.panel.HasLayout;
import org.taltanex.widget.client.panel.layout.tab.TabSpec;

public class SimpleTabPanelTest extends WidgetTestCase {

    private SimpleTabPanel panel;
    private final List<String> events = new ArrayList<String>();

    /**
     * Counts layout() calls so that a test can see that selecting its tab led to a layout.
     */
    private static class Content extends Label implements HasLayout {
        private int layouts;

        Content(String text) {
            super(text);
        }

        public void layout() {
            layouts++;
        }
    }

    /**
     * A selection that has no item is logged as "select null".
     */
    private SimpleTabPanel panel(boolean fixed) {
        panel = new SimpleTabPanel(fixed);
        panel.addSelectionHandler(new SelectionHandler<SimpleTabBar.Tab>() {
            public void onSelection(SelectionEvent<SimpleTabBar.Tab> event) {
                events.add("select " + (event.getSelectedItem() == null ? null : event.getSelectedItem().getId()));
            }
        });
        panel.addCloseHandler(new CloseHandler<SimpleTabBar.Tab>() {
            public void onClose(CloseEvent<SimpleTabBar.Tab> event) {
                events.add("close " + event.getTarget().getId());
            }
        });
        RootPanel.get().add(panel);
        return panel;
    }

    private Element tab(int index) {
        return (Element) find(panel.getElement(), "SimpleTabBar").getChild(index);
    }

    private static void click(Element e) {
        e.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
    }

    private boolean shown(Widget w) {
        return w.isAttached() && shown(w.getElement());
    }

    private boolean barShown() {
        return shown(find(panel.getElement(), "SimpleTabBar"));
    }

    private boolean shown(Element element) {
        // The element must lie inside the panel, because the loop has no null check; it stops at
        // the panel root without checking the root's own display.
        for (Element e = element; e != panel.getElement(); e = e.getParentElement()) {
            if ("none".equals(e.getStyle().getDisplay())) {
                return false;
            }
        }
        return true;
    }

    public void testAddSelectCloseAndHideTabBar() {
        panel(false);
        Label a = new Label("a");
        Label b = new Label("b");
        Label c = new Label("c");
        Label x = new Label("x");
        panel.addTab("A", a);
        panel.addTab("b", "B", b);
        // The TabSpec built with true as its last argument, x, is the one whose tab later has a
        // tool-close element.
        panel.addTab(new TabSpec("x", "X", null, x, true));
        // Inserting at index 1 shifts b and x right, so the order is A, C, B, X.
        panel.addTab(new TabSpec("c", "C", null, c, false), 1);
        assertEquals(4, panel.getTabCount());
        assertEquals(1, panel.getTabIndex("c"));
        assertEquals("C", tab(1).getInnerText());

        click(tab(2));
        assertEquals(2, panel.getSelectedTab());
        assertTrue(shown(b));
        assertFalse(shown(a) || shown(c) || shown(x));

        // Clicking the disabled tab A leaves the selection on index 2.
        panel.setTabEnabled("A", false);
        assertFalse(panel.isTabEnabled("A"));
        click(tab(0));
        assertEquals(2, panel.getSelectedTab());

        panel.setSelectedTab("x");
        assertTrue(shown(x));
        assertFalse(shown(b));
        // Closing the selected X logs "select null", then "select b", then "close x", and detaches
        // x.
        click(find(tab(3), "tool-close"));
        assertEquals(3, panel.getTabCount());
        assertFalse(x.isAttached());
        assertEquals(2, panel.getSelectedTab());
        assertTrue(shown(b));

        // Removing the selected b logs "select null" then "select c", and C is now at index 1 of
        // A, C.
        panel.removeTab("b");
        assertEquals(1, panel.getSelectedTab());
        assertTrue(shown(c));
        assertEquals("[select b, select x, select null, select b, close x, select null, select c]",
                events.toString());

        assertTrue(barShown());
        // The bar hides only once one tab remains, so with two tabs it stays shown.
        panel.setHideTabBarWithSingleTab(true);
        assertTrue(barShown());
        panel.removeTab("c");
        assertFalse(barShown());
        assertTrue(shown(a));
        panel.addTab("d", "D", new Label("d"));
        assertTrue(barShown());
    }

    public void testReplaceReopenLayoutAndClear() {
        panel(false);
        Content a = new Content("a");
        Label b = new Label("b");
        Label b2 = new Label("b2");
        panel.addTab("a", "A", a);
        panel.addTab("b", "B", b);
        panel.addTab(new TabSpec("z", "Z", null, new Label("z"), true));

        // A spec whose id already exists replaces that tab in place, at index 1 rather than the
        // requested 0, and detaches the old content b; the count stays 3.
        panel.addTab(new TabSpec("b", "B2", null, b2, false), 0);
        assertEquals(3, panel.getTabCount());
        assertEquals(1, panel.getTabIndex("b"));
        assertEquals("B2", tab(1).getInnerText());
        assertFalse(b.isAttached());
        panel.setSelectedTab("b");
        assertTrue(shown(b2));
        Label b3 = new Label("b3");
        // Replacing the selected tab's content keeps the tab selected and shows the new label.
        panel.addTab("b", "B3", b3);
        assertEquals(1, panel.getSelectedTab());
        assertTrue(shown(b3));

        // Resetting the counter means only layouts caused by the click are counted.
        a.layouts = 0;
        click(tab(0));
        assertTrue(shown(a));
        assertTrue(a.layouts > 0);

        // The close tool on a disabled tab does nothing, so the count stays 3.
        panel.setTabEnabled("z", false);
        click(find(tab(2), "tool-close"));
        assertEquals(3, panel.getTabCount());

        panel.removeTab("a");
        panel.addTab("a", "A", a);
        panel.setSelectedTab("a");
        assertTrue(shown(a));

        panel.setHideTabBarWithSingleTab(true);
        // clear leaves zero tabs, a selected index of -1, detached content and a hidden bar.
        panel.clear();
        assertEquals(0, panel.getTabCount());
        assertEquals(-1, panel.getSelectedTab());
        assertFalse(barShown());
        assertFalse(a.isAttached());
    }

    public void testFixedSizeMode() {
        panel(true);
        panel.setSize("400px", "300px");
        Label a = new Label("a");
        panel.addTab("a", "A", a);
        panel.addTab("b", "B", new Label("b"));
        panel.setSelectedTab("a");
        assertTrue(shown(a));
        Element deck = find(panel.getElement(), "TabContent");
        // In fixed mode the deck's parent clips overflow; after layout() in a 300px panel its
        // height is 273px, leaving 27px for the bar, and it returns to the full 300px once the bar
        // hides.
        assertEquals("hidden", deck.getParentElement().getStyle().getOverflow());
        panel.layout();
        assertEquals("273px", deck.getParentElement().getStyle().getHeight());

        panel.setHideTabBarWithSingleTab(true);
        panel.removeTab("b");
        assertFalse(barShown());
        assertTrue(shown(a));
        assertEquals("300px", deck.getParentElement().getStyle().getHeight());
    }
}
