package org.taltanex.widget.client.support;

/**
 * Values of the CSS float property; see LayoutUtils.setCssFloat.
 */
public enum CssFloat {
    LEFT, RIGHT
}
