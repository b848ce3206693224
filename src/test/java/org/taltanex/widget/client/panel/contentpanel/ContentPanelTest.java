/*
 * Drives ContentPanel through its public API and through synthetic clicks on its tool elements,
 * which are located with the inherited find helper by names such as "Content" or "tool-close".
 * Clicks are checked through a shared log list. Collapse state is read from the content cell's
 * visibility and from style names, and layout propagation from LayoutLabel's counter. Separate
 * tests cover the flex panel, the fixed-size panel and the rules for adding and removing tool
 * buttons.
 */
package org.taltanex.widget.client.panel.contentpanel;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;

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
import org.taltanex.widget.client.panel.HasLayout;
import org.taltanex.widget.client.panel.Scrolling;

public class ContentPanelTest extends WidgetTestCase {

    private final List<String> log = new ArrayList<String>();
    /**
     * Assigned only when the gear tool's builder runs build, and read after the gear menu has been
     * opened.
     */
    private MenuItemBase menuItem;

    /**
     * Dispatches a synthetic click on a raw element, since the tools are located as DOM elements
     * rather than widgets.
     */
    static void click(Element element) {
        element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
    }

    /**
     * A Label that counts layout() calls, so a test can check that the panel's layout reaches its
     * content. Tests compare before and after values rather than an exact count.
     */
    private static class LayoutLabel extends Label implements HasLayout {
        int layouts;

        LayoutLabel(String text) {
            super(text);
        }

        public void layout() {
            layouts++;
        }
    }

    private ClickHandler logClick(final String name) {
        return new ClickHandler() {
            public void onClick(ClickEvent event) {
                log.add(name);
            }
        };
    }

    public void testPanelAsUsed() {
        Image icon = WidgetImages.Instance.get().icon_OK().createImage();
        final ContentPanel panel = new ContentPanel("Orders", icon);
        LayoutLabel content = new LayoutLabel("order list");
        panel.setContent(content);
        panel.setCollapsable(true);
        panel.setClosable(true);
        panel.addCloseHandler(new CloseHandler<ContentPanel>() {
            public void onClose(CloseEvent<ContentPanel> event) {
                log.add("close " + (event.getTarget() == panel));
            }
        });
        panel.addTool(ContentPanel.Tools.ADD, logClick("add"));
        panel.addToggleTool(ContentPanel.ToggleTools.PIN, new ToggleHandler() {
            public void onToggle(ToggleEvent event) {
                log.add("pin " + event.isDown());
            }
        });
        SimpleMenuButton menuButton = panel.addMenuTool(ContentPanel.Tools.GEAR, new MenuBuilder() {
            public void build(Menu menu) {
                menuItem = menu.addItem("refresh", "Refresh", new Command() {
                    public void execute() {
                        log.add("refresh");
                    }
                });
            }
        });
        RootPanel.get().add(panel);
        Element root = panel.getElement();

        assertTrue(root.getClassName().contains("ContentPanel"));
        assertEquals("Orders", find(root, "Label").getInnerText());
        assertTrue(find(root, "Image").isOrHasChild(icon.getElement()));
        Element contentCell = find(root, "Content");
        assertTrue(contentCell.isOrHasChild(content.getElement()));

        // The collapse tool swaps arrows: after collapsing, arrow-down is gone and arrow-up
        // expands again. In flex mode, ContentPanel-flex-collapsed is present only while
        // collapsed.
        click(find(root, "tool-arrow-down"));
        assertTrue(panel.isCollapsed());
        assertFalse(UIObject.isVisible(contentCell));
        assertTrue(panel.getStyleName().contains("ContentPanel-flex-collapsed"));
        assertNull(find(root, "tool-arrow-down"));
        click(find(root, "tool-arrow-up"));
        assertFalse(panel.isCollapsed());
        assertTrue(UIObject.isVisible(contentCell));
        assertFalse(panel.getStyleName().contains("collapsed"));

        // Calling collapse and expand directly hides and shows the same content cell as the tool
        // does.
        panel.collapse();
        assertTrue(panel.isCollapsed());
        assertFalse(UIObject.isVisible(contentCell));
        panel.expand();
        assertTrue(UIObject.isVisible(contentCell));

        // Each tool click appends to log in order, and the close handler sees the panel itself as
        // target. The pin toggle reports down true on its first click and swaps its element to
        // tool-pin-up.
        click(find(root, "tool-close"));
        click(find(root, "tool-add"));
        click(find(root, "tool-pin-down"));
        assertNotNull(find(root, "tool-pin-up"));
        assertFalse(menuButton.isMenuOpen());
        click(find(root, "tool-gear"));
        assertTrue(menuButton.isMenuOpen());
        click(menuItem.getElement());
        assertFalse(menuButton.isMenuOpen());
        assertEquals("[close true, add, pin true, refresh]", log.toString());

        panel.setContentPadding("5px");
        panel.setContentVerticalScrolling(Scrolling.AUTO);
        panel.setContentHorizontalScrolling(Scrolling.HIDDEN);
        panel.setShowBorder(true);
        // Padding and scrolling are applied to the content's parent element, which the assertions
        // read back. A single padding value applies to each side checked.
        Element pane = content.getElement().getParentElement();
        assertEquals("5px", pane.getStyle().getPaddingLeft());
        assertEquals("5px", pane.getStyle().getPaddingBottom());
        assertEquals("auto", pane.getStyle().getProperty("overflowY"));
        assertEquals("hidden", pane.getStyle().getProperty("overflowX"));
        assertEquals("1px", root.getStyle().getBorderWidth());

        int before = content.layouts;
        panel.layout();
        assertTrue(content.layouts > before);
    }

