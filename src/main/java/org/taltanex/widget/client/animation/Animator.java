/*
 * Runs a GWT Animation over a fixed duration and hands each step's progress, reshaped by a
 * Transition, to a Callback. start builds the Animation, schedules it and returns a Cancellable
 * that stops it. The finished notice comes from the step whose raw progress is exactly 1.0.
 */
package org.taltanex.widget.client.animation;

import com.google.gwt.animation.client.Animation;
import com.google.gwt.core.client.Duration;

public class Animator {

    /**
     * Length of each run in milliseconds, as passed to Animation.run.
     */
    private final int duration;
    private final Transition transition;

    public Animator(int duration) {
        this(duration, Transitions.linear());
    }

    public Animator(int duration, Transition transition) {
        this.duration = duration;
        this.transition = transition;
    }

    public Cancellable start(final Callback callback) {
        return start(Duration.currentTimeMillis(), callback);
    }

    /**
     * startTime uses the Duration.currentTimeMillis clock.
     */
    public Cancellable start(double startTime, final Callback callback) {
        final Animation animation = new Animation() {
            @Override
            protected double interpolate(double progress) {
                // The Transition shapes the curve, so GWT's own cosine easing is left out.
                return progress;
            }

            @Override
            protected void onUpdate(double progress) {
                callback.update(transition.translate(progress));
                // The update carrying the end value is sent before finished.
                if (progress == 1.0) {
                    callback.finished();
                }
            }
        };
        animation.run(duration, startTime);
        return new AnimationCancellable(animation);
    }

    /**
     * update receives the translated value, which an elastic transition can push above 1.
     */
    public interface Callback {
        void update(double progress);
        void finished();
    }

    /**
     * Exposes only cancel, so callers can stop the run but not restart or inspect it.
     */
    private static final class AnimationCancellable implements Cancellable {

        private final Animation animation;

        private AnimationCancellable(Animation animation) {
            this.animation = animation;
        }

        @Override
        public void cancel() {
            animation.cancel();
        }
    }
}
