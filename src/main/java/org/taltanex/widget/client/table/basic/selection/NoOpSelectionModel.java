/*
 * Selection model that ignores every table event and always reports that no cell is selected; one
 * lazily created instance is shared.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Event;

import org.taltanex.widget.client.table.basic.BasicTable;

public class NoOpSelectionModel implements SelectionModel {

    /**
     * Reports false for every cell and has nothing to clear, so getSelection never returns null.
     */
    private static final Selection EMPTY_SELECTION = new Selection() {
        @Override
        public boolean isCellSelected(int row, int column) {
            return false;
        }

        @Override
        public void clear() {
            // Do nothing
        }
    };

    private static NoOpSelectionModel instance;

    private NoOpSelectionModel() {
        // Singleton
    }

    /**
     * Created on the first call and reused afterwards. install and uninstall store nothing, so one
     * instance can serve any number of tables.
     */
    public static NoOpSelectionModel getInstance() {
        if (instance == null) {
            instance = new NoOpSelectionModel();
        }
        return instance;
    }

    @Override
    public void install(BasicTable table) {
        // Do nothing
    }

    @Override
    public void uninstall() {
        // Do nothing
    }

    @Override
    public void handleCellClicked(int row, int column, Event event) {
        // Do nothing
    }

    @Override
    public void handleCellMouseDown(int row, int column, Event event) {
        // Do nothing
    }

    @Override
    public void handleCellMouseUp(int row, int column, Event event) {
        // Do nothing
    }

    @Override
    public void handleCellMouseEntered(int row, int column, Event event) {
        // Do nothing
    }

    @Override
    public void handleCellMouseOut(int row, int column, Event event) {
        // Do nothing
    }

    @Override
    public Selection getSelection() {
        return EMPTY_SELECTION;
    }
}
