/*
 * Contract for a selection of one cell, read through getSelectedCell, with listeners for a cell
 * being selected and for a clear.
 */
package org.taltanex.widget.client.table.basic.selection;

import org.taltanex.widget.client.table.basic.Cell;

public interface SingleCellSelection extends Selection {

    Cell getSelectedCell();

    void selectCell(int row, int column);

    interface Listener {
        void selectionCleared();

        void cellSelected(int row, int column);
    }
}
