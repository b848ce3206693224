package org.taltanex.widget.client.panel.layout.animation;

/**
 * A function to compute the animation duration base on the size of the widget.
 */
public interface AnimationDurationFunction {
    /**
     * Maps a widget size to an animation duration. Implementations may ignore the size.
     */
    public int compute(int widgetSize);
}
