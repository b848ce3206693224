/*
 * Builds a titled panel widget whose body holds one content widget, using either a two-row Grid
 * (flexible) or a FixedVerticalPanel (fixed). In both modes it creates a TitleBar row of fixed
 * height 28px and a content row whose SimplePanel receives the caller's widget. Style changes such
 * as padding and visibility go through ValueSetter fields, which each construction path points at
 * the right element. Collapse and expand hide or show that element and swap a dependent style
 * name. Tool buttons, the collapse toggle and the close button live in the TitleBar, and their
 * clicks reach the panel through collapse(), expand() or a fired CloseEvent.
 */
package org.taltanex.widget.client.panel.contentpanel;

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
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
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
import org.taltanex.widget.client.panel.FixedVerticalPanel;
import org.taltanex.widget.client.panel.LayoutComposite;
import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.panel.Scrolling;
import org.taltanex.widget.client.panel.layout.VerticalLayoutData;
import org.taltanex.widget.client.support.setter.ElementVisibilitySetter;
import org.taltanex.widget.client.support.setter.GridCellStyleAttributeSetter;
import org.taltanex.widget.client.support.setter.ValueSetter;
import org.taltanex.widget.client.support.setter.WidgetStyleAttributeSetter;

/**
 * A ContentPanel has two modes: flexible (the default) and fixed. In the fixed mode, the panel is
 * built on a {@link FixedVerticalPanel}. In the flexible mode, the panel is built on a {@link Grid}.
 * <p>
 * <h3>CSS Style Rules</h3>
 * <dl>
 * <dt><b>.ContentPanel</b></dt><dd>The panel itself</dd>
 * <dt><b>.ContentPanel-collapsed</b></dt><dd>The panel itself when it is fixed and collapsed</dd>
 * <dt><b>.ContentPanel-flex-collapsed</b></dt><dd>The panel itself when it is flexible and collapsed</dd>
 * <dt>.ContentPanel .Content</dt><dd>The content part</dd>
 * <dt><b>.ContentPanel .TitleBar</b></dt><dd>The title bar</dd>
 * <dt>.ContentPanel .TitleBar .Image</dt><dd>The icon of the title bar</dd>
 * <dt>.ContentPanel .TitleBar .Label</dt><dd>The title text</dd>
 * </dl>
 */
@Deprecated
public class ContentPanel extends LayoutComposite implements HasCloseHandlers<ContentPanel> {
    /**
     * The SimplePanel that holds the caller's content; both construction paths create it, and
     * every content style, padding and scrolling method writes to its element.
     */
    private SimplePanel contentPane;
    private TitleBar titleBar;

    /**
     * Tracks only what the last collapse() or expand() call did; nothing else reads it except
     * isCollapsed().
     */
    private boolean collapsed;
    /**
     * Set once in the constructor and used later to pick the dependent style name for the
     * collapsed state.
     */
    private boolean fixed;

    /**
     * These padding setters all target contentPane's inline style and are filled in by whichever
     * create method runs, so setContentPadding works in both modes.
     */
    private ValueSetter<String> contentPaddingTop;
    private ValueSetter<String> contentPaddingRight;
    private ValueSetter<String> contentPaddingBottom;
    private ValueSetter<String> contentPaddingLeft;
    /**
     * Only the flexible path assigns this, to the Grid's title cell height; in fixed mode it stays
     * null, which is why collapse() and expand() check it before use.
     */
    private ValueSetter<String> titleBarHeight;
    /**
     * Points at contentPane's own element in fixed mode but at the Grid's content cell in flexible
     * mode, so collapse hides the element that actually takes up the space.
     */
    private ValueSetter<Boolean> contentVisibility;

    /**
     * Ctor that creates a flexible ContentPanel without an icon.
     *
     * @param title The title for the TitleBar.
     */
    public ContentPanel(String title) {
        this(title, null);
    }

    /**
     * Ctor that creates a flexible ContentPanel with an icon.
     *
     * @param title The title for the TitleBar.
     * @param image The icon.
     */
    public ContentPanel(String title, Image image) {
        this(title, image, false);
    }

    /**
     * Ctor that creates an icon-less ContentPanel.
     *
     * @param title    The title for the TitleBar.
     * @param fixed    true for non flexible panel
     */
    public ContentPanel(String title, boolean fixed) {
        this(title, null, fixed);
    }

