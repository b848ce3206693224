package org.taltanex.widget.client.panel.layout;

import com.google.gwt.layout.client.Layout;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.panel.layout.animation.AnimationCallbackAdapter;
import org.taltanex.widget.client.panel.layout.animation.AnimationDurationFunction;
import org.taltanex.widget.client.panel.layout.animation.DelegatingAnimationCallback;
import org.taltanex.widget.client.panel.layout.animation.FixedAnimationDurationFunction;

/**
 * A pixel dock layout with a draggable splitter beside each edge widget. Edge widgets can be
 * opened to a size and closed to nothing with an animation whose duration comes from the
 * AnimationDurationFunction.
 */
public class SplitLayout extends ResizeComposite {
    private static final int DEFAULT_ANIMATION_DURATION = 200;
    private final Panel panel = new Panel();
    private AnimationDurationFunction animationDurationFunction = new FixedAnimationDurationFunction(DEFAULT_ANIMATION_DURATION);

    public SplitLayout() {
        initWidget(panel);
        setStylePrimaryName("SplitLayout");
    }

    public void setAnimationDurationFunction(AnimationDurationFunction animationDurationFunction) {
        this.animationDurationFunction = animationDurationFunction;
    }

    public void addSouth(Widget widget, double size) {
        panel.addSouth(widget, 0);
        layOutFromZero(widget, size);
    }

    public void addEast(Widget widget, double size) {
        panel.addEast(widget, 0);
        layOutFromZero(widget, size);
    }

    public void addWest(Widget widget, double size) {
        panel.addWest(widget, 0);
        layOutFromZero(widget, size);
    }

    /**
     * Lays a new edge slot out at size 0 at once, since DockLayoutPanel skips hidden slots, so the
     * first opening of a slot hidden now grows from 0 like the later ones.
     */
    private void layOutFromZero(Widget widget, double size) {
        panel.forceLayout();
        panel.setWidgetSize(widget, size);
    }

    /**
     * Adds the center widget, which takes the space the edge widgets leave.
     */
    public void add(Widget widget) {
        panel.add(widget);
    }

    /**
     * Shows or hides an edge widget together with its splitter, without animation.
     */
    public void setWidgetVisible(Widget widget, boolean visible) {
        panel.setWidgetHidden(widget, !visible);
    }

    /**
     * The size of an edge widget in pixels, including any resize made by dragging its splitter.
     */
    public int getWidgetSize(Widget widget) {
        return panel.getWidgetSize(widget).intValue();
    }

    /**
     * Shows the edge widget and animates it from its current size to the given one.
     */
    public void openWidget(Widget widget, int size, final CompletionCallback callback) {
        panel.setWidgetHidden(widget, false);
        panel.setWidgetSize(widget, size);
        panel.animate(animationDurationFunction.compute(size), new AnimationCallbackAdapter() {
            @Override
            public void onAnimationComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Animates the edge widget down to size 0 and then hides it. A widget already at size 0 is
     * hidden at once.
     */
    public void closeWidget(final Widget widget, final CompletionCallback callback) {
        int size = getWidgetSize(widget);
        if (size == 0) {
            panel.setWidgetHidden(widget, true);
            callback.onComplete();
            return;
        }
        panel.setWidgetSize(widget, 0);
        panel.animate(animationDurationFunction.compute(size), new AnimationCallbackAdapter() {
            @Override
            public void onAnimationComplete() {
                // An open asked for meanwhile keeps the widget shown.
                if (getWidgetSize(widget) == 0) {
                    panel.setWidgetHidden(widget, true);
                }
                callback.onComplete();
            }
        });
    }

    /**
     * DockLayoutPanel runs only the last animation asked for within one event loop, with the last
     * callback. Here a callback still waiting for its animation to start is chained to the next
     * one, which keeps the longest duration, so no callback is lost.
     */
    private static class Panel extends SplitLayoutPanel {
        private Layout.AnimationCallback pending;
        private int pendingDuration;

        @Override
        public void animate(int duration, final Layout.AnimationCallback callback) {
            if (pending != null) {
                duration = Math.max(duration, pendingDuration);
            }
            Layout.AnimationCallback chained = new DelegatingAnimationCallback(pending) {
                @Override
                public void onAnimationComplete() {
                    started(this);
                    super.onAnimationComplete();
                    if (callback != null) {
                        callback.onAnimationComplete();
                    }
                }

                @Override
                public void onLayout(Layout.Layer layer, double progress) {
                    started(this);
                    super.onLayout(layer, progress);
                    if (callback != null) {
                        callback.onLayout(layer, progress);
                    }
                }
            };
            pending = chained;
            pendingDuration = duration;
            super.animate(duration, chained);
        }

        /**
         * forceLayout drops the scheduled animation, so its waiting callbacks complete here.
         */
        @Override
        public void forceLayout() {
            Layout.AnimationCallback callback = pending;
            pending = null;
            super.forceLayout();
            if (callback != null) {
                callback.onAnimationComplete();
            }
        }

        private void started(Layout.AnimationCallback callback) {
            if (pending == callback) {
                pending = null;
            }
        }
    }
}
