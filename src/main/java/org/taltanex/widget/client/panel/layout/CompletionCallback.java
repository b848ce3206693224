package org.taltanex.widget.client.panel.layout;

/**
 * Told when an asynchronous layout change (such as an animation) has finished.
 */
public interface CompletionCallback {
    /**
     * A callback that does nothing, for callers that need not be told.
     */
    public static final CompletionCallback NO_OP = new CompletionCallback() {
        public void onComplete() {
        }
    };

    public void onComplete();
}