    public void testFixedModeCollapseAndLayout() {
        // The boolean constructor gives fixed mode: collapsing adds ContentPanel-collapsed without
        // the flex variant.
        ContentPanel panel = new ContentPanel("Fixed", true);
        panel.setPixelSize(200, 300);
        LayoutLabel content = new LayoutLabel("content");
        panel.setContent(content);
        panel.setCollapsable(true);
        RootPanel.get().add(panel);
        Element pane = find(panel.getElement(), "Content");
        assertTrue(pane.isOrHasChild(content.getElement()));

        click(find(panel.getElement(), "tool-arrow-down"));
        assertTrue(panel.isCollapsed());
        assertFalse(UIObject.isVisible(pane));
        assertTrue(panel.getStyleName().contains("ContentPanel-collapsed"));
        assertFalse(panel.getStyleName().contains("flex-collapsed"));
        panel.expand();
        assertTrue(UIObject.isVisible(pane));
        assertFalse(panel.getStyleName().contains("collapsed"));

        // Four padding values map to top, right, bottom, left in that order, so 1px, 2px, 3px, 4px
        // read back per side as asserted.
        panel.setContentPadding("1px", "2px", "3px", "4px");
        assertEquals("1px", pane.getStyle().getPaddingTop());
        assertEquals("2px", pane.getStyle().getPaddingRight());
        assertEquals("3px", pane.getStyle().getPaddingBottom());
        assertEquals("4px", pane.getStyle().getPaddingLeft());

        int before = content.layouts;
        panel.layout();
        assertTrue(content.layouts > before);
    }

    public void testButtonRules() {
        ContentPanel panel = new ContentPanel("Rules");
        panel.setCollapsable(true);
        panel.setClosable(true);
        ContentPanel.ToolButton add = panel.addTool(ContentPanel.Tools.ADD, logClick("add"));
        RootPanel.get().add(panel);
        Element root = panel.getElement();

        // Without setShowBorder, the border width starts at zero.
        assertTrue(root.getStyle().getBorderWidth().startsWith("0"));
        // A disabled tool ignores the click and carries the transparent-50 style; only the click
        // after re-enabling is logged.
        add.setEnabled(false);
        click(add.getElement());
        assertTrue(add.getStyleName().contains("transparent-50"));
        add.setEnabled(true);
        click(add.getElement());
        assertEquals("[add]", log.toString());

        // clearTools removes added tools but keeps the collapse and close tools. Those go only
        // when their flags are switched off.
        panel.clearTools();
        assertNull(find(root, "tool-add"));
        assertNotNull(find(root, "tool-arrow-down"));
        assertNotNull(find(root, "tool-close"));

        panel.setClosable(false);
        assertNull(find(root, "tool-close"));
        panel.setCollapsable(false);
        assertNull(find(root, "tool-arrow-down"));

        panel.setTitle("Renamed");
        assertEquals("Renamed", find(root, "Label").getInnerText());
    }
}
