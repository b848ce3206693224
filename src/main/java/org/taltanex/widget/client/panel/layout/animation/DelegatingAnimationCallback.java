/*
 * Wraps another layout animation callback and forwards both notifications to it unchanged.
 */
package org.taltanex.widget.client.panel.layout.animation;

import com.google.gwt.layout.client.Layout;

public class DelegatingAnimationCallback implements Layout.AnimationCallback {
    /**
     * May be null; both methods then do nothing, so callers can pass an absent callback without
     * checking.
     */
    private final Layout.AnimationCallback callback;

    public DelegatingAnimationCallback(Layout.AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationComplete() {
        if (callback != null) {
            callback.onAnimationComplete();
        }
    }

    @Override
    public void onLayout(Layout.Layer layer, double progress) {
        if (callback != null) {
            callback.onLayout(layer, progress);
        }
    }
}
