/*
 * Maps linear animation progress between 0 and 1 onto a reshaped value.
 */
package org.taltanex.widget.client.animation;

public interface Transition {
    double translate(double progress);
}
