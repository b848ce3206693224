package org.taltanex.widget.client.panel.tab;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasCloseHandlers;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;

import org.taltanex.widget.client.panel.layout.tab.TabSpec;

/**
 * A row of tabs, each known by its id. Clicking an enabled tab selects it; clicking the close
 * control of a closable tab removes the tab and fires a CloseEvent with it. A SelectionEvent is
 * fired on every selection, with null when the selected tab is removed.
 */
public class SimpleTabBar extends Composite implements HasSelectionHandlers<SimpleTabBar.Tab>, HasCloseHandlers<SimpleTabBar.Tab> {
    private FlowPanel tabs = new FlowPanel();
    private Tab selectedTab;

    public SimpleTabBar() {
        initWidget(tabs);
        setStylePrimaryName("SimpleTabBar");
    }

    public void insertTab(TabSpec tabSpec, int index) {
        tabs.insert(new Tab(tabSpec), index);
        updateIndices();
    }

    /**
     * Removes the tab with the given id and returns it, or null for an unknown id. The returned
     * tab keeps the index it had.
     */
    public Tab remove(String id) {
        Tab tab = getTab(id);
        if (tab == null) {
            return null;
        }
        tabs.remove(tab);
        updateIndices();
        if (tab == selectedTab) {
            select(null);
        }
        return tab;
    }

    /**
     * Returns -1 for an unknown id.
     */
    public int getTabIndex(String id) {
        Tab tab = getTab(id);
        return tab == null ? -1 : tab.getIndex();
    }

    public String getTabId(int index) {
        return ((Tab) tabs.getWidget(index)).getId();
    }

    public int getTabCount() {
        return tabs.getWidgetCount();
    }

    public void clear() {
        tabs.clear();
        if (selectedTab != null) {
            select(null);
        }
    }

    /**
     * Selects the tab with the given id, enabled or not. Unknown ids are ignored.
     */
    public void selectTab(String id) {
        Tab tab = getTab(id);
        if (tab != null) {
            select(tab);
        }
    }

    /**
     * Returns null when no tab is selected.
     */
    public Tab getSelectedTab() {
        return selectedTab;
    }

    /**
     * Returns -1 when no tab is selected.
     */
    public int getSelectedTabIndex() {
        return selectedTab == null ? -1 : selectedTab.getIndex();
    }

    /**
     * A disabled tab ignores clicks, on itself and on its close control.
     */
    public void setTabEnabled(String id, boolean enabled) {
        Tab tab = getTab(id);
        tab.enabled = enabled;
        tab.setStyleDependentName("disabled", !enabled);
    }

    public boolean isTabEnabled(String id) {
        return getTab(id).enabled;
    }

    public HandlerRegistration addSelectionHandler(SelectionHandler<Tab> handler) {
        return addHandler(handler, SelectionEvent.getType());
    }

    public HandlerRegistration addCloseHandler(CloseHandler<Tab> handler) {
        return addHandler(handler, CloseEvent.getType());
    }

    private Tab getTab(String id) {
        for (int i = 0; i < tabs.getWidgetCount(); i++) {
            Tab tab = (Tab) tabs.getWidget(i);
            if (tab.getId().equals(id)) {
                return tab;
            }
        }
        return null;
    }

    private void updateIndices() {
        for (int i = 0; i < tabs.getWidgetCount(); i++) {
            ((Tab) tabs.getWidget(i)).index = i;
        }
    }

    private void select(Tab tab) {
        if (selectedTab != null) {
            selectedTab.removeStyleDependentName("selected");
        }
        selectedTab = tab;
        if (tab != null) {
            tab.addStyleDependentName("selected");
        }
        SelectionEvent.fire(this, tab);
    }

    /**
     * One tab: its icon, text and, when closable, a close control.
     */
    public class Tab extends Composite {
        private final String id;
        private int index;
        private boolean enabled = true;

        private Tab(TabSpec tabSpec) {
            id = tabSpec.getId();
            FlowPanel main = new FlowPanel();
            if (tabSpec.getIcon() != null) {
                main.add(tabSpec.getIcon());
            }
            InlineLabel text = new InlineLabel(tabSpec.getText());
            text.setStylePrimaryName("Text");
            main.add(text);
            if (tabSpec.isClosable()) {
                InlineLabel close = new InlineLabel();
                close.setStylePrimaryName("tool-close");
                close.addClickHandler(new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        // The click must not reach the tab and select it.
                        event.stopPropagation();
                        if (enabled) {
                            SimpleTabBar.this.remove(id);
                            CloseEvent.fire(SimpleTabBar.this, Tab.this);
                        }
                    }
                });
                main.add(close);
            }
            initWidget(main);
            setStylePrimaryName("Tab");
            addDomHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    if (enabled && selectedTab != Tab.this) {
                        select(Tab.this);
                    }
                }
            }, ClickEvent.getType());
        }

        public String getId() {
            return id;
        }

        /**
         * The tab's index in the bar; a removed tab keeps the index it had.
         */
        public int getIndex() {
            return index;
        }
    }
}
