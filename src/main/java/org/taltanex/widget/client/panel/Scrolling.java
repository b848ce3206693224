/*
 * Pairs each constant with the lowercase keyword CSS expects; getCssValue returns that string, not
 * the constant's name.
 */
package org.taltanex.widget.client.panel;

/**
 * Values of the CSS overflow properties.
 */
public enum Scrolling {
    AUTO("auto"),
    SCROLL("scroll"),
    HIDDEN("hidden"),
    VISIBLE("visible");

    private final String cssValue;

    Scrolling(String cssValue) {
        this.cssValue = cssValue;
    }

    public String getCssValue() {
        return cssValue;
    }
}
