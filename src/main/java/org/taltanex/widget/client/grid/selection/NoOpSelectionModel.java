package org.taltanex.widget.client.grid.selection;

import com.google.gwt.user.client.Event;

import org.taltanex.widget.client.grid.DataGrid;
import org.taltanex.widget.client.table.basic.selection.Selection;

/**
 * Model for grids without selection: every handler ignores its event and nothing is selected.
 */
public class NoOpSelectionModel implements SelectionModel {

    private static final Selection EMPTY_SELECTION = new Selection() {
        public boolean isCellSelected(int row, int column) {
            return false;
        }

        public void clear() {
            // Do nothing
        }
    };

    private static final NoOpSelectionModel INSTANCE = new NoOpSelectionModel();

    private NoOpSelectionModel() {
        // Singleton
    }

    public static NoOpSelectionModel getInstance() {
        return INSTANCE;
    }

    public void install(DataGrid grid) {
        // Do nothing
    }

    public void uninstall() {
        // Do nothing
    }

    public Selection getSelection() {
        return EMPTY_SELECTION;
    }

    public void handleCellClicked(int row, int column, Event event) {
        // Do nothing
    }

    public void handleCellMouseOver(int row, int column, Event event) {
        // Do nothing
    }

    public void handleCellMouseOut(int row, int column, Event event) {
        // Do nothing
    }
}
