package org.taltanex.widget.client.panel.tab;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

import org.taltanex.widget.client.panel.FixedVerticalPanel;
import org.taltanex.widget.client.panel.LayoutComposite;
import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.panel.layout.VerticalLayoutData;
import org.taltanex.widget.client.panel.layout.tab.TabSpec;
import org.taltanex.widget.client.support.setter.ValueSetter;

/**
 * A tab panel with the following features:
 * <ul>
 * <li>You can create a tab panel that is fully closeable (i.e. you can remove all tabs)</li>
 * <li>You can specify that the tab panel should automatically hide the tab bar when it only contains one tab</li>
 * <li>You can add and remove tabs at any time</li>
 * <li>You can create a tab panel with a fixed size and overflow set to hidden</li>
 * </ul>
 */
@Deprecated
public class SimpleTabPanel extends LayoutComposite {

    private DeckPanel deckPanel;
    private SimpleTabBar tabBar;
    private boolean hideTabBarWithSingleTab;
    private ValueSetter<Boolean> tabBarVisibilitySetter;
    /**
     * Keyed by tab id. Each entry's content sits in the deck at the same index as its tab in the
     * tab bar, and add, remove and clear update all three together.
     */
    private Map<String, TabAndContent> tabAndContentById = new HashMap<String, TabAndContent>();

    /**
     * Creates an empty tab panel.
     */
    public SimpleTabPanel() {
        this(false);
    }

    /**
     * Creates an empty tab panel, optionally fit to a fixed size.
     * @param fitToFixedSize Whether or not the <code>SimpleTabPanel</code> should fit to a fixed size
     */
    public SimpleTabPanel(boolean fitToFixedSize) {
        // A negative index hides the element wrapping the visible widget instead of passing the
        // index on to DeckPanel.
        deckPanel = new DeckPanel() {
            @Override
            public void showWidget(int index) {
                if (index < 0) {
                    // No tab to show: hide the container of the visible widget
                    int visibleIndex = getVisibleWidget();
                    Element parent = DOM.getParent(getWidget(visibleIndex).getElement());
                    UIObject.setVisible(parent, false);
                } else {
                    super.showWidget(index);
                }
            }
        };
        tabBar = new SimpleTabBar();
        tabBar.addCloseHandler(new CloseHandler<SimpleTabBar.Tab>() {
            @Override
            public void onClose(CloseEvent<SimpleTabBar.Tab> event) {
                // Removing from the map first makes a second close of the same tab return early.
                TabAndContent tac = SimpleTabPanel.this.tabAndContentById.remove(event.getTarget().getId());
                if (tac == null) {
                    // The tab was already removed
                    return;
                }
                SimpleTabPanel.this.deckPanel.remove(tac.getContent());
                // Reselect only when the closed tab was the selected one. The closed tab's index
                // picks the tab that moved into its place, or the last tab.
                if (SimpleTabPanel.this.tabBar.getSelectedTab() == null) {
                    // No tab selected anymore, select a neighbouring tab
                    SimpleTabPanel.this.selectNextTab(event.getTarget().getIndex());
                }
                SimpleTabPanel.this.updateTabBarVisibility();
            }
        });
        tabBar.addSelectionHandler(new SelectionHandler<SimpleTabBar.Tab>() {
            @Override
            public void onSelection(SelectionEvent<SimpleTabBar.Tab> event) {
                // A null selection hides the visible content. With no visible widget (index below
                // zero) there is nothing to hide.
                if (event.getSelectedItem() == null) {
                    int index = SimpleTabPanel.this.deckPanel.getVisibleWidget();
                    if (index < 0) {
                        return;
                    }
                    SimpleTabPanel.this.deckPanel.getWidget(index).setVisible(false);
                } else {
                    String id = event.getSelectedItem().getId();
                    // Content is looked up by object in the deck, not by the tab's own index.
                    int index = SimpleTabPanel.this.deckPanel.getWidgetIndex(
                            SimpleTabPanel.this.tabAndContentById.get(id).getContent());
                    SimpleTabPanel.this.deckPanel.showWidget(index);
                    if (index >= 0) {
                        LayoutUtils.notifyLayout(SimpleTabPanel.this.deckPanel.getWidget(index));
                    }
                }
            }
        });
        // Both layouts reserve a 27px row for the tab bar, and the deck takes the rest. The
        // visibility setter is bound to whichever container holds the tab bar, so
        // updateTabBarVisibility works for either.
        if (fitToFixedSize) {
            final FixedVerticalPanel main = new FixedVerticalPanel();
            main.addWidget(tabBar, new VerticalLayoutData().setHeight("27px"));
            main.addWidget(deckPanel, new VerticalLayoutData().setHeight("*").setExpandToFit(true).setOverflow("hidden"));
            tabBarVisibilitySetter = new ValueSetter<Boolean>() {
                @Override
                public void set(Boolean visible) {
                    UIObject.setVisible(main.getWidgetContainer(tabBar), visible);
                }
            };
            initWidget(main);
        } else {
            final Grid main = new Grid(2, 1);
            main.setCellPadding(0);
            main.setCellSpacing(0);
            SimplePanel sp;
            main.getCellFormatter().setHeight(0, 0, "27px");
            main.setWidget(0, 0, tabBar);
            tabBar.setSize("100%", "20px");
            main.setWidget(1, 0, deckPanel);
            deckPanel.setSize("100%", "100%");
            // The grid is wrapped in a SimplePanel, which becomes this composite's widget.
            sp = new SimplePanel();
            sp.setWidget(main);
            main.setWidth("100%");
            tabBarVisibilitySetter = new ValueSetter<Boolean>() {
                @Override
                public void set(Boolean visible) {
                    main.getCellFormatter().setVisible(0, 0, visible);
                }
            };
            initWidget(sp);
        }
        setStylePrimaryName("SimpleTabPanel");
        deckPanel.setStylePrimaryName("TabContent");
    }

