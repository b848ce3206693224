/*
 * Lays out a main content widget with collapsible side and bottom windows, each toggled by its own
 * button. A two-row table holds a left button gutter, the split-panel center and a right gutter in
 * the top row, and a status bar across the bottom row. Each registered window shares its id with a
 * toggle button, and at most one window per position is shown at a time, tracked in the three
 * current-window fields. Showing a window restores its stored size into the split position, and
 * hiding it saves the dragged split position back into the window.
 */
package org.taltanex.widget.client.panel.windowingsystem;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.panel.split.horizontal.dble.DoubleHorizontalSplitPanel;
import org.taltanex.widget.client.panel.split.vertical.SimpleVerticalSplitPanel;

/**
 * A windowing system with a center content and configurable windows at the left, right or bottom end.
 */
@Deprecated
public class WindowingSystem extends Composite {

    /**
     * Only LEFT and RIGHT are matched explicitly; every switch here sends any other value to its
     * bottom branch.
     */
    public static enum Position {
        LEFT, RIGHT, BOTTOM
    }

    /**
     * Serves as the gutter column width, the width of left and right window buttons, and the side
     * gaps of the status bar, so these line up.
     */
    public static final String GUTTER_WIDTH = "25px";
    public static final String STATUS_BAR_HEIGHT = "25px";
    /**
     * Created once in the constructor and never replaced; addWindow adds buttons to them and
     * reveals their table cells.
     */
    private VerticalButtonPanel leftGutter;
    private VerticalButtonPanel rightGutter;
    private StatusBarPanel statusBar;
    private SimpleVerticalSplitPanel verticalSplitPanel;
    private DoubleHorizontalSplitPanel horizontalSplitPanel;
    private SimplePanel leftContentPane;
    private SimplePanel rightContentPane;
    private SimplePanel bottomContentPane;
    /**
     * Each holds the window shown at that position, or null when none is; the isWindowShown
     * methods and the hide methods rely on this.
     */
    private Window currentLeftWindow;
    private Window currentRightWindow;
    private Window currentBottomWindow;
    /**
     * Keyed by the WindowSpec id; addWindow fills both maps together, so an id in one is always in
     * the other.
     */
    private Map<String, ToggleButton> buttonById = new HashMap<String, ToggleButton>();
    private Map<String, Window> windowById = new HashMap<String, Window>();
    private FlexTable main = new FlexTable();

    /**
     * Creates a windowing system with the given widget as the main content.
     * @param mainContent The main content
     */
    public WindowingSystem(Widget mainContent) {
        // Builds a 2-by-3 grid: row 0 holds left gutter, center and right gutter, and row 1 has
        // one cell spanning all three columns for the status bar.
        main.insertRow(0);
        main.insertCell(0, 0);
        main.insertCell(0, 1);
        main.insertCell(0, 2);
        main.insertRow(1);
        main.insertCell(1, 0);
        main.getFlexCellFormatter().setColSpan(1, 0, 3);
        main.setCellPadding(0);
        main.setCellSpacing(0);
        leftGutter = new VerticalButtonPanel();
        leftGutter.setSize("100%", "100%");
        main.setWidget(0, 0, leftGutter);
        main.getCellFormatter().setWidth(0, 0, GUTTER_WIDTH);
        // The gutter stays hidden until addWindow registers a LEFT window; the right gutter and
        // status bar follow the same rule for their positions.
        main.getCellFormatter().setVisible(0, 0, false);
        rightGutter = new VerticalButtonPanel();
        rightGutter.setSize("100%", "100%");
        main.setWidget(0, 2, rightGutter);
        main.getCellFormatter().setWidth(0, 2, GUTTER_WIDTH);
        main.getCellFormatter().setVisible(0, 2, false);
        statusBar = new StatusBarPanel();
        statusBar.setSize("100%", "100%");
        main.setWidget(1, 0, statusBar);
        main.getCellFormatter().setHeight(1, 0, STATUS_BAR_HEIGHT);
        main.getCellFormatter().setVisible(1, 0, false);
        horizontalSplitPanel = new DoubleHorizontalSplitPanel();
        verticalSplitPanel = new SimpleVerticalSplitPanel();
        leftContentPane = new SimplePanel();
        rightContentPane = new SimplePanel();
        bottomContentPane = new SimplePanel();
        // The horizontal split holds left pane, main content and right pane, and sits as the top
        // part of the vertical split whose bottom is the bottom pane; all side panes start hidden.
        horizontalSplitPanel.setLeftWidget(leftContentPane);
        horizontalSplitPanel.setCenterWidget(mainContent);
        horizontalSplitPanel.setRightWidget(rightContentPane);
        horizontalSplitPanel.setLeftWidgetVisible(false);
        horizontalSplitPanel.setRightWidgetVisible(false);
        verticalSplitPanel.setTopWidget(horizontalSplitPanel);
        verticalSplitPanel.setBottomWidget(bottomContentPane);
        verticalSplitPanel.setBottomWidgetVisible(false);
        SimplePanel centerPanel = new SimplePanel();
        centerPanel.setWidget(verticalSplitPanel);
        verticalSplitPanel.setHeight("100%");
        centerPanel.setHeight("100%");
        DOM.setStyleAttribute(centerPanel.getElement(), "padding", "1px");
        DOM.setStyleAttribute(verticalSplitPanel.getElement(), "border", "1px solid silver");
        main.setWidget(0, 1, centerPanel);
        // A full-width center column leaves the gutters at their fixed GUTTER_WIDTH.
        main.getCellFormatter().setWidth(0, 1, "100%");
        initWidget(main);
        setStylePrimaryName("WindowingSystem");
    }

