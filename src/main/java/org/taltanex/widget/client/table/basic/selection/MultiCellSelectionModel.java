/*
 * Keeps a list of selected table cells and shows it in the DOM by adding and removing the
 * selection and hover CSS classes on each cell element. Mouse events from the table arrive through
 * the handle methods: a click replaces the selection, and a Ctrl-click toggles one cell. Every
 * path runs into the private selectCell, unselectCell and clear, which update the list, restyle
 * the element and then notify listeners. install must run before any selecting or hovering,
 * because each of those looks up the cell element through the table.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.commons.util.client.Assert;
import org.taltanex.commons.util.client.UIUtils;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.Cell;

public class MultiCellSelectionModel implements MultiCellSelection, SelectionModel {

    /**
     * Set by install and nulled by uninstall; every styling step dereferences it.
     */
    private BasicTable table;
    /**
     * Keeps selection order; membership tests use List.contains and therefore Cell's equals.
     */
    private List<Cell> selectedCells = new ArrayList<Cell>();
    private List<Listener> listeners = new ArrayList<Listener>();
    private final SelectionOptions options;

    public MultiCellSelectionModel() {
        this(new DefaultSelectionOptions());
    }

    public MultiCellSelectionModel(SelectionOptions options) {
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
        // Without Ctrl the clicked cell becomes the only selected one; with Ctrl it is added if
        // absent or removed if present.
        selectCell(new Cell(row, column), event.getCtrlKey());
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
        // A selected cell keeps only its selection class, so hovering adds nothing to it.
        if (isCellSelected(row, column)) return;
        UIUtils.addStyleName(table.getCellFormatter().getElement(row, column), options.getHoverStyleName());
    }

    @Override
    public void handleCellMouseOut(int row, int column, Event event) {
        UIUtils.removeStyleName(table.getCellFormatter().getElement(row, column), options.getHoverStyleName());
    }

    @Override
    public Selection getSelection() {
        return this;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return isCellSelected(new Cell(row, column));
    }

    @Override
    public List<Cell> getSelectedCells() {
        // Returns the live internal list, not a copy, so it reflects later changes.
        return selectedCells;
    }

    @Override
    public void selectCell(int row, int column) {
        selectCell(new Cell(row, column), false);
    }

    @Override
    public void selectCells(Cell... cells) {
        // Example: selectCells(a, a) first makes a the only selection, then toggles the second a
        // back off, leaving nothing selected.
        for (int i = 0; i < cells.length; i++) {
            // Only the first cell replaces the selection; the others are added to it in toggle
            // mode, which clears nothing.
            selectCell(cells[i], i > 0);
        }
    }

    @Override
    public void unselectCells(Cell... cells) {
        for (Cell cell : cells) {
            unselectCell(cell);
        }
    }

    @Override
    public void unselectCell(int row, int column) {
        unselectCell(new Cell(row, column));
    }

    @Override
    public void clear() {
        // Fires only selectionCleared, not one cellUnselected per cell, and fires nothing when the
        // list is already empty.
        clear(true, false);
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

    public SelectionOptions getOptions() {
        return options;
    }

    /**
     * The non-toggle branch first clears, firing cellUnselected for each old cell but no
     * selectionCleared, then adds the cell. Selecting an already selected cell this way still runs
     * the whole path, so listeners see cellUnselected and then cellSelected for the same cell.
     */
    private void selectCell(Cell cell, boolean toggleIfAlreadySelected) {
        Assert.notNull(cell, "Given cell is null");
        if (toggleIfAlreadySelected) {
            if (isCellSelected(cell)) {
                unselectCell(cell);
            } else {
                Element cellElement = table.getCellFormatter().getElement(cell.getRow(), cell.getColumn());
                selectedCells.add(cell);
                // Dropping the hover class leaves the cell with only the selection class, matching
                // handleCellMouseEntered, which never hovers a selected cell.
                UIUtils.addStyleName(cellElement, options.getSelectionStyleName());
                UIUtils.removeStyleName(cellElement, options.getHoverStyleName());
                // Listeners run after the add, so getSelectedCells already includes the cell.
                notifyCellSelected(cell);
            }
        } else {
            clear(false, true);
            Element cellElement = table.getCellFormatter().getElement(cell.getRow(), cell.getColumn());
            selectedCells.add(cell);
            UIUtils.addStyleName(cellElement, options.getSelectionStyleName());
            UIUtils.removeStyleName(cellElement, options.getHoverStyleName());
            notifyCellSelected(cell);
        }
    }

    private void unselectCell(Cell cell) {
        Assert.notNull(cell, "Cell cannot be null");
        // A cell that was not selected is ignored and fires no event.
        if (!selectedCells.remove(cell)) return;
        Element cellElement = table.getCellFormatter().getElement(cell.getRow(), cell.getColumn());
        UIUtils.removeStyleName(cellElement, options.getSelectionStyleName());
        notifyCellUnselected(cell);
    }

    private void clear(boolean notifyCleared, boolean notifyUnselected) {
        if (selectedCells.isEmpty()) return;
        // Unselected events fire inside the loop, before the list is emptied, so a listener still
        // sees every old cell in getSelectedCells.
        for (Cell cell : selectedCells) {
            Element element = table.getCellFormatter().getElement(cell.getRow(), cell.getColumn());
            UIUtils.removeStyleName(element, options.getSelectionStyleName());
            if (notifyUnselected) {
                notifyCellUnselected(cell);
            }
        }
        selectedCells.clear();
        if (notifyCleared) {
            notifySelectionCleared();
        }
    }

    private boolean isCellSelected(Cell cell) {
        return selectedCells.contains(cell);
    }

    private void notifySelectionCleared() {
        for (Listener listener : listeners) {
            listener.selectionCleared();
        }
    }

    private void notifyCellSelected(Cell cell) {
        for (Listener listener : listeners) {
            listener.cellSelected(cell.getRow(), cell.getColumn(), this);
        }
    }

    private void notifyCellUnselected(Cell cell) {
        for (Listener listener : listeners) {
            listener.cellUnselected(cell.getRow(), cell.getColumn(), this);
        }
    }
}
