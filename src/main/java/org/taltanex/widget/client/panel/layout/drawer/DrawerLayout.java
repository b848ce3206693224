/*
 * Arranges a central content area with left, right and bottom drawer slots and the toggle buttons
 * that open them. An outer dock holds two button gutters and a status bar around an inner split,
 * which holds the three slot panels around the content. Showing a drawer first closes whatever
 * drawer fills its slot, then places its widget there and opens the slot at the drawer's
 * remembered size; closing stores the slot's size back on that drawer. Open and close completions
 * are reported through callbacks passed on as deferred commands, and three fields track which
 * drawer holds each slot.
 */
package org.taltanex.widget.client.panel.layout.drawer;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

import org.taltanex.widget.client.panel.layout.CompletionCallback;
import org.taltanex.widget.client.panel.layout.DockLayout;
import org.taltanex.widget.client.panel.layout.SplitLayout;
import org.taltanex.widget.client.panel.layout.animation.AnimationDurationFunction;

public class DrawerLayout extends ResizeComposite {
    /**
     * Width given to each gutter in the dock and to each side button; the status bar height plays
     * the same role for bottom buttons.
     */
    public static final int GUTTER_WIDTH = 25;
    public static final int STATUS_BAR_HEIGHT = 25;
    private DockLayout main;
    private SplitLayout split;
    private Gutter leftGutter;
    private Gutter rightGutter;
    private StatusBar statusBar;
    private SimplePanel content;
    private SimplePanel leftDrawerContent;
    private SimplePanel rightDrawerContent;
    private SimplePanel bottomDrawerContent;

    public static enum Position {
        RIGHT, LEFT, BOTTOM
    }

    /**
     * Keyed by drawer id; only drawers that are not buttonless have an entry, so lookups must
     * allow for a missing button.
     */
    private Map<String, ToggleButton> buttonById = new HashMap<String, ToggleButton>();
    private Map<String, RuntimeDrawer> runtimeDrawerById = new HashMap<String, RuntimeDrawer>();
    /**
     * The drawer whose widget currently fills each slot, or null when that slot is closed; set
     * only once an open finishes and cleared only once a close finishes.
     */
    private RuntimeDrawer currentLeftDrawer;
    private RuntimeDrawer currentRightDrawer;
    private RuntimeDrawer currentBottomDrawer;

    public DrawerLayout() {
        main = new DockLayout();
        split = new SplitLayout();
        leftGutter = new Gutter(true);
        rightGutter = new Gutter(false);
        statusBar = new StatusBar();
        // Gutters and the status bar start hidden and are shown only when a button is added or,
        // for the status bar, a message is set.
        main.addEast(rightGutter, GUTTER_WIDTH);
        main.setWidgetVisible(rightGutter, false);
        main.addWest(leftGutter, GUTTER_WIDTH);
        main.setWidgetVisible(leftGutter, false);
        main.addSouth(statusBar, STATUS_BAR_HEIGHT);
        main.setWidgetVisible(statusBar, false);
        main.add(split);
        main.getWidgetContainerElement(split).addClassName("drawersWrapper");

        leftDrawerContent = new SimplePanel();
        leftDrawerContent.setSize("100%", "100%");
        rightDrawerContent = new SimplePanel();
        rightDrawerContent.setSize("100%", "100%");
        bottomDrawerContent = new SimplePanel();
        bottomDrawerContent.setSize("100%", "100%");
        content = new SimplePanel();
        content.setStylePrimaryName("Content");

        // Each slot panel starts at size zero and hidden; showDrawer later opens it to the
        // drawer's size.
        split.addSouth(bottomDrawerContent, 0);
        split.addEast(rightDrawerContent, 0);
        split.addWest(leftDrawerContent, 0);
        split.add(content);
        split.setWidgetVisible(rightDrawerContent, false);
        split.setWidgetVisible(leftDrawerContent, false);
        split.setWidgetVisible(bottomDrawerContent, false);

        initWidget(main);
        setStylePrimaryName("DrawerLayout");


    }

    public void setAnimationDurationFunction(AnimationDurationFunction animationDurationFunction) {
        split.setAnimationDurationFunction(animationDurationFunction);
    }

