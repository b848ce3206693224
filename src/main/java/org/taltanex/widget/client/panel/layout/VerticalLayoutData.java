/*
 * Holds a vertical layout entry's height and overflow strings plus an expand-to-fit flag; each
 * setter returns the same instance so calls can be chained.
 */
package org.taltanex.widget.client.panel.layout;

/**
 * Emulates ext-js vertical layout data
 */
public class VerticalLayoutData {
    private String height = "*";
    private String overflow;
    private boolean expandToFit = true;

    /**
     * With no arguments the constructor chain ends with height "*", overflow "visible" and
     * expandToFit true.
     */
    public VerticalLayoutData() {
        this("*");
    }

    public VerticalLayoutData(String height) {
        this(height, "visible");
    }

    /**
     * Leaves expandToFit at its field default of true.
     */
    public VerticalLayoutData(String height, String overflow) {
        this.height = height;
        this.overflow = overflow;
    }

    public String getHeight() {
        return height;
    }

    public VerticalLayoutData setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getOverflow() {
        return overflow;
    }

    public VerticalLayoutData setOverflow(String overflow) {
        this.overflow = overflow;
        return this;
    }

    public boolean isExpandToFit() {
        return expandToFit;
    }

    public VerticalLayoutData setExpandToFit(boolean expandToFit) {
        this.expandToFit = expandToFit;
        return this;
    }
}
