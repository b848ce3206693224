/*
 * Answers, per row and column, whether a cell may be selected and show hover highlighting.
 */
package org.taltanex.widget.client.table.basic.selection;

public interface CellSelectionFilter {

    boolean isSelectable(int row, int column);
}
