/*
 * Switches a widget's CSS classes in three independent groups: transparency level, display layer
 * and move cursor. Within the transparency and layer groups, each setter strips the group's other
 * classes before adding its own. A widget therefore carries at most one class from each of those
 * groups, as long as the classes are changed only through these methods.
 */
package org.taltanex.widget.client;

import com.google.gwt.user.client.ui.Widget;

/**
 * Provides some sort of API for various CSS classes.
 */
public class WidgetStyles {

    /**
     * Transparency classes, of which the setters keep at most one on a widget.
     */
    private static final String TRANS_25 = "transparent-25";
    private static final String TRANS_50 = "transparent-50";
    private static final String TRANS_75 = "transparent-75";
    /**
     * Layer classes, kept mutually exclusive in the same way as the transparency classes.
     */
    private static final String LAYER_CONTENT = "layer-content";
    private static final String LAYER_TOOLTIP = "layer-tooltip";
    private static final String LAYER_DRAG = "layer-drag";
    private static final String LAYER_NOTIFICATION = "layer-notification";
    /**
     * Cursor class, set and cleared independently of the other groups.
     */
    private static final String CURSOR_MOVE = "cursor-move";

    /**
     * Removing a class the widget lacks leaves it unchanged, so this works from any current level;
     * a widget carrying transparent-75 ends with only transparent-25.
     */
    public static void setTransparent25(Widget widget) {
        widget.removeStyleName(TRANS_75);
        widget.removeStyleName(TRANS_50);
        widget.addStyleName(TRANS_25);
    }

    public static void setTransparent50(Widget widget) {
        widget.removeStyleName(TRANS_75);
        widget.removeStyleName(TRANS_25);
        widget.addStyleName(TRANS_50);
    }

    public static void setTransparent75(Widget widget) {
        widget.removeStyleName(TRANS_50);
        widget.removeStyleName(TRANS_25);
        widget.addStyleName(TRANS_75);
    }

    /**
     * Clears the whole group, leaving the widget's opacity to whatever its other classes give it.
     */
    public static void unsetTransparency(Widget widget) {
        widget.removeStyleName(TRANS_75);
        widget.removeStyleName(TRANS_50);
        widget.removeStyleName(TRANS_25);
    }

    /**
     * Follows the same pattern as the transparency setters: the three other layer classes go
     * first, then the tooltip class is added.
     */
    public static void putInTooltipLayer(Widget widget) {
        widget.removeStyleName(LAYER_CONTENT);
        widget.removeStyleName(LAYER_NOTIFICATION);
        widget.removeStyleName(LAYER_DRAG);
        widget.addStyleName(LAYER_TOOLTIP);
    }

    public static void putInDragLayer(Widget widget) {
        widget.removeStyleName(LAYER_CONTENT);
        widget.removeStyleName(LAYER_NOTIFICATION);
        widget.removeStyleName(LAYER_TOOLTIP);
        widget.addStyleName(LAYER_DRAG);
    }

    public static void putInNotificationLayer(Widget widget) {
        widget.removeStyleName(LAYER_CONTENT);
        widget.removeStyleName(LAYER_DRAG);
        widget.removeStyleName(LAYER_TOOLTIP);
        widget.addStyleName(LAYER_NOTIFICATION);
    }

    /**
     * This is also the way to bring a widget back from the drag, tooltip or notification layer.
     */
    public static void putInContentLayer(Widget widget) {
        widget.removeStyleName(LAYER_DRAG);
        widget.removeStyleName(LAYER_NOTIFICATION);
        widget.removeStyleName(LAYER_TOOLTIP);
        widget.addStyleName(LAYER_CONTENT);
    }

    /**
     * Adding a class the widget already has does not duplicate it, so repeated calls need no
     * check, and a single clearCursor undoes them all.
     */
    public static void setMoveCursor(Widget widget) {
        widget.addStyleName(CURSOR_MOVE);
    }

    public static void clearCursor(Widget widget) {
        widget.removeStyleName(CURSOR_MOVE);
    }

}
