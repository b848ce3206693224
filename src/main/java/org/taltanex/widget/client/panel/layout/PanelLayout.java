/*
 * Builds a resizable GWT widget with a 28-pixel title bar stacked over a content panel inside one
 * LayoutPanel. The title bar holds an optional icon, the title text, an optional close button, an
 * optional collapse toggle and any number of 15x15 tool buttons, each styled by the CSS names its
 * Tool or ToggleTool returns. Collapsing shrinks the content layer to zero height under the bar,
 * and expanding stretches it back to the bottom edge, with a 200 ms animation when animation is
 * enabled. The close button fires a CloseEvent whose source is this layout. Content widgets that
 * implement PanelLayoutAware are told when they are swapped in or out.
 */
package org.taltanex.widget.client.panel.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasCloseHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.impl.FocusImpl;

import org.taltanex.widget.client.button.SimpleMenuButton;
import org.taltanex.widget.client.event.CommonMouseHandler;
import org.taltanex.widget.client.event.CompoundHandlerRegistration;
import org.taltanex.widget.client.event.MouseHoverHandler;
import org.taltanex.widget.client.event.custom.HasToggleHandlers;
import org.taltanex.widget.client.event.custom.ToggleEvent;
import org.taltanex.widget.client.event.custom.ToggleHandler;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.support.setter.ValueSetter;

/**
 * A layout that displays a simple title bar and a content panel below. Uses css classes to
 * decorate the components so the user can fully customize the layout.
 */
public class PanelLayout extends ResizeComposite implements HasCloseHandlers<PanelLayout> {
    /**
     * Holds both the title bar layer and the content layer, which are positioned by layer
     * constraints rather than by flow.
     */
    private LayoutPanel main = new LayoutPanel();
    private TitleBar titleBar;
    private SimplePanel content;
    /**
     * Set only by collapse and expand and never read back from the layout, so it starts false and
     * reflects the last of those two calls.
     */
    private boolean collapsed;
    /**
     * Shared by collapse and expand; true stretches the content layer from 28 px to the bottom,
     * false pins it at 28 px with zero height.
     */
    private ValueSetter<Boolean> contentVisibility;
    /**
     * Read on every visibility change, so toggling it only affects the next collapse or expand.
     */
    private boolean animationEnabled;

    /**
     * Style used for the close button unless setCloseTool replaces it before setClosable(true)
     * builds the button.
     */
    private static final Tool DEFAULT_CLOSE_TOOL = new Tool() {
        public String getStyleName() {
            return "tool-close";
        }
    };

    public PanelLayout(String title) {
        this(title, null);
    }

    /**
     * The icon may be null, which leaves the image pane empty. The 28 px bar height is repeated in
     * the bar constraint, the content constraint and both branches of contentVisibility, so
     * changing it means changing all four.
     */
    public PanelLayout(String title, Image icon) {
        titleBar = new TitleBar(title, icon);
        main.add(titleBar);
        main.setWidgetTopHeight(titleBar, 0, Style.Unit.PX, 28, Style.Unit.PX);
        content = new SimplePanel();
        content.setStylePrimaryName("Content");
        content.setSize("100%", "100%");
        main.add(content);
        main.setWidgetTopBottom(content, 28, Style.Unit.PX, 0, Style.Unit.PX);
        // Hiding keeps the content widget attached and only gives its layer zero height, so its
        // state survives a collapse and expand cycle.
        contentVisibility = new ValueSetter<Boolean>() {
            public void set(Boolean visible) {
                if (visible) {
                    main.setWidgetTopBottom(content, 28, Style.Unit.PX, 0, Style.Unit.PX);
                } else {
                    main.setWidgetTopHeight(content, 28, Style.Unit.PX, 0, Style.Unit.PX);
                }
                // animate(200) moves the layer to its new constraint over 200 ms, while
                // forceLayout applies the constraint at once.
                if (animationEnabled) {
                    main.animate(200);
                } else {
                    main.forceLayout();
                }
            }
        };


        initWidget(main);
        // Needs the element of the wrapped widget, so it must come after initWidget; dependent
        // names such as "collapsed" then become "PanelLayout-collapsed".
        setStylePrimaryName("PanelLayout");
    }

