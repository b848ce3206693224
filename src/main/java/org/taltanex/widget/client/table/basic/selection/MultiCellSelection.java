/*
 * Contract for a selection of any number of individual cells, whose listeners hear about each cell
 * selected or unselected and about a whole clear.
 */
package org.taltanex.widget.client.table.basic.selection;

import java.util.List;

import org.taltanex.widget.client.table.basic.Cell;

public interface MultiCellSelection extends Selection {

    List<Cell> getSelectedCells();

    void selectCell(int row, int column);

    void selectCells(Cell... cells);

    void unselectCell(int row, int column);

    void unselectCells(Cell... cells);

    interface Listener {
        void selectionCleared();

        void cellSelected(int row, int column, MultiCellSelection selection);

        void cellUnselected(int row, int column, MultiCellSelection selection);
    }
}
