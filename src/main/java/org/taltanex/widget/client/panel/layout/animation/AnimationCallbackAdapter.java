/*
 * Implements both GWT layout animation callbacks as empty methods, so subclasses override only the
 * one they need.
 */
package org.taltanex.widget.client.panel.layout.animation;

import com.google.gwt.layout.client.Layout;

public class AnimationCallbackAdapter implements Layout.AnimationCallback {
    @Override
    public void onAnimationComplete() {
    }

    @Override
    public void onLayout(Layout.Layer layer, double progress) {
    }
}
