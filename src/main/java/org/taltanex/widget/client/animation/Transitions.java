/*
 * Builds Transition curves that reshape linear progress between 0 and 1. The linear and
 * ease-in-out curves take no settings, so each is one shared instance. The other curves are built
 * anew with the caller's factor, bounce count or damping. Bounce reuses the elastic formula and
 * folds back any value above 1.
 */
package org.taltanex.widget.client.animation;

public class Transitions {

    private static final Transition LINEAR = new LinearTransition();
    private static final Transition IN_OUT = new EaseInOutTransition();

    public static Transition linear() {
        return LINEAR;
    }

    /**
     * Gives progress raised to the power 2 * factor, starting slowly and then speeding up; with
     * factor 1, progress 0.5 gives 0.25.
     */
    public static Transition easeIn(double factor) {
        return new EaseInTransition(factor);
    }

    public static Transition easeOut(double factor) {
        return new EaseOutTransition(factor);
    }

    /**
     * Follows a half cosine wave, giving 0 at the start, 0.5 at the midpoint and 1 at the end,
     * with an equally slow start and finish.
     */
    public static Transition easeInOut() {
        return IN_OUT;
    }

    public static Transition elastic(int bounces, double dampenerFactor) {
        return new ElasticTransition(bounces, dampenerFactor);
    }

    public static Transition bounce(int bounces, double dampenerFactor) {
        return new BounceTransition(bounces, dampenerFactor);
    }

    private static final class LinearTransition implements Transition {

        @Override
        public double translate(double progress) {
            return progress;
        }
    }

    private static final class EaseInTransition implements Transition {

        private final double factor;

        private EaseInTransition(double factor) {
            this.factor = factor;
        }

        @Override
        public double translate(double progress) {
            return Math.pow(progress, 2 * factor);
        }
    }

    private static final class EaseOutTransition implements Transition {
        private final double factor;

        private EaseOutTransition(double factor) {
            this.factor = factor;
        }

        @Override
        public double translate(double progress) {
            // Rises from 0 at progress 0 to 1 at progress 1, fast first then slowing; with a
            // factor of 1, a progress of 0.5 gives 0.75.
            return 1 - Math.pow(1 - progress, 2 * factor);
        }
    }

    private static final class EaseInOutTransition implements Transition {

        @Override
        public double translate(double progress) {
            return -Math.cos(progress * Math.PI) / 2 + 0.5;
        }
    }

    private static class ElasticTransition implements Transition {

        private final double bouncesFactor;
        /**
         * A larger value shrinks the swings faster through the factor exp(-progress *
         * dampenerFactor).
         */
        private final double dampenerFactor;

        protected ElasticTransition(int bounces, double dampenerFactor) {
            // The extra half lets the cosine reach zero at progress 1 whatever the damping; with 2
            // bounces the angle runs up to 2.5 pi, where the cosine is 0, so the curve ends at 1.
            this.bouncesFactor = bounces + 0.5;
            this.dampenerFactor = dampenerFactor;
        }

        @Override
        public double translate(double progress) {
            // damped cosine oscillation settling at 1.0
            return 1.0 - Math.cos(progress * bouncesFactor * Math.PI) * Math.exp(-progress * dampenerFactor);
        }

    }

    private static final class BounceTransition extends ElasticTransition {

        private BounceTransition(int bounces, double dampenerFactor) {
            super(bounces, dampenerFactor);
        }

        @Override
        public double translate(double progress) {
            // An overshoot past 1 is folded back below it, so the curve bounces off its end value.
            double value = super.translate(progress);
            // A raw value of 1.2 comes back as 0.8, while values at or below 1 pass through
            // unchanged.
            return value <= 1 ? value : 2 - value;
        }
    }

}