    /**
     * Ctor that creates a ContentPanel.
     *
     * @param title    The title for the TitleBar.
     * @param image    The icon.
     * @param fixed   true for non flexible panel
     */
    public ContentPanel(String title, Image image, boolean fixed) {
        // The mode must be stored before building, since collapse() and expand() later rely on it
        // to choose the style name.
        this.fixed = fixed;
        if (fixed) {
            // initWidget has to run before setStylePrimaryName and setShowBorder, because both
            // work on the composite's element, which exists only after the wrapped widget is set.
            initWidget(createFixedWidget(title, image));
        } else {
            initWidget(createFlexibleWidget(title, image));
        }
        setStylePrimaryName("ContentPanel");
        // Writes an inline borderWidth of 0, so a border appears only after a later
        // setShowBorder(true).
        setShowBorder(false);
    }

    /**
     * Stacks two SimplePanels in a FixedVerticalPanel: the title row gets a fixed 28px height and
     * the content row is added with the "*" layout value instead of a fixed size.
     */
    private Widget createFixedWidget(String title, Image image) {
        FixedVerticalPanel main = new FixedVerticalPanel();

        titleBar = new TitleBar(title, image);
        titleBar.setSize("100%", "100%");

        SimplePanel sp = new SimplePanel();
        sp.setWidget(titleBar);
        main.addWidget(sp, new VerticalLayoutData().setHeight("28px"));

        contentPane = new SimplePanel();
        contentPane.setStylePrimaryName("Content");
        // Makes contentPane fill the wrapper SimplePanel it sits in, because that wrapper, not
        // contentPane, is the child the FixedVerticalPanel sizes.
        LayoutUtils.expandToFitParent(contentPane.getElement());

        // initialize content pane style properties
        contentPaddingTop = new WidgetStyleAttributeSetter(contentPane, "paddingTop");
        contentPaddingRight = new WidgetStyleAttributeSetter(contentPane, "paddingRight");
        contentPaddingBottom = new WidgetStyleAttributeSetter(contentPane, "paddingBottom");
        contentPaddingLeft = new WidgetStyleAttributeSetter(contentPane, "paddingLeft");

        contentVisibility = new ElementVisibilitySetter(contentPane.getElement());

        sp = new SimplePanel();
        sp.setWidget(contentPane);
        main.addWidget(sp, new VerticalLayoutData("*"));

        return main;
    }

    /**
     * Lays the panel out as a one-column Grid with no cell padding or spacing, so the 28px title
     * cell and the 100% content cell line up exactly with the panel edges.
     */
    private Widget createFlexibleWidget(String title, Image image) {
        Grid main = new Grid(2, 1);
        main.setCellPadding(0);
        main.setCellSpacing(0);
        titleBar = new TitleBar(title, image);
        titleBar.setSize("100%", "100%");

        main.setWidget(0, 0, titleBar);
        main.getCellFormatter().setWidth(0, 0, "100%");
        main.getCellFormatter().setHeight(0, 0, "28px");
        // Keeps a handle on the title cell height so collapse() can change it to 27px and expand()
        // can put back the 28px set just above.
        titleBarHeight = new GridCellStyleAttributeSetter(main, 0, 0, "height");

        contentPane = new SimplePanel();
        main.setWidget(1, 0, contentPane);
        contentPane.setSize("100%", "100%");

        main.getCellFormatter().setWidth(1, 0, "100%");
        main.getCellFormatter().setHeight(1, 0, "100%");
        // The "Content" class goes on the grid cell here, while in fixed mode it goes on
        // contentPane itself.
        main.getCellFormatter().setStyleName(1, 0, "Content");

        // initialize content pane style properties
        contentPaddingTop = new WidgetStyleAttributeSetter(contentPane, "paddingTop");
        contentPaddingRight = new WidgetStyleAttributeSetter(contentPane, "paddingRight");
        contentPaddingBottom = new WidgetStyleAttributeSetter(contentPane, "paddingBottom");
        contentPaddingLeft = new WidgetStyleAttributeSetter(contentPane, "paddingLeft");

        contentVisibility = new ElementVisibilitySetter(main.getCellFormatter().getElement(1, 0));
        return main;
    }

