/*
 * Exercises menus by dispatching synthetic DOM mouse events on widgets, then checking a shared log
 * of command output, popup visibility and item visibility. logs() builds Commands that append
 * fixed text to the log, so each test compares the log's toString with the expected order of
 * commands. HideKeyContext is a menu context that records every item key it is asked to update and
 * hides the item whose key matches hiddenKey. This lets tests see which items fireChange reaches.
 * The tests cover a SimpleMenuButton, standalone MenuPopups with submenus, hidden items, submenu
 * placement and close handlers.
 */
package org.taltanex.widget.client.menu;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.button.SimpleMenuButton;
import org.taltanex.widget.client.button.ToolButton;
import org.taltanex.widget.client.menu.item.CheckMenuItem;
import org.taltanex.widget.client.popup.Popup;

public class MenusTest extends WidgetTestCase {

    /**
     * Collects command and handler output in firing order; assertions compare its toString, for
     * example "[open, wrap true]".
     */
    private final List<String> log = new ArrayList<String>();

    /**
     * The returned Command appends text to log when run, so a test can tell which item fired and
     * in what order.
     */
    private Command logs(final String text) {
        return new Command() {
            public void execute() {
                log.add(text);
            }
        };
    }

    /**
     * Fires a synthetic click with zero coordinates and no modifier keys directly on the widget's
     * element.
     */
    private static void click(Widget w) {
        w.getElement().dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
    }

