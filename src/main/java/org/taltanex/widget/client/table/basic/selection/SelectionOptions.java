/*
 * Supplies the CSS class names that the selection models apply for hover and for selection.
 */
package org.taltanex.widget.client.table.basic.selection;

public interface SelectionOptions {

    String getHoverStyleName();

    String getSelectionStyleName();
}