    /**
     * Add a tab to the right side of the tab panel
     * @param text A String to be displayed on the tab
     * @param content Content to be displayed
     */
    public void addTab(String text, Widget content) {
        // The text doubles as the id, so adding two tabs with the same text replaces the first.
        addTab(text, text, content);
    }

    /**
     * Add a tab to the right side of the tab panel
     * @param id The id of the tab
     * @param text A String to be displayed on the tab
     * @param content The content of the tab
     */
    public void addTab(String id, String text, Widget content) {
        addTab(new TabSpec(id, text, null, content, false));
    }

    /**
     * Add a tab to the right side of the tab panel
     * @param tabSpec The specification of the tab
     */
    public void addTab(TabSpec tabSpec) {
        addTab(tabSpec, tabBar.getTabCount());
    }

    /**
     * Insert a tab at the specified index
     * @param tabSpec The specification of the tab
     * @param index The index for the tab
     */
    public void addTab(TabSpec tabSpec, int index) {
        // Re-adding an existing id replaces that tab in place. The old tab's index overrides the
        // requested one, so the tab keeps its position.
        TabAndContent tac = tabAndContentById.remove(tabSpec.getId());
        boolean selected = false;
        if (tac != null) {
            index = tabBar.getTabIndex(tabSpec.getId());
            selected = index == tabBar.getSelectedTabIndex();
            tabBar.remove(tabSpec.getId());
            deckPanel.remove(tac.getContent());
        }
        tabAndContentById.put(tabSpec.getId(), new TabAndContent(tabSpec.getText(), tabSpec.getContent()));
        // The tab bar and the deck get the same index, so tab and content stay aligned. The index
        // must be valid for both.
        tabBar.insertTab(tabSpec, index);
        deckPanel.insert(tabSpec.getContent(), index);
        // The tab bar's remove cleared the selection of a replaced selected tab.
        if (selected) {
            tabBar.selectTab(tabSpec.getId());
        }
        updateTabBarVisibility();
    }

    /**
     * Remove the tab with the given id and select another tab.
     * @param id The id of the tab to be removed
     */
    public void removeTab(String id) {
        TabAndContent tac = tabAndContentById.remove(id);
        if (tac == null) {
            // Tab already removed
            return;
        }
        SimpleTabBar.Tab tab = tabBar.remove(id);
        deckPanel.remove(tac.getContent());
        // Unlike closing through the tab bar, removeTab always selects a neighbouring tab, even if
        // the removed one was not selected.
        selectNextTab(tab.getIndex());
        updateTabBarVisibility();
    }

    /**
     * Get the index of the tab with the given id
     * @param id The id of the tab
     * @return The index of the tab
     */
    public int getTabIndex(String id) {
        return tabBar.getTabIndex(id);
    }