    /**
     * Sets the title for the panel.
     */
    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Sets the image/icon.
     */
    public void setImage(Image image) {
        titleBar.setImage(image);
    }

    /**
     * Sets the main content.
     */
    public void setContent(Widget content) {
        // Replaces any earlier content widget, because a SimplePanel holds one child.
        contentPane.setWidget(content);
    }

    /**
     * If true, the panel will have a "Collapse/Expand" button on its TitleBar.
     *
     * @param collapsable true if the panel can be collapsed, otherwise it's false (default).
     */
    public void setCollapsable(boolean collapsable) {
        titleBar.setCollapsable(collapsable);
    }

    /**
     * Registers a handler that will be notified, when the close button is pressed.
     */
    public HandlerRegistration addCloseHandler(CloseHandler<ContentPanel> handler) {
        // Registering a handler shows no button; the close button appears only after
        // setClosable(true), and firing the event does not remove or hide the panel itself.
        return addHandler(handler, CloseEvent.getType());
    }

    /**
     * If true, the panel will have a "Close" button on its TitleBar.
     *
     * @param closable true if the panel can be closed, otherwise it's false (default value).
     */
    public void setClosable(boolean closable) {
        titleBar.setClosable(closable);
    }

    /**
     * Collapses the panel (hides the content part leaving just the title bar).
     */
    public void collapse() {
        // Hides the content element, sets the flag and adds "collapsed" in fixed mode or
        // "flex-collapsed" in flexible mode, giving class ContentPanel-flex-collapsed for a
        // flexible panel.
        contentVisibility.set(false);
        collapsed = true;
        addStyleDependentName(fixed ? "collapsed" : "flex-collapsed");
        if (titleBarHeight != null) {
            titleBarHeight.set("27px");
        }
    }

