/*
 * Tests drive a PanelLayout attached to the root panel by dispatching synthetic clicks on its tool
 * elements, which the inherited find helper locates by class name, and then assert on style names,
 * on inline styles of the content layer and on a shared log. Close, tool, toggle and menu handlers
 * fill the log list, and so do AwareLabel's attach and detach callbacks. Each test ends by
 * comparing the log to an expected string, so the order of actions in a test fixes the order of
 * that string. The animated test uses GWT timers and delayTestFinish so that its assertions run
 * only after the collapse and expand animations have had time to settle.
 */
package org.taltanex.widget.client.panel.layout;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.button.SimpleMenuButton;
import org.taltanex.widget.client.event.custom.ToggleEvent;
import org.taltanex.widget.client.event.custom.ToggleHandler;
import org.taltanex.widget.client.menu.Menu;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.menu.MenuItemBase;

public class PanelLayoutTest extends WidgetTestCase {

    /**
     * Holds entries in the order the callbacks fire, and tests compare its toString, for example
     * "[attached content true, close, detach content true]".
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Assigned inside the gear menu's build callback, so it stays null until that callback has
     * run, which must happen before the item is clicked.
     */
    private MenuItemBase menuItem;

    /**
     * Coordinates are all zero and no modifier key is set; only the fact of a click matters to
     * these assertions.
     */
    private static void click(Element element) {
        element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
    }

    /** The LayoutPanel layer that holds the content pane. */
    private static Element contentLayer(PanelLayout panel) {
        // The Content element's parent is the layer whose inline top, height and bottom change
        // when the panel collapses and expands.
        return find(panel.getElement(), "Content").getParentElement();
    }

    /**
     * Logs each lifecycle callback with the label text and isAttached(), so "attached first true"
     * shows the callback ran while the label was already in the DOM.
     */
    private class AwareLabel extends Label implements PanelLayout.PanelLayoutAware {
        AwareLabel(String text) {
            super(text);
        }

        public void afterPanelLayoutAttached(PanelLayout panelLayout) {
            log.add("attached " + getText() + " " + isAttached());
        }

        public void beforePanelLayoutDetach(PanelLayout panelLayout) {
            log.add("detach " + getText() + " " + isAttached());
        }
    }

    /**
     * A fixed 200 by 300 pixel size and attachment to RootPanel give the layout a real size and
     * make the AwareLabel callbacks fire.
     */
    private PanelLayout attachedPanel() {
        PanelLayout panel = new PanelLayout("Orders");
        panel.setPixelSize(200, 300);
        RootPanel.get().add(panel);
        return panel;
    }

