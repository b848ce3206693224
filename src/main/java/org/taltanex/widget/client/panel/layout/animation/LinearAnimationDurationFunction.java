package org.taltanex.widget.client.panel.layout.animation;

/**
 * Animation duration increased linearly with widget size
 */
public class LinearAnimationDurationFunction implements AnimationDurationFunction {
    private final double slope;
    private final double intercept;

    /**
     * Creates the function to compute the animation duration by increasing it proportionally to the widget size.
     *
     * @param slope     a factor to multiply the widget size with
     * @param intercept base duration (added to the factored widget size)
     */
    public LinearAnimationDurationFunction(double slope, double intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    @Override
    public int compute(int widgetSize) {
        // The result is truncated toward zero. For example, slope 0.5, intercept 100 and size 301
        // give 150.5 + 100 = 250.5, which returns 250.
        return (int) (slope * widgetSize + intercept);
    }
}
