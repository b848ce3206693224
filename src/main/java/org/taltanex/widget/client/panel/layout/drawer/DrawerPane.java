/*
 * Wraps a drawer's content in a titled, closable panel whose close tool points toward the drawer's
 * side; closing the panel asks the owning layout to hide whichever drawer occupies that side. The
 * tool methods pass straight through to the inner panel.
 */
package org.taltanex.widget.client.panel.layout.drawer;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ResizeComposite;

import org.taltanex.widget.client.event.custom.ToggleHandler;
import org.taltanex.widget.client.panel.layout.PanelLayout;

public class DrawerPane extends ResizeComposite {
    private PanelLayout main;
    private final Drawer drawer;

    public DrawerPane(final DrawerLayout layout, final Drawer drawer) {
        this.drawer = drawer;
        main = new PanelLayout(drawer.getName());
        // The close tool follows the position: left slides left, right slides right, and bottom,
        // the default branch, slides down.
        switch (drawer.getPosition()) {
            case LEFT:
                main.setCloseTool(PanelLayout.Tools.SLIDE_LEFT);
                break;
            case RIGHT:
                main.setCloseTool(PanelLayout.Tools.SLIDE_RIGHT);
                break;
            default:
                main.setCloseTool(PanelLayout.Tools.SLIDE_DOWN);
        }
        main.setClosable(true);
        // Hides by position rather than by drawer, so it closes whatever drawer currently fills
        // that slot.
        main.addCloseHandler(new CloseHandler<PanelLayout>() {
            @Override
            public void onClose(CloseEvent<PanelLayout> panelLayoutCloseEvent) {
                layout.hideDrawer(drawer.getPosition());
            }
        });
        Image icon = drawer.getIcon();
        if (icon != null) {
            main.setIcon(icon);
        }
        main.setContent(drawer.getContent());
        initWidget(main);
    }

    public void addTool(PanelLayout.Tool tool, ClickHandler handler) {
        main.addTool(tool, handler);
    }

    public void addToggleTool(PanelLayout.ToggleTool tool, ToggleHandler handler) {
        main.addToggleTool(tool, handler);
    }
}