    /**
     * Overrides the UIObject tooltip setter, so this changes the visible header text and not the
     * element's title attribute.
     */
    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setIcon(Image icon) {
        titleBar.setImage(icon);
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * The outgoing widget is notified before it is replaced and the incoming one after it is set.
     * Passing null empties the panel and notifies only the old widget.
     */
    public void setContent(Widget widget) {
        Widget currentContent = content.getWidget();
        if (currentContent != null && currentContent instanceof PanelLayoutAware) {
            ((PanelLayoutAware) currentContent).beforePanelLayoutDetach(this);
        }
        content.setWidget(widget);
        if (widget instanceof PanelLayoutAware) {
            ((PanelLayoutAware) widget).afterPanelLayoutAttached(this);
        }
    }

    /**
     * Answered by whether the collapse button pane is visible; there is no separate flag.
     */
    public boolean isCollapsable() {
        return titleBar.isCollapsable();
    }

    public void setCollapsable(boolean collapsable) {
        titleBar.setCollapsable(collapsable);
    }

    /**
     * Leaves the collapse toggle's down state as it is; only the toggle's own click keeps the two
     * in step.
     */
    public void collapse() {
        contentVisibility.set(false);
        collapsed = true;
        addStyleDependentName("collapsed");
    }

    public void expand() {
        contentVisibility.set(true);
        collapsed = false;
        removeStyleDependentName("collapsed");
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Handlers get a CloseEvent whose target is this layout; the layout does not hide or remove
     * itself.
     */
    public HandlerRegistration addCloseHandler(CloseHandler<PanelLayout> handler) {
        return addHandler(handler, CloseEvent.getType());
    }

    /**
     * Only affects close buttons built by later setClosable(true) calls; an existing close button
     * keeps its old style.
     */
    public void setCloseTool(Tool closeTool) {
        titleBar.setCloseTool(closeTool);
    }

    public void setClosable(boolean closable) {
        titleBar.setClosable(closable);
    }

    /**
     * Buttons are appended to the tools panel in call order, after the close and collapse panes.
     */
    public ToolButton addTool(Tool tool, ClickHandler handler) {
        return titleBar.addButton(tool, handler);
    }

    public ToolToggleButton addToggleTool(ToggleTool tool, ToggleHandler handler) {
        return titleBar.addToggleButton(tool, handler);
    }

    public SimpleMenuButton addMenuTool(Tool tool, MenuBuilder menuBuilder) {
        return titleBar.addMenuButton(tool, menuBuilder);
    }

    /**
     * Takes any widget returned by the add methods; a widget that is not in the tools panel is
     * ignored.
     */
    public void removeTool(Widget button) {
        titleBar.removeButton(button);
    }

    public void clearTools() {
        titleBar.clearButtons();
    }

    /**
     * The given name becomes the button's primary style, so its CSS decides the icon.
     */
    public static class CustomTool implements Tool {
        private final String styleName;

        public CustomTool(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }

    /**
     * The up style is shown while the button is not pressed and the down style while it is
     * pressed.
     */
    public static class CustomToggleTool implements ToggleTool {
        private String upStyleName;
        private String downStyleName;

        public CustomToggleTool(String upStyleName, String downStyleName) {
            this.upStyleName = upStyleName;
            this.downStyleName = downStyleName;
        }

        public String getUpStyleName() {
            return upStyleName;
        }

        public String getDownStyleName() {
            return downStyleName;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface Tool {
        String getStyleName();
    }

    @SuppressWarnings("UnusedDeclaration")
    public enum Tools implements Tool {
        ADD("tool-add"),
        REMOVE("tool-remove"),
        MAXIMIZE("tool-maximize"),
        UNMAXIMIZE("tool-unmaximize"),
        MINIMIZE("tool-minimize"),
        SLIDE_UP("tool-slide-up"),
        SLIDE_DOWN("tool-slide-down"),
        SLIDE_LEFT("tool-slide-left"),
        SLIDE_RIGHT("tool-slide-right"),
        GEAR("tool-gear")
        ;

        private final String styleName;

        Tools(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface ToggleTool {
        String getUpStyleName();

        String getDownStyleName();
    }

    @SuppressWarnings("UnusedDeclaration")
    public enum ToggleTools implements ToggleTool {
        /**
         * The first argument is the style while not pressed and the second the style while
         * pressed.
         */
        PIN("tool-pin-down", "tool-pin-up");
        private final String upStyleName;
        private final String downStyleName;

        ToggleTools(String upStyleName, String downStyleName) {
            this.upStyleName = upStyleName;
            this.downStyleName = downStyleName;
        }

        public String getUpStyleName() {
            return upStyleName;
        }

        public String getDownStyleName() {
            return downStyleName;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface PanelLayoutAware {

        void afterPanelLayoutAttached(PanelLayout panelLayout);

        void beforePanelLayoutDetach(PanelLayout panelLayout);
    }

    /**
     * Inner, not static, so its buttons can call collapse and expand and fire close events on the
     * enclosing layout. Its children are added in a fixed order: image, label, close pane,
     * collapse pane and tool list.
     */
    protected class TitleBar extends Composite {
        private Label titleLabel;
        private SimplePanel imagePane;
        private SimplePanel closeButtonPane;
        private SimplePanel collapseButtonPane;
        private FlowPanel tools;
        private Tool closeTool = DEFAULT_CLOSE_TOOL;

        public TitleBar(String title, Image image) {
            FlowPanel main = new FlowPanel();

            imagePane = new SimplePanel();
            if (image != null) {
                imagePane.setWidget(image);
            }
            imagePane.setStylePrimaryName("Image");
            imagePane.addStyleName("TitleBar-inline");
            main.add(imagePane);

            titleLabel = new Label(title);
            titleLabel.setStylePrimaryName("Label");
            titleLabel.addStyleName("TitleBar-inline");
            main.add(titleLabel);

            closeButtonPane = new SimplePanel();
            closeButtonPane.addStyleName("TitleBar-tool");
            main.add(closeButtonPane);

            collapseButtonPane = new SimplePanel();
            collapseButtonPane.addStyleName("TitleBar-tool");
            // Hidden until setCollapsable(true) puts a button in it, so isCollapsable starts false.
            collapseButtonPane.setVisible(false);
            main.add(collapseButtonPane);

            tools = new FlowPanel();
            tools.setStylePrimaryName("TitleBar-tools");
            main.add(tools);

            initWidget(main);
            setStylePrimaryName("TitleBar");
        }

        /**
         * Registers the one handler for five mouse event types on the title label only and gathers
         * the five registrations into a single object for the caller.
         */
        public HandlerRegistration addCommonMouseHandler(CommonMouseHandler handler) {
            CompoundHandlerRegistration registration = new CompoundHandlerRegistration();
            registration.addRegistration(titleLabel.addMouseMoveHandler(handler));
            registration.addRegistration(titleLabel.addMouseOutHandler(handler));
            registration.addRegistration(titleLabel.addMouseOverHandler(handler));
            registration.addRegistration(titleLabel.addMouseDownHandler(handler));
            registration.addRegistration(titleLabel.addMouseUpHandler(handler));
            return registration;
        }

        public void setTitle(String title) {
            titleLabel.setText(title);
        }

        public void setImage(Image image) {
            imagePane.setWidget(image);
        }

        public void setCloseTool(Tool tool) {
            closeTool = tool;
        }

        /**
         * True builds a new close button each time and replaces any earlier one in the pane; false
         * empties the pane.
         */
        public void setClosable(boolean closable) {
            if (closable) {
                ToolButton button = new ToolButton(closeTool, new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        CloseEvent.fire(PanelLayout.this, PanelLayout.this);
                    }
                });
                // The 3 px left margin spaces the title bar buttons apart and is repeated for
                // every button kind.
                DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
                closeButtonPane.setWidget(button);
            } else {
                closeButtonPane.setWidget(null);
            }
        }

        public boolean isCollapsable() {
            return collapseButtonPane.isVisible();
        }

        /**
         * True builds a new toggle each time, and it starts in the up state even if the panel is
         * collapsed. For example, after collapse() and then setCollapsable(true), the first click
         * sets it down and calls collapse() again.
         */
        public void setCollapsable(boolean collapsable) {
            if (!collapsable) {
                collapseButtonPane.clear();
                collapseButtonPane.setVisible(false);
            } else {
                collapseButtonPane.setVisible(true);
                final ToolToggleButton button = new ToolToggleButton(new CustomToggleTool("tool-arrow-down", "tool-arrow-up"));
                DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
                // By the time this runs toggle() has already flipped the state, so the first click
                // reads isDown as true and collapses.
                button.addToggleHandler(new ToggleHandler() {
                    public void onToggle(ToggleEvent event) {
                        if (button.isDown()) {
                            collapse();
                        } else {
                            expand();
                        }
                    }
                });
                collapseButtonPane.setWidget(button);
            }
        }

        public ToolToggleButton addToggleButton(ToggleTool tool, ToggleHandler handler) {
            ToolToggleButton button = new ToolToggleButton(tool, handler);
            button.addStyleName("TitleBar-tool");
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            tools.add(button);
            return button;
        }

        public ToolButton addButton(Tool tool, ClickHandler handler) {
            ToolButton button = new ToolButton(tool, handler);
            button.addStyleName("TitleBar-tool");
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            tools.add(button);
            return button;
        }

        /**
         * Wraps a ToolButton that has no click handler. menuBuilder must not be null, because it
         * fills the menu before the button is added.
         */
        public SimpleMenuButton addMenuButton(Tool tool, MenuBuilder menuBuilder) {
            SimpleMenuButton button = new SimpleMenuButton(new ToolButton(tool), true);
            button.addStyleName("TitleBar-tool");
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            menuBuilder.build(button.getMenu());
            tools.add(button);
            return button;
        }

        public void clearButtons() {
            tools.clear();
        }

        public void removeButton(Widget button) {
            tools.remove(button);
        }
    }


    /**
     * Built on a focusable element from FocusImpl so it can take keyboard focus. It rests at the
     * "transparent-75" style and drops it while the pointer is over it.
     */
    public static class ToolButton extends ButtonBase {
        private boolean enabled = true;

        public ToolButton(Tool tool) {
            this(tool, null);
        }

        /**
         * Private, so only PanelLayout can attach a click handler at construction; other callers
         * use the public one-argument form.
         */
        private ToolButton(Tool tool, ClickHandler clickHandler) {
            super(FocusImpl.getFocusImplForPanel().createFocusable());
            setStylePrimaryName(tool.getStyleName());
            addStyleName("transparent-75");

            MouseHoverHandler hoverHandler = new MouseHoverHandler() {
                @Override
                public void onMouseOver(MouseOverEvent event) {
                    removeStyleName("transparent-75");
                }

                @Override
                public void onMouseOut(MouseOutEvent event) {
                    addStyleName("transparent-75");
                }
            };

            DOM.setStyleAttribute(getElement(), "width", "15px");
            DOM.setStyleAttribute(getElement(), "height", "15px");
            DOM.setStyleAttribute(getElement(), "cursor", "pointer");
            addDomHandler(hoverHandler, MouseOverEvent.getType());
            addDomHandler(hoverHandler, MouseOutEvent.getType());
            if (clickHandler != null) {
                addClickHandler(clickHandler);
            }
        }

        /**
         * While disabled every browser event is dropped before dispatch, so neither click nor
         * hover handlers run.
         */
        @Override
        public void onBrowserEvent(Event event) {
            if (enabled) {
                super.onBrowserEvent(event);
            }
        }

        /**
         * Registered as a DOM handler so the click event is sunk on this element.
         */
        @Override
        public HandlerRegistration addClickHandler(ClickHandler handler) {
            return addDomHandler(handler, ClickEvent.getType());
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Swaps "transparent-75" for "transparent-50" and back. Re-enabling restores
         * "transparent-75" even if the pointer is over the button at that moment.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (enabled) {
                removeStyleName("transparent-50");
                addStyleName("transparent-75");
            } else {
                removeStyleName("transparent-75");
                addStyleName("transparent-50");
            }
            this.enabled = enabled;
        }

        /**
         * The 15x15 size is set inline in the constructor, and these overrides refuse any other
         * size.
         */
        @Override
        public void setSize(String width, String height) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }

        @Override
        public void setWidth(String width) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }

        @Override
        public void setHeight(String height) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }
    }

    /**
     * Starts in the up state with the up style as its primary name and flips state on each enabled
     * click.
     */
    public static class ToolToggleButton extends ButtonBase implements HasToggleHandlers {
        private boolean enabled = true;
        private boolean down;
        private ToggleTool tool;

        /**
         * Both constructors are private, so only PanelLayout creates these buttons.
         */
        private ToolToggleButton(ToggleTool tool) {
            this(tool, null);
        }

        private ToolToggleButton(ToggleTool tool, ToggleHandler toggleHandler) {
            super(FocusImpl.getFocusImplForPanel().createFocusable());
            this.tool = tool;
            // Later setStylePrimaryName calls replace only this primary name and keep secondary
            // styles such as "transparent-75" and "TitleBar-tool".
            setStylePrimaryName(tool.getUpStyleName());
            addStyleName("transparent-75");

            DOM.setStyleAttribute(getElement(), "width", "15px");
            DOM.setStyleAttribute(getElement(), "height", "15px");
            DOM.setStyleAttribute(getElement(), "cursor", "pointer");

            MouseHoverHandler hoverHandler = new MouseHoverHandler() {
                @Override
                public void onMouseOver(MouseOverEvent event) {
                    removeStyleName("transparent-75");
                }

                @Override
                public void onMouseOut(MouseOutEvent event) {
                    addStyleName("transparent-75");
                }
            };

            addDomHandler(hoverHandler, MouseOverEvent.getType());
            addDomHandler(hoverHandler, MouseOutEvent.getType());
            // Its own click handler is added before the optional ToggleHandler, so a click first
            // flips the state and then the toggle handlers see the new value.
            addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    toggle();
                }
            });

            if (toggleHandler != null) {
                addHandler(toggleHandler, ToggleEvent.getType());
            }
        }

        @Override
        public void onBrowserEvent(Event event) {
            if (enabled) {
                super.onBrowserEvent(event);
            }
        }

        public HandlerRegistration addToggleHandler(ToggleHandler handler) {
            return addHandler(handler, ToggleEvent.getType());
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (enabled) {
                removeStyleName("transparent-50");
                addStyleName("transparent-75");
            } else {
                removeStyleName("transparent-75");
                addStyleName("transparent-50");
            }
            this.enabled = enabled;
        }

        public boolean isDown() {
            return down;
        }

        @Override
        public void setSize(String width, String height) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }

        @Override
        public void setWidth(String width) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }

        @Override
        public void setHeight(String height) {
            throw new UnsupportedOperationException("The size of the ToolButton is fixed to 15x15 pixels");
        }

        /**
         * Also callable directly, which bypasses the enabled check. It flips the state, sets the
         * matching primary style and fires a ToggleEvent carrying the new state.
         */
        public void toggle() {
            down = !down;
            if (down) {
                setStylePrimaryName(tool.getDownStyleName());
            } else {
                setStylePrimaryName(tool.getUpStyleName());
            }
            ToggleEvent.fire(this, down);
        }
    }
}