    /**
     * Registers a drawer under its id and, unless it is buttonless, adds a toggle button to the
     * left gutter, right gutter or status bar according to its position; a duplicate id overwrites
     * the earlier entries in both maps.
     */
    public void addDrawer(final Drawer drawer) {
        final RuntimeDrawer runtimeDrawer = new RuntimeDrawer(this, drawer);
        if (!drawer.isButtonless()) {
            final ToggleButton button = new DrawerButton(drawer.getId(), drawer.getPosition());
            button.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // Down means this click pressed the button, so the drawer opens; up closes
                    // whatever drawer holds that position's slot.
                    if (button.isDown()) {
                        showDrawer(runtimeDrawer, null);
                    } else {
                        hideDrawer(runtimeDrawer.getDrawer().getPosition());
                    }
                }
            });
            switch (drawer.getPosition()) {
                case LEFT:
                    button.getElement().getStyle().setWidth(GUTTER_WIDTH, Style.Unit.PX);
                    leftGutter.add(button);
                    break;
                case RIGHT:
                    button.getElement().getStyle().setWidth(GUTTER_WIDTH, Style.Unit.PX);
                    rightGutter.add(button);
                    break;
                default:
                    button.getElement().getStyle().setHeight(STATUS_BAR_HEIGHT, Style.Unit.PX);
                    statusBar.addButton(button);
            }
            buttonById.put(drawer.getId(), button);
        }

        runtimeDrawerById.put(drawer.getId(), runtimeDrawer);
    }

    /**
     * Unregisters the drawer at once and returns its descriptor immediately, while the slot closes
     * and the button is removed only after that close finishes; the id must be registered, or the
     * lookup returns null and the call throws.
     */
    public Drawer removeDrawer(final String id) {
        final RuntimeDrawer rtDrawer = runtimeDrawerById.remove(id);
        // Closing goes by position, so the slot is closed even if another drawer on the same side
        // currently fills it.
        hideDrawer(rtDrawer.getDrawer().getPosition(), new CompletionCallback() {
            @Override
            public void onComplete() {
                ToggleButton button = buttonById.remove(id);
                if (button != null) {
                    switch (rtDrawer.getDrawer().getPosition()) {
                        case LEFT:
                            leftGutter.remove(button);
                            break;
                        case RIGHT:
                            rightGutter.remove(button);
                            break;
                        default:
                            statusBar.removeButton(button);
                    }
                }
            }
        });
        return rtDrawer.getDrawer();
    }

    /**
     * Closes all slots in turn and only then empties both maps, both gutters and the status bar,
     * including its message.
     */
    public void clear() {
        hideAllDrawers(new CompletionCallback() {
            @Override
            public void onComplete() {
                runtimeDrawerById.clear();
                buttonById.clear();
                leftGutter.clear();
                rightGutter.clear();
                statusBar.clear();

            }
        });
    }

    /**
     * Passes a no-op callback, because the two-argument form calls its callback without a null
     * check.
     */
    public void hideDrawer(final Position position) {
        hideDrawer(position, CompletionCallback.NO_OP);
    }

    /**
     * Closes the slot for the given position and clears its current-drawer field; the callback,
     * which must not be null, runs as a deferred command after the close completes.
     */
    public void hideDrawer(final Position position, final CompletionCallback callback) {
        switch (position) {
            case LEFT:
                hideDrawer(leftDrawerContent, currentLeftDrawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentLeftDrawer = null;
                        // Deferring runs the caller's callback after the current browser event has
                        // been handled, with the current-drawer field already cleared.
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                callback.onComplete();
                            }
                        });

                    }
                });
                break;
            case RIGHT:
                hideDrawer(rightDrawerContent, currentRightDrawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentRightDrawer = null;
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                callback.onComplete();
                            }
                        });

                    }
                });
                break;
            default:
                hideDrawer(bottomDrawerContent, currentBottomDrawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentBottomDrawer = null;
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                callback.onComplete();
                            }
                        });

                    }
                });
        }
    }

    /**
     * Chains the three closes so each starts only when the previous one has completed, left then
     * right then bottom, after which the caller's callback runs.
     */
    public void hideAllDrawers(final CompletionCallback callback) {
        hideDrawer(Position.LEFT, new CompletionCallback() {
            @Override
            public void onComplete() {
                hideDrawer(Position.RIGHT, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        hideDrawer(Position.BOTTOM, callback);
                    }
                });
            }
        });
    }

    /**
     * An unknown id is ignored.
     */
    public void showDrawer(String id) {
        RuntimeDrawer drawer = runtimeDrawerById.get(id);
        if (drawer != null) {
            showDrawer(drawer, CompletionCallback.NO_OP);
        }
    }

    /**
     * For an unknown id the callback is never called.
     */
    public void showDrawer(String id, CompletionCallback callback) {
        RuntimeDrawer drawer = runtimeDrawerById.get(id);
        if (drawer != null) {
            showDrawer(drawer, callback);
        }
    }

    /**
     * Setting any message, even an empty one, makes the status bar visible.
     */
    public void setStatusMessage(String message) {
        statusBar.setMessage(message);
    }

    public void setContent(Widget content) {
        this.content.setWidget(content);
    }

    /**
     * Empties the message text but leaves the status bar's visibility unchanged.
     */
    public void clearStatusMessage() {
        statusBar.setMessage("");
    }

    /**
     * Only keeps the bar from being hidden when buttons go away or it is cleared; it does not show
     * the bar itself.
     */
    public void setAlwaysShowStatusBar(boolean alwaysShowStatusBar) {
        statusBar.setAlwaysVisible(alwaysShowStatusBar);
    }

    public boolean isAlwaysShowStatusBar() {
        return statusBar.isAlwaysVisible();
    }

    /**
     * Dispatches on the drawer's position; once the open completes, the drawer is recorded as that
     * slot's current drawer and the callback, which may be null as it is for button clicks, runs
     * as a deferred command.
     */
    private void showDrawer(final RuntimeDrawer drawer, final CompletionCallback callback) {
        switch (drawer.getDrawer().getPosition()) {
            case LEFT:
                showDrawer(leftDrawerContent, currentLeftDrawer, drawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentLeftDrawer = drawer;
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                if (callback != null) {
                                    callback.onComplete();
                                }

                            }
                        });
                    }
                });
                break;
            case RIGHT:
                showDrawer(rightDrawerContent, currentRightDrawer, drawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentRightDrawer = drawer;
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                if (callback != null) {
                                    callback.onComplete();
                                }

                            }
                        });

                    }
                });
                break;
            default:
                showDrawer(bottomDrawerContent, currentBottomDrawer, drawer, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        currentBottomDrawer = drawer;
                        DeferredCommand.addCommand(new Command() {
                            @Override
                            public void execute() {
                                if (callback != null) {
                                    callback.onComplete();
                                }

                            }
                        });
                    }
                });
        }
    }

    /**
     * If the requested drawer already fills the slot, returns at once without calling the
     * callback. Otherwise closes the slot, sets the drawer's widget and opens the slot to the
     * drawer's remembered size: 300 for a fresh drawer with the default preferred size, or 240 if
     * the slot measured 240 when that drawer was last closed.
     */
    private void showDrawer(final SimplePanel drawerContent, RuntimeDrawer currentDrawer, final RuntimeDrawer drawer, final CompletionCallback callback) {
        if (currentDrawer == drawer) {
            return;
        }
        // Closing first releases the previous drawer's button and saves its size before its widget
        // is replaced.
        hideDrawer(drawerContent, currentDrawer, new CompletionCallback() {
            @Override
            public void onComplete() {
                Widget widget = drawer.getContentWidget();
                drawerContent.setWidget(widget);
                // Decorated drawers arrive as a DrawerPane, which is stretched to fill the slot
                // panel; other content widgets are not resized here.
                if (widget instanceof DrawerPane) {
                    widget.setSize("100%", "100%");
                }
                split.openWidget(drawerContent, drawer.getSize(), callback);
            }
        });


    }

    /**
     * Reads the slot's size, closes the slot, and once the close completes releases the closing
     * drawer's button and stores that size on it for its next open; this also runs when the slot
     * is empty and currentDrawer is null.
     */
    private void hideDrawer(Widget drawerContent, final RuntimeDrawer currentDrawer, final CompletionCallback callback) {
        // Read before closeWidget runs, so the stored value is the size shown before the close
        // began.
        final int size = split.getWidgetSize(drawerContent);
        split.closeWidget(drawerContent, new CompletionCallback() {
            @Override
            public void onComplete() {
                if (currentDrawer != null) {
                    // Buttonless drawers have no map entry, so the lookup is skipped for them.
                    if (!currentDrawer.getDrawer().isButtonless()) {
                        buttonById.get(currentDrawer.getDrawer().getId()).setDown(false);
                    }
                    currentDrawer.setSize(size);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });


    }

    /**
     * Column of side buttons in the dock, shown when a button is added and hidden again once the
     * last one is removed or the gutter is cleared.
     */
    private class Gutter extends Composite {
        private VerticalPanel buttonsPane = new VerticalPanel();

        private Gutter(boolean left) {
            buttonsPane.setWidth("100%");
            SimplePanel main = new SimplePanel();
            main.add(buttonsPane);

            initWidget(main);
            setStylePrimaryName("Gutter-" + (left ? "left" : "right"));
        }

        public void add(Widget button) {
            buttonsPane.add(button);
            DrawerLayout.this.main.setWidgetVisible(this, true);
        }

        public void remove(Widget button) {
            buttonsPane.remove(button);
            if (buttonsPane.getWidgetCount() == 0) {
                DrawerLayout.this.main.setWidgetVisible(this, false);
            }
        }

        public void clear() {
            buttonsPane.clear();
            DrawerLayout.this.main.setWidgetVisible(this, false);
        }
    }

    /**
     * Bottom bar holding the bottom drawers' buttons and a left-floated message; any added button
     * or message shows it, and removing the last button or clearing hides it unless alwaysVisible
     * is set.
     */
    private class StatusBar extends Composite {
        private HTML messageLabel;
        private HorizontalPanel buttons = new HorizontalPanel();
        private boolean alwaysVisible;

        private StatusBar() {
            buttons.addStyleName("Buttons");
            messageLabel = new HTML();
            messageLabel.getElement().getStyle().setProperty("float", "left");
            FlowPanel main = new FlowPanel();
            main.add(buttons);
            main.add(messageLabel);
            initWidget(main);
            setStylePrimaryName("StatusBar");
        }

        public void addButton(Widget button) {
            buttons.add(button);
            DrawerLayout.this.main.setWidgetVisible(this, true);
        }

        public void removeButton(Widget button) {
            buttons.remove(button);
            if (!alwaysVisible && buttons.getWidgetCount() == 0) {
                DrawerLayout.this.main.setWidgetVisible(this, false);
            }
        }

        public void clear() {
            buttons.clear();
            messageLabel.setText("");
            if (!alwaysVisible) {
                DrawerLayout.this.main.setWidgetVisible(this, false);
            }
        }

        public void setMessage(String message) {
            messageLabel.setText(message);
            DrawerLayout.this.main.setWidgetVisible(this, true);
        }

        public boolean isAlwaysVisible() {
            return alwaysVisible;
        }

        public void setAlwaysVisible(boolean alwaysVisible) {
            this.alwaysVisible = alwaysVisible;
        }
    }

    /**
     * Each DrawerLayout has its own groups, keyed by position name.
     */
    private Map<String, DrawerButton> buttonByGroup = new HashMap<String, DrawerButton>();

    /**
     * Toggle button that, when pressed, releases the button recorded as pressed for the same
     * position and records itself in its place.
     */
    private class DrawerButton extends ToggleButton {
        private String group;

        private DrawerButton(String id, Position position) {

            // Style names combine the id and the lowercased position, both as a dependent name of
            // the id-based primary style and as plain names shared by all drawer buttons.
            setStylePrimaryName("DrawerButton-" + id);
            addStyleDependentName(position.name().toLowerCase());
            addStyleName("DrawerButton");
            addStyleName("DrawerButton-" + position.name().toLowerCase());
            group = position.name();
            addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent event) {
                    // Example: with A recorded for LEFT, pressing B releases A and records B;
                    // clicking the recorded button again clears the record instead.
                    DrawerButton currentButton = buttonByGroup.get(group);
                    if (currentButton == DrawerButton.this) {
                        buttonByGroup.put(group, null);
                        return;
                    }
                    if (currentButton != null) {
                        currentButton.setDown(false);
                    }
                    if (isDown()) {
                        buttonByGroup.put(group, DrawerButton.this);
                    }
                }
            });
        }

        /**
         * Ignores all focus requests, so this method never moves focus to the button.
         */
        @Override
        public void setFocus(boolean focused) {
            // no operation
        }
    }

    /**
     * Per-layout state for one registered drawer: the widget placed in its slot, built once so a
     * decorated drawer reuses the same DrawerPane, and the size to open at next.
     */
    private static class RuntimeDrawer {
        private DrawerLayout layout;
        private Drawer drawer;
        private Widget contentWidget;
        private int size;
        private boolean docked;

        private RuntimeDrawer(DrawerLayout layout, Drawer drawer) {

            this.drawer = drawer;
            // Starts at the preferred size and is overwritten with the slot's size each time the
            // slot closes while this drawer is current.
            this.size = drawer.getPreferredSize();
            this.contentWidget = drawer.isDecorated() ? new DrawerPane(layout, drawer) : drawer.getContent();
        }

        public Drawer getDrawer() {
            return drawer;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public Widget getContentWidget() {
            return contentWidget;
        }

        public boolean isDocked() {
            return docked;
        }

        public void setDocked(boolean docked) {
            this.docked = docked;
        }
    }
}
