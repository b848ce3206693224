/*
 * Handle through which a running operation such as an animation is stopped.
 */
package org.taltanex.widget.client.animation;

public interface Cancellable {
    void cancel();
}