    /**
     * Add a window with the specified WindowSpec
     * @param spec The specification of the windows contents
     */
    public void addWindow(final WindowSpec spec) {
        // The WindowButton's own group handler was registered in its constructor, so it runs
        // before this handler on each click.
        final Window window = new Window(spec);
        final ToggleButton button = createWindowButton(spec);
        button.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Hiding first releases the button of whatever window occupies this position; if
                // that was this window, the click has already raised the button and nothing is
                // shown again.
                if (isWindowShown(spec.getPosition())) {
                    hideWindow(spec.getPosition());
                }
                if (button.isDown()) {
                    showDrawer(window);
                }
            }
        });
        // Example: a RIGHT spec gets a button GUTTER_WIDTH wide in the right gutter and makes
        // column 2 visible; a BOTTOM spec goes into the status bar instead.
        switch (spec.getPosition()) {
            case LEFT:
                button.setWidth(GUTTER_WIDTH);
                leftGutter.add(button);
                main.getCellFormatter().setVisible(0, 0, true);
                break;
            case RIGHT:
                button.setWidth(GUTTER_WIDTH);
                rightGutter.add(button);
                main.getCellFormatter().setVisible(0, 2, true);
                break;
            default:
                button.setHeight(STATUS_BAR_HEIGHT);
                statusBar.addButton(button);
                main.getCellFormatter().setVisible(1, 0, true);
                break;
        }
        windowById.put(spec.getId(), window);
        buttonById.put(spec.getId(), button);
    }

    /**
     * Show or hide the button for the specified WindowSpec
     * @param id The id of the WindowSpec
     * @param available <code>true</code> if button should be available
     */
    public void setWindowAvailable(String id, boolean available) {
        // Hiding goes through showWindow(id, false), which closes whatever is shown at this
        // window's position.
        if (isWindowShown(id) && !available) {
            hideWindow(id);
        }
        buttonById.get(id).setVisible(available);
    }

    /**
     * Show only the buttons for the given list of WindowSpec ids
     * @param ids A list of WindowSpec ids
     */
    public void setAvailableWindows(List<String> ids) {
        // Only registered ids are visited, so ids in the list with no window are ignored; every
        // registered id not in the list gets its window closed and its button hidden.
        for (String id : windowById.keySet()) {
            if (!ids.contains(id)) {
                if (isWindowShown(id)) {
                    hideWindow(id);
                }
                buttonById.get(id).setVisible(false);
            } else {
                buttonById.get(id).setVisible(true);
            }
        }
    }

    /**
     * Add a button to the status bar
     * @param button The button to be added
     */
    public void addStatusBarButton(Widget button) {
        statusBar.addButton(button);
    }

    /**
     * Set the message in the status bar
     * @param message The message to be set in the status bar
     */
    public void setStatusBarText(String message) {
        // The message is set as HTML, not as plain text.
        statusBar.setMessage(message);
    }

    /**
     * Show or hide a window with the given WindowSpec id
     * @param id The id of the WindowSpec to be shown
     * @param show <code>true</code> to show the window, <code>false</code> to hide it
     */
    public void showWindow(String id, boolean show) {
        Window window = windowById.get(id);
        // Hiding only happens when this very window is the one shown; a request to hide a window
        // that is not shown does nothing.
        if (isWindowShown(id) && !show) {
            hideWindow(window.getPosition());
            return;
        }
        if (show) {
            // Clears the slot first so the previously shown window at this position saves its size
            // and releases its button. setDown does not fire a click, so the button is pressed
            // here directly.
            hideWindow(window.getPosition());
            ToggleButton button = buttonById.get(id);
            button.setDown(true);
            showDrawer(window);
        }
    }

    private ToggleButton createWindowButton(WindowSpec spec) {
        return new WindowButton(spec.getId(), spec.getPosition());
    }

    private void hideWindow(String id) {
        showWindow(id, false);
    }

    private void hideWindow(Position position) {
        switch (position) {
            case LEFT:
                hideLeftWindow();
                break;
            case RIGHT:
                hideRightWindow();
                break;
            default:
                hideBottomWindow();
                break;
        }
    }

    private void hideLeftWindow() {
        // Example: if the user dragged the left split to 240, the window's size becomes "240px"
        // and showOnLeft restores that width next time.
        int width = horizontalSplitPanel.getLeftSplitPosition();
        if (currentLeftWindow != null) {
            currentLeftWindow.setSize(width + "px");
            buttonById.get(currentLeftWindow.getId()).setDown(false);
        }
        horizontalSplitPanel.setLeftWidgetVisible(false);
        currentLeftWindow = null;
    }

    private void hideRightWindow() {
        int width = horizontalSplitPanel.getRightSplitPosition();
        if (currentRightWindow != null) {
            currentRightWindow.setSize(width + "px");
            buttonById.get(currentRightWindow.getId()).setDown(false);
        }
        horizontalSplitPanel.setRightWidgetVisible(false);
        currentRightWindow = null;
    }

    private void hideBottomWindow() {
        // The vertical split position is saved as the window's height, in the same "Npx" form as
        // the side widths.
        int height = verticalSplitPanel.getSplitPosition();
        if (currentBottomWindow != null) {
            currentBottomWindow.setSize(height + "px");
            buttonById.get(currentBottomWindow.getId()).setDown(false);
        }
        verticalSplitPanel.setBottomWidgetVisible(false);
        currentBottomWindow = null;
    }

    private boolean isWindowShown(Position position) {
        switch (position) {
            case LEFT:
                return currentLeftWindow != null;
            case RIGHT:
                return currentRightWindow != null;
            default:
                return currentBottomWindow != null;
        }
    }

    private boolean isWindowShown(String id) {
        // Compares by identity against the three current-window fields, so the window is shown
        // only if it is the exact instance held in one of them.
        Window window = windowById.get(id);
        return currentBottomWindow == window || currentLeftWindow == window || currentRightWindow == window;
    }

    /**
     * Routes by the window's position; non-LEFT, non-RIGHT windows go to the bottom pane.
     */
    private void showDrawer(Window window) {
        switch (window.getPosition()) {
            case LEFT:
                showOnLeft(window);
                break;
            case RIGHT:
                showOnRight(window);
                break;
            default:
                showOnBottom(window);
                break;
        }
    }

    /**
     * The pane becomes visible before its split position is set; the size is the spec's preferred
     * size until a hide stores the dragged one.
     */
    private void showOnLeft(Window window) {
        leftContentPane.setWidget(window.getContent());
        horizontalSplitPanel.setLeftWidgetVisible(true);
        horizontalSplitPanel.setLeftSplitPosition(window.getSize());
        currentLeftWindow = window;
    }

    private void showOnRight(Window window) {
        rightContentPane.setWidget(window.getContent());
        horizontalSplitPanel.setRightWidgetVisible(true);
        horizontalSplitPanel.setRightSplitPosition(window.getSize());
        currentRightWindow = window;
    }

    private void showOnBottom(Window window) {
        bottomContentPane.setWidget(window.getContent());
        verticalSplitPanel.setBottomWidgetVisible(true);
        verticalSplitPanel.setSplitPosition(window.getSize());
        currentBottomWindow = window;
    }

    /**
     * Buttons of the same position act as a radio group: pressing one releases the previously
     * pressed one. Each windowing system has its own groups.
     */
    private Map<String, WindowButton> buttonByGroup = new HashMap<String, WindowButton>();

    /**
     * Its click handler keeps buttonByGroup in step: a second click on the pressed button clears
     * the group, and a click on another button releases the one pressed before.
     */
    private class WindowButton extends ToggleButton {

        private String group;

        private WindowButton(String id, Position position) {
            setStylePrimaryName("WindowButton-" + id);
            addStyleDependentName(position.name().toLowerCase());
            addStyleName("WindowButton");
            addStyleName("WindowButton-" + position.name().toLowerCase());
            // The group is the position name, so all LEFT buttons of this windowing system form
            // one group, all RIGHT buttons another, and so on.
            group = position.name();
            addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    WindowButton currentButton = buttonByGroup.get(group);
                    if (currentButton == WindowButton.this) {
                        // Unselecting a button
                        buttonByGroup.put(group, null);
                        return;
                    }
                    // Example: with LEFT button A pressed, clicking LEFT button B raises A and,
                    // since B is now down, records B for group "LEFT".
                    if (currentButton != null) {
                        currentButton.setDown(false);
                    }
                    if (isDown()) {
                        buttonByGroup.put(group, WindowButton.this);
                    }
                }
            });
        }

        @Override
        public void setFocus(boolean focused) {
            // Focus requests are ignored
        }
    }

    private class VerticalButtonPanel extends Composite {

        private VerticalPanel buttonsPane = new VerticalPanel();

        private VerticalButtonPanel() {
            buttonsPane.setWidth("100%");
            SimplePanel main = new SimplePanel();
            main.add(buttonsPane);
            initWidget(main);
        }

        public void add(Widget button) {
            buttonsPane.add(button);
        }
    }

    /**
     * Message on the left and buttons on the right, framed by GUTTER_WIDTH gaps on both ends.
     */
    private class StatusBarPanel extends Composite {

        private HorizontalPanel main = new HorizontalPanel();
        private HTML messageLabel;
        private HorizontalPanel buttons;

        private StatusBarPanel() {
            main.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
            LayoutUtils.addGap(main, GUTTER_WIDTH);
            messageLabel = new HTML();
            messageLabel.addStyleName("floating-left");
            main.add(messageLabel);
            buttons = new HorizontalPanel();
            main.add(buttons);
            main.setCellHorizontalAlignment(buttons, HorizontalPanel.ALIGN_RIGHT);
            LayoutUtils.addGap(main, GUTTER_WIDTH);
            initWidget(main);
            setStylePrimaryName("StatusBarPanel");
        }

        public void addButton(Widget button) {
            button.addStyleName("floating-right");
            // Each new button is inserted at index 0, so the most recently added button comes
            // first in the button row.
            buttons.insert(button, 0);
        }

        public void setMessage(String message) {
            messageLabel.setHTML(message);
        }
    }

    /**
     * Holds one registered window; only size changes after construction, and it is a CSS length
     * string such as "240px".
     */
    private class Window {

        private String id;
        private Widget content;
        /**
         * Starts as the spec's preferred size and is overwritten with the split position each time
         * the window is hidden while shown.
         */
        private String size;
        private Position position;

        private Window(WindowSpec spec) {
            this(spec.getId(), spec.getContent(), spec.getPreferredSize(), spec.getPosition());
        }

        private Window(String id, Widget content, String size, Position position) {
            this.id = id;
            this.content = content;
            this.size = size;
            this.position = position;
        }

        public String getId() {
            return id;
        }

        public Widget getContent() {
            return content;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public Position getPosition() {
            return position;
        }
    }

}