    /**
     * Exapnds a collapsed panel.
     */
    public void expand() {
        // Reverses collapse() step by step; calling it on a panel that was never collapsed just
        // shows the content, removes a style name that isn't there and, in flexible mode, sets the
        // title cell back to 28px.
        contentVisibility.set(true);
        collapsed = false;
        removeStyleDependentName(fixed ? "collapsed" : "flex-collapsed");
        if (titleBarHeight != null) {
            titleBarHeight.set("28px");
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Changes the vertical scrolling of the content pane.
     */
    public void setContentVerticalScrolling(Scrolling scrolling) {
        // Writes overflowY directly on contentPane using the CSS value the Scrolling constant
        // supplies.
        DOM.setStyleAttribute(contentPane.getElement(), "overflowY", scrolling.getCssValue());
    }

    /**
     * Changes the horizontal scrolling of the content pane.
     */
    public void setContentHorizontalScrolling(Scrolling scrolling) {
        DOM.setStyleAttribute(contentPane.getElement(), "overflowX", scrolling.getCssValue());
    }

    /**
     * Changes the padding of the content pane.
     * This is a convenience method that uses just one padding value for all paddings.
     */
    public void setContentPadding(String padding) {
        // Passing "5px", for example, sets top, right, bottom and left padding all to 5px through
        // the four setters.
        setContentPadding(padding, padding, padding, padding);
    }

    /**
     * Changes the padding of the content pane.
     */
    public void setContentPadding(String top, String right, String bottom, String left) {
        // Each side goes through its own setter, so the four values are written one at a time in
        // top, right, bottom, left order.
        contentPaddingTop.set(top);
        contentPaddingRight.set(right);
        contentPaddingBottom.set(bottom);
        contentPaddingLeft.set(left);
    }

    /**
     * Only the inline border width changes; the border style and color must come from CSS for a
     * border to show.
     */
    public void setShowBorder(boolean showBorder) {
        if (showBorder) {
            DOM.setStyleAttribute(getElement(), "borderWidth", "1px");
        } else {
            DOM.setStyleAttribute(getElement(), "borderWidth", "0");
        }
    }

    /**
     * Sets an arbitrary style property to the content pane
     */
    public void setContentStyle(String propertyName, String value) {
        // The property name goes straight to DOM.setStyleAttribute, so it must be in the form that
        // call accepts, such as "backgroundColor".
        DOM.setStyleAttribute(contentPane.getElement(), propertyName, value);
    }

    /**
     * Adds a menu button to the TitleBar.
     */
    public SimpleMenuButton addMenuTool(Tool tool, MenuBuilder menuBuilder) {
        // The menu is built at once from menuBuilder, before the button is added to the title bar.
        return titleBar.addMenuButton(tool, menuBuilder);
    }

    /**
     * Adds a button to the TitleBar.
     */
    public ToolButton addTool(Tool tool, ClickHandler handler) {
        return titleBar.addButton(tool, handler);
    }

    /**
     * Adds a toggle button to the TitleBar.
     *
     * @param tool    The tool to use for the toggle button
     * @param handler The handler to be invoked when the button is toggled
     * @return An instance of ToolToggleButton
     */
    public ToolToggleButton addToggleTool(ToggleTool tool, ToggleHandler handler) {
        return titleBar.addToggleButton(tool, handler);
    }

    /**
     * Clears all buttons from the TitleBar.
     */
    public void clearTools() {
        titleBar.clearButtons();
    }

    /**
     * Adds a handler to the TItleBar for mouse events.
     */
    public HandlerRegistration addTitleMouseHandler(CommonMouseHandler handler) {
        return titleBar.addCommonMouseHandler(handler);
    }

    /**
     * Lays out the composite, then passes the layout notice on to the content widget so nested
     * layout widgets can resize with the panel.
     */
    @Override
    public void layout() {
        super.layout();
        Widget widget = contentPane.getWidget();
        LayoutUtils.notifyLayout(widget);
    }

    /**
     * Arranges a horizontal row of five cells in this order: icon (25px), title label (100%), a
     * panel for added tools, the collapse button slot (25px) and the close button slot (25px).
     */
    protected class TitleBar extends Composite {
        private Label titleLabel;
        private SimplePanel imagePane;
        private SimplePanel closeButtonPane;
        private SimplePanel collapseButtonPane;

        private HorizontalPanel tools;

        public TitleBar(String title, Image image) {
            HorizontalPanel main = new HorizontalPanel();

            imagePane = new SimplePanel();
            // A null image leaves the icon cell empty but still 25px wide, so titles line up
            // whether or not an icon is given.
            if (image != null) {
                imagePane.setWidget(image);
            }
            main.add(imagePane);
            imagePane.setStylePrimaryName("Image");
            main.setCellWidth(imagePane, "25px");
            main.setCellHeight(imagePane, "100%");
            main.setCellHorizontalAlignment(imagePane, HorizontalPanel.ALIGN_CENTER);
            main.setCellVerticalAlignment(imagePane, HorizontalPanel.ALIGN_MIDDLE);

            titleLabel = new Label(title);
            titleLabel.setStylePrimaryName("Label");
            main.add(titleLabel);
            main.setCellHorizontalAlignment(titleLabel, HorizontalPanel.ALIGN_LEFT);
            main.setCellVerticalAlignment(titleLabel, HorizontalPanel.ALIGN_MIDDLE);
            // The label cell takes 100% of the width, which pushes the tools and the two button
            // slots to the right edge.
            main.setCellWidth(titleLabel, "100%");
            main.setCellHeight(titleLabel, "100%");

            // Added tools go into this nested panel, so clearButtons() can empty it without
            // touching the collapse and close slots.
            tools = new HorizontalPanel();
            tools.setSpacing(0);
            tools.setHeight("100%");

            main.add(tools);

            collapseButtonPane = new SimplePanel();
            main.add(collapseButtonPane);
            main.setCellWidth(collapseButtonPane, "25px");
            main.setCellHeight(collapseButtonPane, "100%");
            main.setCellHorizontalAlignment(collapseButtonPane, HorizontalPanel.ALIGN_CENTER);
            main.setCellVerticalAlignment(collapseButtonPane, HorizontalPanel.ALIGN_MIDDLE);

            closeButtonPane = new SimplePanel();
            main.add(closeButtonPane);
            main.setCellWidth(closeButtonPane, "25px");
            main.setCellHeight(closeButtonPane, "100%");
            main.setCellHorizontalAlignment(closeButtonPane, HorizontalPanel.ALIGN_CENTER);
            main.setCellVerticalAlignment(closeButtonPane, HorizontalPanel.ALIGN_MIDDLE);

            initWidget(main);
            setStylePrimaryName("TitleBar");
        }

        /**
         * Listens only on the title label, not the icon or buttons, so clicks on tools do not
         * reach the handler; the five registrations are gathered into one
         * CompoundHandlerRegistration that the caller keeps.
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

        /**
         * Each call with true builds a new close button and replaces any earlier one in the slot;
         * false empties the slot.
         */
        public void setClosable(boolean closable) {
            if (closable) {
                ToolButton button = new ToolButton(new CustomTool("tool-close"), new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        // The panel is both the event source and the value it carries, matching
                        // the CloseHandler<ContentPanel> type.
                        CloseEvent.fire(ContentPanel.this, ContentPanel.this);
                    }
                });
                DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
                closeButtonPane.setWidget(button);
            } else {
                closeButtonPane.setWidget(null);
            }
        }

        /**
         * Turning it off both empties and hides the slot; turning it on builds a fresh toggle that
         * starts in the up (expanded) state, whatever the panel's current state is.
         */
        public void setCollapsable(boolean collapsable) {
            if (!collapsable) {
                collapseButtonPane.clear();
                collapseButtonPane.setVisible(false);
                return;
            }

            collapseButtonPane.setVisible(true);
            // In the up state the button shows "tool-arrow-down"; one click makes it down, shows
            // "tool-arrow-up" and then fires the toggle event.
            final ToolToggleButton button = new ToolToggleButton(new CustomToggleTool("tool-arrow-down", "tool-arrow-up"));
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            button.addToggleHandler(new ToggleHandler() {
                public void onToggle(ToggleEvent event) {
                    // By the time this handler runs, toggle() has already flipped the state, so
                    // isDown() returning true means the user just asked to collapse.
                    if (button.isDown()) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });
            collapseButtonPane.setWidget(button);
        }

        /**
         * Every tool add method gives its button a 3px left margin and a centered 25px by 100%
         * cell, so mixed tool types keep the same spacing.
         */
        public ToolToggleButton addToggleButton(ToggleTool tool, ToggleHandler handler) {
            ToolToggleButton button = new ToolToggleButton(tool, handler);
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            tools.add(button);
            tools.setCellWidth(button, "25px");
            tools.setCellHeight(button, "100%");
            tools.setCellHorizontalAlignment(button, HorizontalPanel.ALIGN_CENTER);
            tools.setCellVerticalAlignment(button, HorizontalPanel.ALIGN_MIDDLE);
            return button;
        }

        public ToolButton addButton(Tool tool, ClickHandler handler) {
            ToolButton button = new ToolButton(tool, handler);
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");
            tools.add(button);
            tools.setCellWidth(button, "25px");
            tools.setCellHeight(button, "100%");
            tools.setCellHorizontalAlignment(button, HorizontalPanel.ALIGN_CENTER);
            tools.setCellVerticalAlignment(button, HorizontalPanel.ALIGN_MIDDLE);
            return button;
        }

        public SimpleMenuButton addMenuButton(Tool tool, MenuBuilder menuBuilder) {
            // Wraps a ToolButton that has no click handler of its own; the menu is filled by the
            // builder before the button is added, so a null menuBuilder fails here and nothing is
            // added.
            SimpleMenuButton button = new SimpleMenuButton(new ToolButton(tool), true);
            DOM.setStyleAttribute(button.getElement(), "marginLeft", "3px");

            menuBuilder.build(button.getMenu());

            tools.add(button);
            tools.setCellWidth(button, "25px");
            tools.setCellHeight(button, "100%");
            tools.setCellHorizontalAlignment(button, HorizontalPanel.ALIGN_CENTER);
            tools.setCellVerticalAlignment(button, HorizontalPanel.ALIGN_MIDDLE);
            return button;
        }

        /**
         * Removes only the added tools; the collapse and close buttons sit outside the tools panel
         * and stay.
         */
        public void clearButtons() {
            tools.clear();
        }
    }

    /**
     * Represents a tool (an image button on the TitleBar).
     */
    public interface Tool {
        /**
         * Returns the CSS class that the button uses as its primary style name, which gives it its
         * look.
         */
        public String getStyleName();
    }

    /**
     * Predefined tool types.
     */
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
        GEAR("tool-gear");

        private final String styleName;

        Tools(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }

    /**
     * Lets callers use any CSS class as a tool; the close button uses it with "tool-close".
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
     * The up style is shown when the button is not pressed and the down style after an odd number
     * of toggles.
     */
    public interface ToggleTool {
        public String getUpStyleName();

        public String getDownStyleName();

    }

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

    public enum ToggleTools implements ToggleTool {
        /**
         * Starts with the "tool-pin-down" class while up and switches to "tool-pin-up" once
         * toggled down.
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

    /**
     * An image button sized by inline style to 15x15 pixels, whose opacity class shows hover and
     * enabled state.
     */
    public static class ToolButton extends ButtonBase {
        private boolean enabled = true;

        public ToolButton(Tool tool) {
            this(tool, null);
        }

        /**
         * Private so that outside code gets click wiring only through TitleBar.addButton or
         * addClickHandler; a null handler is skipped.
         */
        private ToolButton(Tool tool, ClickHandler clickHandler) {
            super(FocusImpl.getFocusImplForPanel().createFocusable());

            setStylePrimaryName(tool.getStyleName());
            // "transparent-75" is the idle look; hovering removes it and leaving the button adds
            // it back.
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

            // Size is written straight to the element because this class's setWidth, setHeight and
            // setSize all throw.
            DOM.setStyleAttribute(this.getElement(), "width", "15px");
            DOM.setStyleAttribute(this.getElement(), "height", "15px");
            DOM.setStyleAttribute(this.getElement(), "cursor", "pointer");

            addDomHandler(hoverHandler, MouseOverEvent.getType());
            addDomHandler(hoverHandler, MouseOutEvent.getType());
            if (clickHandler != null) {
                addClickHandler(clickHandler);
            }
        }

        @Override
        public void onBrowserEvent(Event event) {
            // While disabled, super.onBrowserEvent is not called, so the hover and click handlers
            // added through addDomHandler never run.
            if (enabled) {
                super.onBrowserEvent(event);
            }
        }

        @Override
        public HandlerRegistration addClickHandler(ClickHandler handler) {
            return addDomHandler(handler, ClickEvent.getType());
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Swaps the opacity class: disabling replaces "transparent-75" with "transparent-50", and
         * enabling does the reverse before the flag changes.
         */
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

        @Override
        public void setSize(String width, String height) {
            // Any attempt to resize fails at once, which keeps the button at the 15x15 size set in
            // the constructor.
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
     * A 15x15 image button that flips between the up and down styles of its ToggleTool on each
     * click and fires a ToggleEvent with the new state.
     */
    public static class ToolToggleButton extends ButtonBase implements HasToggleHandlers {
        private boolean enabled = true;
        private boolean down;
        private ToggleTool tool;

        private ToolToggleButton(ToggleTool tool) {
            this(tool, null);
        }

        private ToolToggleButton(ToggleTool tool, ToggleHandler toggleHandler) {
            super(FocusImpl.getFocusImplForPanel().createFocusable());
            // The tool is kept so toggle() can look up both style names later.
            this.tool = tool;

            setStylePrimaryName(tool.getUpStyleName());
            addStyleName("transparent-75");

            DOM.setStyleAttribute(this.getElement(), "width", "15px");
            DOM.setStyleAttribute(this.getElement(), "height", "15px");
            DOM.setStyleAttribute(this.getElement(), "cursor", "pointer");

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
            // This internal click handler is added before the caller's toggle handler, so one
            // click runs toggle(), which changes the state and then fires the event that handler
            // receives.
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
            // While disabled, clicks never reach the handler that calls toggle(), so the state
            // stays as it is; calling toggle() directly still works.
            if (enabled) {
                super.onBrowserEvent(event);
            }
        }

        public HandlerRegistration addToggleHandler(ToggleHandler handler) {
            return addHandler(handler, ToggleEvent.getType());
        }

        public boolean isEnabled() {
            return enabled;
        }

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
         * Flips the state, sets the matching primary style name and then fires the event; starting
         * up, one call gives down=true, the down style and an event carrying true.
         */
        public void toggle() {
            down = !down;
            if (down) {
                // setStylePrimaryName replaces only the primary class, so the opacity class added
                // in the constructor stays.
                setStylePrimaryName(tool.getDownStyleName());
            } else {
                setStylePrimaryName(tool.getUpStyleName());
            }
            ToggleEvent.fire(this, down);
        }
    }

}