    public void testPanelLayoutAsUsed() {
        final PanelLayout panel = attachedPanel();
        Image icon = WidgetImages.Instance.get().icon_OK().createImage();
        panel.setIcon(icon);
        AwareLabel first = new AwareLabel("first");
        panel.setContent(first);
        panel.setCollapsable(true);
        panel.setClosable(true);
        panel.addCloseHandler(new CloseHandler<PanelLayout>() {
            public void onClose(CloseEvent<PanelLayout> event) {
                log.add("close " + (event.getTarget() == panel));
            }
        });
        PanelLayout.ToolButton add = panel.addTool(PanelLayout.Tools.ADD, new ClickHandler() {
            public void onClick(ClickEvent event) {
                log.add("add");
            }
        });
        panel.addToggleTool(PanelLayout.ToggleTools.PIN, new ToggleHandler() {
            public void onToggle(ToggleEvent event) {
                log.add("pin " + event.isDown());
            }
        });
        SimpleMenuButton menuButton = panel.addMenuTool(PanelLayout.Tools.GEAR, new MenuBuilder() {
            public void build(Menu menu) {
                menuItem = menu.addItem("refresh", "Refresh", new Command() {
                    public void execute() {
                        log.add("refresh");
                    }
                });
            }
        });
        Element root = panel.getElement();

        // Header parts are found by class name: the Label element shows the constructor title, and
        // the icon and the content widget sit inside their own slots.
        assertTrue(panel.getStyleName().contains("PanelLayout"));
        assertEquals("Orders", find(root, "Label").getInnerText());
        assertTrue(find(root, "Image").isOrHasChild(icon.getElement()));
        assertTrue(find(root, "Content").isOrHasChild(first.getElement()));

        // Collapsing pins the content layer 28px from the top with zero height, and the style name
        // gains the collapsed suffix.
        click(find(root, "tool-arrow-down"));
        assertTrue(panel.isCollapsed());
        assertTrue(panel.getStyleName().contains("PanelLayout-collapsed"));
        assertEquals("0px", contentLayer(panel).getStyle().getHeight());
        assertEquals("28px", contentLayer(panel).getStyle().getTop());
        // Once collapsed, the tool is an up arrow; expanding clears the inline height and sets
        // bottom to 0px, so the layer stretches to the panel's foot.
        click(find(root, "tool-arrow-up"));
        assertFalse(panel.isCollapsed());
        assertFalse(panel.getStyleName().contains("collapsed"));
        assertEquals("0px", contentLayer(panel).getStyle().getBottom());
        assertEquals("", contentLayer(panel).getStyle().getHeight());

        // The programmatic collapse and expand leave the same layer styles as the tool clicks.
        panel.collapse();
        assertEquals("0px", contentLayer(panel).getStyle().getHeight());
        panel.expand();
        assertEquals("", contentLayer(panel).getStyle().getHeight());

        // Clicking close fires the handler but leaves the panel and its tools findable; add logs
        // "add"; the pin toggle logs "pin true" and its class changes from tool-pin-down to
        // tool-pin-up.
        click(find(root, "tool-close"));
        click(find(root, "tool-add"));
        click(find(root, "tool-pin-down"));
        assertNotNull(find(root, "tool-pin-up"));
        // The gear click opens the menu, and clicking the built item runs the refresh command and
        // closes the menu again.
        click(find(root, "tool-gear"));
        assertTrue(menuButton.isMenuOpen());
        click(menuItem.getElement());
        assertFalse(menuButton.isMenuOpen());

        // Replacing content calls beforePanelLayoutDetach on the old label while it is still
        // attached, then afterPanelLayoutAttached on the new one.
        panel.setContent(new AwareLabel("second"));
        assertEquals("[attached first true, close true, add, pin true, refresh, detach first true, attached second true]",
                log.toString());

        // removeTool drops only the given tool, and clearTools removes added tools but keeps the
        // arrow and close tools, which setCollapsable and setClosable control.
        panel.removeTool(add);
        assertNull(find(root, "tool-add"));
        panel.clearTools();
        assertNull(find(root, "tool-pin-up"));
        assertNotNull(find(root, "tool-arrow-down"));
        assertNotNull(find(root, "tool-close"));
    }

    public void testCloseToolCollapsableAndNullContent() {
        final PanelLayout panel = attachedPanel();
        AwareLabel content = new AwareLabel("content");
        panel.setContent(content);
        // A custom close tool replaces the default one, so no tool-close element appears and
        // clicking tool-x fires the close handler instead.
        panel.setCloseTool(new PanelLayout.CustomTool("tool-x"));
        panel.setClosable(true);
        panel.addCloseHandler(new CloseHandler<PanelLayout>() {
            public void onClose(CloseEvent<PanelLayout> event) {
                log.add("close");
            }
        });
        Element root = panel.getElement();
        assertNull(find(root, "tool-close"));
        click(find(root, "tool-x"));
        // Turning closable off removes the custom close tool as well.
        panel.setClosable(false);
        assertNull(find(root, "tool-x"));

        panel.setCollapsable(true);
        assertTrue(panel.isCollapsable());
        // Turning collapsable off removes the arrow tool.
        panel.setCollapsable(false);
        assertFalse(panel.isCollapsable());
        assertNull(find(root, "tool-arrow-down"));

        // Null content detaches the old label, which logs "detach content true" while it is still
        // attached.
        panel.setContent(null);
        assertFalse(content.isAttached());
        assertEquals("[attached content true, close, detach content true]", log.toString());
    }

    public void testAnimatedCollapse() {
        final PanelLayout panel = attachedPanel();
        panel.setContent(new Label("content"));
        // With animation on, isCollapsed is true at once, but the layer's inline styles settle
        // only later.
        panel.setAnimationEnabled(true);
        panel.setCollapsable(true);
        click(find(panel.getElement(), "tool-arrow-down"));
        assertTrue(panel.isCollapsed());
        // The test may take up to 10 seconds; two nested 1.5-second timers check the layer after
        // collapse and again after expand, and the inner one ends the test.
        delayTestFinish(10000);
        new Timer() {
            @Override
            public void run() {
                assertEquals("0px", contentLayer(panel).getStyle().getHeight());
                panel.expand();
                new Timer() {
                    @Override
                    public void run() {
                        assertEquals("0px", contentLayer(panel).getStyle().getBottom());
                        assertEquals("", contentLayer(panel).getStyle().getHeight());
                        finishTest();
                    }
                }.schedule(1500);
            }
        }.schedule(1500);
    }
}
