/*
 * Holds at most one selected cell, optionally restricted by a CellSelectionFilter. It marks that
 * cell in the DOM with the selection class and gives other selectable cells a hover class. The
 * selected Cell and its element are stored together, and clear and selectCell keep them in step.
 * The element decides whether a click hits the current selection. A click replaces the selection,
 * a Ctrl-click on the selected cell clears it, and listeners are notified after each change.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.commons.util.client.UIUtils;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.Cell;

public class SingleCellSelectionModel implements SingleCellSelection, SelectionModel {

    /**
     * Accepts every cell, so unless setSelectionFilter is called all cells can be selected and
     * hovered.
     */
    private static final CellSelectionFilter DEFAULT_SELECTION_FILTER = new CellSelectionFilter() {
        @Override
        public boolean isSelectable(int row, int column) {
            return true;
        }
    };

    private BasicTable table;
    private Cell selectedCell;
    /**
     * Null exactly when selectedCell is null; clear tests this field to decide whether anything is
     * selected.
     */
    private Element selectedCellElement;
    private List<Listener> listeners = new ArrayList<Listener>();
    private final SelectionOptions options;
    private CellSelectionFilter selectionFilter = DEFAULT_SELECTION_FILTER;

    public SingleCellSelectionModel() {
        this(new DefaultSelectionOptions());
    }

    public SingleCellSelectionModel(SelectionOptions options) {
        this.options = options;
    }

    @Override
    public void install(BasicTable table) {
        this.table = table;
    }

    @Override
    public void uninstall() {
        table = null;
    }

    @Override
    public void handleCellClicked(int row, int column, Event event) {
        selectCell(row, column, event.getCtrlKey());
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
        // Cells the filter rejects get no hover, and the selected cell keeps only its selection
        // class.
        if (!selectionFilter.isSelectable(row, column)) return;
        if (selectedCell != null && selectedCell.equals(row, column)) return;
        UIUtils.addStyleName(table.getCellFormatter().getElement(row, column), options.getHoverStyleName());
    }

    @Override
    public void handleCellMouseOut(int row, int column, Event event) {
        if (!selectionFilter.isSelectable(row, column)) return;
        UIUtils.removeStyleName(table.getCellFormatter().getElement(row, column), options.getHoverStyleName());
    }

    @Override
    public Selection getSelection() {
        return this;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return selectedCell != null && selectedCell.equals(row, column);
    }

    @Override
    public Cell getSelectedCell() {
        return selectedCell;
    }

    @Override
    public void selectCell(int row, int column) {
        selectCell(row, column, false);
    }

    @Override
    public void clear() {
        // With nothing selected, no style changes and no selectionCleared event fires.
        if (selectedCellElement == null) return;
        UIUtils.removeStyleName(selectedCellElement, options.getSelectionStyleName());
        selectedCell = null;
        selectedCellElement = null;
        notifySelectionCleared();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public CellSelectionFilter getSelectionFilter() {
        return selectionFilter;
    }

    /**
     * Must not be null, since the hover handlers and selectCell call it directly. A cell that is
     * already selected stays selected even if the new filter rejects it.
     */
    public void setSelectionFilter(CellSelectionFilter selectionFilter) {
        this.selectionFilter = selectionFilter;
    }

    public SelectionOptions getOptions() {
        return options;
    }

    /**
     * Negative indices throw before the filter runs; cells the filter rejects are ignored without
     * any event.
     */
    private void selectCell(int row, int column, boolean toggleIfAlreadySelected) {
        if (row < 0 || column < 0) {
            throw new IllegalArgumentException("Row/Column index cannot be negative");
        }

        if (!selectionFilter.isSelectable(row, column)) return;

        Element cellElement = table.getCellFormatter().getElement(row, column);
        // Clicking the selected cell again: Ctrl clears it, while a plain click changes nothing
        // and fires no event.
        if (cellElement.equals(selectedCellElement)) {
            if (toggleIfAlreadySelected) {
                clear();
            }
            return;
        }

        // Moving to another cell only restyles the old element; listeners get cellSelected for the
        // new cell, not selectionCleared.
        if (selectedCellElement != null) {
            UIUtils.removeStyleName(selectedCellElement, options.getSelectionStyleName());
        }

        selectedCellElement = cellElement;
        selectedCell = new Cell(row, column);
        UIUtils.addStyleName(selectedCellElement, options.getSelectionStyleName());
        // Drops the hover class that handleCellMouseEntered may have added while the cell was
        // unselected.
        UIUtils.removeStyleName(selectedCellElement, options.getHoverStyleName());
        notifyCellSelected(row, column);
    }

    private void notifySelectionCleared() {
        for (Listener listener : listeners) {
            listener.selectionCleared();
        }
    }

    private void notifyCellSelected(int row, int column) {
        for (Listener listener : listeners) {
            listener.cellSelected(row, column);
        }
    }
}
