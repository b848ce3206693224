package org.taltanex.widget.client.grid.selection;

import com.google.gwt.user.client.Event;

import org.taltanex.widget.client.grid.DataGrid;
import org.taltanex.widget.client.table.basic.selection.Selection;

/**
 * Selection behaviour of a {@link DataGrid}: the grid passes clicks and hovers on its row cells.
 */
public interface SelectionModel {

    /**
     * Called by the grid when this model is set on it.
     */
    void install(DataGrid grid);

    /**
     * Called by the grid when another model replaces this one.
     */
    void uninstall();

    /**
     * The selection the grid clears when rows are sorted or the model is replaced.
     */
    Selection getSelection();

    void handleCellClicked(int row, int column, Event event);

    void handleCellMouseOver(int row, int column, Event event);

    void handleCellMouseOut(int row, int column, Event event);
}