    /**
     * Return the number of tabs in this panel.
     * @return Number of tabs
     */
    public int getTabCount() {
        return tabBar.getTabCount();
    }

    /**
     * Clear all tabs and content. Will also make sure the tab bar will be hidden again (if that's set)
     */
    public void clear() {
        // Clearing runs before updateTabBarVisibility so the tab count it reads is zero.
        tabAndContentById.clear();
        tabBar.clear();
        deckPanel.clear();
        updateTabBarVisibility();
    }

    /**
     * Get the index of the currently selected tab
     * @return The index of the currently selected tab
     */
    public int getSelectedTab() {
        return tabBar.getSelectedTabIndex();
    }

    /**
     * Select the tab with the given id
     * @param id The id of the tab
     */
    public void setSelectedTab(String id) {
        tabBar.selectTab(id);
    }

    /**
     * Set animation enabled
     * @param enabled <code>true</code> to enable animation
     */
    public void setAnimationEnabled(boolean enabled) {
        deckPanel.setAnimationEnabled(enabled);
    }

    /**
     * Add a close handler to the tab panel
     * @param handler The handler
     * @return The registration of the handler
     */
    public HandlerRegistration addCloseHandler(CloseHandler<SimpleTabBar.Tab> handler) {
        return tabBar.addCloseHandler(handler);
    }

    /**
     * Add a selection handler to the tab panel
     * @param handler The handler
     * @return The registration of the handler
     */
    public HandlerRegistration addSelectionHandler(SelectionHandler<SimpleTabBar.Tab> handler) {
        return tabBar.addSelectionHandler(handler);
    }

    /**
     * Enable or disable the tab with the given id
     * @param id The id of the tab
     * @param enabled <code>true</code> if tab should be enabled
     */
    public void setTabEnabled(String id, boolean enabled) {
        tabBar.setTabEnabled(id, enabled);
    }

    /**
     * Check if the tab with the given id is enabled
     * @param id The id of the tab
     * @return <code>true</code> if tab is enabled
     */
    public boolean isTabEnabled(String id) {
        return tabBar.isTabEnabled(id);
    }

    /**
     * Check if the tab bar is hidden while the tab count is not more than 1
     * @return <code>true</code> if the tab bar is hidden with a single tab
     */
    public boolean isHideTabBarWithSingleTab() {
        return hideTabBarWithSingleTab;
    }

    /**
     * Set whether or not to hide the tab bar with only one tab (or no tab)
     * @param hideTabBarWithSingleTab <code>true</code> if tab bar should be hidden with a single tab
     */
    public void setHideTabBarWithSingleTab(boolean hideTabBarWithSingleTab) {
        this.hideTabBarWithSingleTab = hideTabBarWithSingleTab;
        updateTabBarVisibility();
    }

    @Override
    public void layout() {
        super.layout();
        // Propagates layout to the deck so the visible content can resize.
        LayoutUtils.notifyLayout(deckPanel);
    }

    private void updateTabBarVisibility() {
        // With hiding on, the bar shows only for two or more tabs, so 0 or 1 tab hides it. With
        // hiding off it always shows.
        boolean visible = !hideTabBarWithSingleTab || getTabCount() > 1;
        tabBarVisibilitySetter.set(visible);

        // The "fullscreen" dependent style marks the deck as having the tab bar's space. layout()
        // then re-runs so content adapts to the changed height.
        if (!visible) {
            deckPanel.addStyleDependentName("fullscreen");
        } else {
            deckPanel.removeStyleDependentName("fullscreen");
        }
        layout();
    }

    /**
     * Clamps to the last tab. For example, removing tab 2 of 3 leaves 2 tabs, so index 2 becomes
     * 1. An empty bar gives -1, and nothing is selected.
     */
    private void selectNextTab(int index) {
        if (tabBar.getTabCount() <= index) {
            index = tabBar.getTabCount() - 1;
        }
        if (index < 0) {
            return;
        }
        String id = tabBar.getTabId(index);
        setSelectedTab(id);
    }

    /**
     * Only the content is read here; the text is stored alongside it.
     */
    private class TabAndContent {
        private String text;
        private Widget content;

        private TabAndContent(String text, Widget content) {
            this.text = text;
            this.content = content;
        }

        public String getText() {
            return text;
        }

        public Widget getContent() {
            return content;
        }
    }

}
