package org.taltanex.widget.client.table.basic.selection;

/**
 * Definition for the current selection in a {@link org.taltanex.widget.client.table.basic.BasicTable}
 */
public interface Selection {

    /**
     * Returns <code>true</code> if the given cell is part of this selection.
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @return <code>true</code> if the given cell is part of this selection
     */
    boolean isCellSelected(int row, int column);


    /**
     * Clears the selection and notifies any listeners
     */
    void clear();

}