    private static void mouseDown(Widget w) {
        w.getElement().dispatchEvent(Document.get().createMouseDownEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT));
    }

    /**
     * Simulates a full left-button press as mouse over, then down, then up. The first test opens
     * its menu button with this sequence, while items are chosen with a plain click.
     */
    private static void press(Widget w) {
        w.getElement().dispatchEvent(Document.get().createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT, null));
        mouseDown(w);
        w.getElement().dispatchEvent(Document.get().createMouseUpEvent(0, 0, 0, 0, 0, false, false, false, false,
                NativeEvent.BUTTON_LEFT));
    }

    /**
     * The instanceof test runs before the cast, so a menu with no parent or a non-popup parent
     * yields false instead of failing. A menu in a hidden popup also counts as closed.
     */
    private static boolean isOpen(Menu menu) {
        return menu.getParent() instanceof Popup && ((Popup) menu.getParent()).isShowing();
    }

    /**
     * Gives the popup a fixed position before showing it, and returns the same popup so
     * construction and opening can be chained, as in testHiddenItemDoesNotRun.
     */
    private static MenuPopup openPopup(MenuPopup popup) {
        popup.setPopupPosition(10, 10);
        popup.show();
        return popup;
    }

    private static class HideKeyContext extends AbstractMenuContext {
        String hiddenKey;
        final List<String> updated = new ArrayList<String>();

        /**
         * Runs once per item on fireChange. An item stays visible unless its key equals hiddenKey,
         * so while hiddenKey is null every item is shown, because equals(null) is false.
         */
        public void update(MenuItemBase item) {
            updated.add(item.getKey());
            item.setVisible(!item.getKey().equals(hiddenKey));
        }
    }

    /**
     * The menu opens on a press of its button and closes once an item is chosen. The check item
     * flips its state before its command runs, so starting from false the log reads "wrap true".
     */
    public void testMenuButtonItemsCheckItemSubMenuAndContext() {
        ToolButton button = new ToolButton(WidgetImages.Instance.get().icon_OK().createImage());
        SimpleMenuButton menuButton = new SimpleMenuButton(button, true);
        MenuItemBase open = menuButton.getMenu().addItem("open", "Open", logs("open"));
        final CheckMenuItem wrap = new CheckMenuItem("Wrap", false);
        wrap.setCommand(new Command() {
            public void execute() {
                log.add("wrap " + wrap.isSelected());
            }
        });
        menuButton.getMenu().addItem(wrap);
        RootPanel.get().add(menuButton);

        assertFalse(menuButton.isMenuOpen());
        press(button);
        assertTrue(menuButton.isMenuOpen());
        assertTrue(menuButton.getMenu().isAttached());
        click(open);
        assertFalse(menuButton.isMenuOpen());
        press(button);
        click(wrap);
        assertEquals("[open, wrap true]", log.toString());
        assertTrue(wrap.isSelected());

        // Here the context is set on a standalone popup. Setting hiddenKey to "sort" and firing
        // change hides that item but leaves the submenu item visible, because its key differs.
        MenuPopup popup = new MenuPopup(true);
        popup.getMenu().addItem("sort", "Sort", logs("sort"));
        Menu sub = new Menu(true);
        sub.addItem("a", "A", logs("a"));
        MenuItemBase subItem = popup.addSubMenu("More", sub);
        HideKeyContext context = new HideKeyContext();
        popup.setContext(context);
        openPopup(popup);

        // Clicking the submenu item opens sub inside its own showing Popup.
        click(subItem);
        assertTrue(isOpen(sub));
        context.hiddenKey = "sort";
        context.fireChange();
        assertFalse(popup.getMenu().getItems().get(0).isVisible());
        assertTrue(subItem.isVisible());
    }

    /**
     * Invisible items ignore clicks: neither command runs, the check item keeps its initial true
     * state, and the popup stays showing. Once made visible again, the plain item fires.
     */
    public void testHiddenItemDoesNotRun() {
        MenuPopup popup = openPopup(new MenuPopup(false));
        MenuItemBase hidden = popup.getMenu().addItem("x", "X", logs("x"));
        CheckMenuItem check = new CheckMenuItem("C", true);
        check.setCommand(logs("c"));
        popup.getMenu().addItem(check);
        hidden.setVisible(false);
        check.setVisible(false);

        click(hidden);
        click(check);
        assertTrue(log.isEmpty());
        assertTrue(check.isSelected());
        assertTrue(popup.isShowing());

        hidden.setVisible(true);
        click(hidden);
        assertEquals("[x]", log.toString());
    }

    /**
     * One context is shared by two popups, and fireChange visits a, b, c, then d. That order is
     * the first popup's plain item, its check item, its submenu item, then the second popup's
     * item, so update reaches items of both.
     */
    public void testContextUpdateReachesEveryItemOfEveryMenu() {
        HideKeyContext context = new HideKeyContext();
        MenuPopup first = new MenuPopup(true);
        first.getMenu().addItem("a", "A", null);
        first.getMenu().addItem(new CheckMenuItem("b", false));
        first.addSubMenu("c", new Menu(true));
        MenuPopup second = new MenuPopup(true);
        second.getMenu().addItem("d", "D", null);
        first.setContext(context);
        second.setContext(context);

        context.hiddenKey = "d";
        context.fireChange();
        assertEquals("[a, b, c, d]", context.updated.toString());
        assertFalse(second.getMenu().getItems().get(0).isVisible());

        // Switching hiddenKey re-shows d and hides b, showing that each change recomputes every
        // item rather than only hiding more.
        context.hiddenKey = "b";
        context.fireChange();
        assertTrue(second.getMenu().getItems().get(0).isVisible());
        assertFalse(first.getMenu().getItems().get(1).isVisible());
    }

    public void testChoosingItemClosesPopupAndSubMenu() {
        MenuPopup popup = new MenuPopup(true);
        MenuItemBase item = popup.getMenu().addItem("a", "A", logs("a"));
        Menu sub = new Menu(true);
        final CheckMenuItem check = new CheckMenuItem("C", false);
        check.setCommand(new Command() {
            public void execute() {
                log.add("c " + check.isSelected());
            }
        });
        sub.addItem(check);
        MenuItemBase subItem = popup.addSubMenu("More", sub);

        openPopup(popup);
        // Choosing a plain item closes the popup; opening a submenu, by contrast, leaves the
        // parent showing.
        click(item);
        assertFalse(popup.isShowing());

        openPopup(popup);
        click(subItem);
        assertTrue(popup.isShowing());
        assertTrue(isOpen(sub));
        Popup subPopup = (Popup) sub.getParent();
        // The submenu popup is expected to start one pixel inside the parent menu's right edge, at
        // its absolute left plus offset width minus 1.
        assertEquals(popup.getMenu().getAbsoluteLeft() + popup.getMenu().getOffsetWidth() - 1,
                subPopup.getPopupLeft());
        // A mouse-down on a submenu item closes nothing. Only the following click chooses it, and
        // that click closes the submenu popup and the main popup together.
        mouseDown(check);
        assertTrue(popup.isShowing());
        assertTrue(isOpen(sub));
        click(check);
        assertFalse(popup.isShowing());
        assertFalse(isOpen(sub));
        assertEquals("[a, c true]", log.toString());

        openPopup(popup);
        click(subItem);
        // Hiding the parent popup directly also closes an open submenu.
        popup.hide();
        assertFalse(isOpen(sub));
    }

    /**
     * A custom position callback takes over placement. It receives the submenu's popup, the parent
     * menu and the item that opened it, and the position it sets (left 300) is kept.
     */
    public void testSubMenuPositionCallbackGetsMenuAndItem() {
        final MenuPopup popup = new MenuPopup(false);
        final Menu sub = new Menu(true);
        sub.addItem("a", "A", null);
        final MenuItemBase subItem = popup.addSubMenu("More", sub);
        popup.setSubMenuPopupPositionCallback(new Menu.SubMenuPositionCallback() {
            public void setPosition(Popup p, int width, int height, Menu menubar, MenuItemBase item) {
                assertSame(sub.getParent(), p);
                assertSame(popup.getMenu(), menubar);
                assertSame(subItem, item);
                log.add("placed");
                p.setPopupPosition(300, 40);
            }
        });
        openPopup(popup);
        click(subItem);
        assertEquals("[placed]", log.toString());
        assertEquals(300, ((Popup) sub.getParent()).getPopupLeft());
    }

    /**
     * The button content is a FlowPanel, and the menu opens on a plain click here. Each way of
     * closing fires the close handler once, with the menu button as source, and isMenuOpen already
     * reads false inside the handler.
     */
    public void testMenuButtonCloseHandlersAndIsMenuOpen() {
        FlowPanel button = new FlowPanel();
        button.add(new Label("Menu"));
        final SimpleMenuButton menuButton = new SimpleMenuButton(button, true);
        menuButton.getMenu().addItem("a", "A", logs("a"));
        menuButton.addCloseHandler(new CloseHandler<Popup>() {
            public void onClose(CloseEvent<Popup> event) {
                assertSame(menuButton, event.getSource());
                log.add("closed " + menuButton.isMenuOpen());
            }
        });
        Label elsewhere = new Label("elsewhere");
        RootPanel.get().add(menuButton);
        RootPanel.get().add(elsewhere);

        click(button);
        assertTrue(menuButton.isMenuOpen());
        assertTrue(menuButton.getMenu().isAttached());
        click(button);
        assertFalse(menuButton.isMenuOpen());

        click(button);
        // A mouse-down on the button itself leaves the menu open, while one on another widget
        // closes it.
        mouseDown(button);
        assertTrue(menuButton.isMenuOpen());
        mouseDown(elsewhere);
        assertFalse(menuButton.isMenuOpen());

        click(button);
        click(menuButton.getMenu().getItems().get(0));
        assertFalse(menuButton.isMenuOpen());
        // The item's command "a" is logged before the third close notification, so the command
        // runs before the menu reports closing.
        assertEquals("[closed false, closed false, a, closed false]", log.toString());
    }
}
