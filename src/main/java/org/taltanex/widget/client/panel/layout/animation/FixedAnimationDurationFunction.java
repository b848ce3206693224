package org.taltanex.widget.client.panel.layout.animation;

/**
 * Fixed animation duration regardless of widget or wrapper size.
 */
public class FixedAnimationDurationFunction implements AnimationDurationFunction {
    private final int duration;

    public FixedAnimationDurationFunction(int duration) {
        this.duration = duration;
    }

    /**
     * Ignores widgetSize, so every widget animates for the same duration.
     */
    @Override
    public int compute(int widgetSize) {
        return duration;
    }
}
