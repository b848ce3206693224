/*
 * Tracks a list of selected row indices and shows it on the table's row elements through the
 * selection and hover CSS classes. Clicks go to selectRow, which replaces the selection or, with
 * Ctrl held, toggles one row; programmatic selectRows and unselectRows use the same private paths.
 * Each change updates the list, restyles the row element and only then notifies listeners. A table
 * must be installed first, because row elements are fetched from it.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.commons.util.client.UIUtils;
import org.taltanex.widget.client.table.basic.BasicTable;

public class MultiRowSelectionModel implements MultiRowSelection, SelectionModel {

    private BasicTable table;
    /**
     * Boxed indices in selection order; contains and remove compare them by Integer value.
     */
    private List<Integer> selectedRows = new ArrayList<Integer>();
    private List<Listener> listeners = new ArrayList<Listener>();
    private final SelectionOptions options;

    public MultiRowSelectionModel() {
        this(new DefaultSelectionOptions());
    }

    public MultiRowSelectionModel(SelectionOptions options) {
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
        // The column is ignored, so a click on any cell in the row selects the whole row.
        selectRow(row, event.getCtrlKey());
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
        if (isRowSelected(row)) return;
        // Hover styling goes through the row formatter, so the whole row is highlighted.
        table.getRowFormatter().addStyleName(row, options.getHoverStyleName());
    }

    @Override
    public void handleCellMouseOut(int row, int column, Event event) {
        table.getRowFormatter().removeStyleName(row, options.getHoverStyleName());
    }

    @Override
    public Selection getSelection() {
        return this;
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        // The column is irrelevant: a cell counts as selected whenever its row is.
        return isRowSelected(row);
    }

    @Override
    public List<Integer> getSelectedRows() {
        // The live internal list, not a snapshot.
        return selectedRows;
    }

    @Override
    public boolean isRowSelected(int row) {
        return selectedRows.contains(row);
    }

    @Override
    public void selectRows(int... rows) {
        // Example: selectRows(4, 7) clears the old selection, selects 4, then adds 7 in toggle
        // mode; selectRows(4, 4) ends with nothing selected because the second 4 toggles off.
        selectRows(rows, false);
    }

    @Override
    public void unselectRows(int... rows) {
        for (int row : rows) {
            unselectRow(row);
        }
    }

    @Override
    public void clear() {
        // Fires selectionCleared only, and fires nothing at all when no row is selected.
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

    public void selectRow(int row) {
        // Replaces the whole selection with this row.
        selectRow(row, false);
    }

    public SelectionOptions getOptions() {
        return options;
    }

    private void selectRows(int[] rows, boolean toggleIfAlreadySelected) {
        for (int i = 0; i < rows.length; i++) {
            // Only the first row may replace the selection; the others are added to it in toggle
            // mode, which clears nothing.
            selectRow(rows[i], toggleIfAlreadySelected || i > 0);
        }
    }

    /**
     * Negative indices are rejected before any state changes. With toggling, a selected row is
     * unselected and an unselected one is added. Without it, the old rows are cleared with per-row
     * rowUnselected events and no selectionCleared, so re-selecting a selected row fires
     * rowUnselected and then rowSelected for it.
     */
    private void selectRow(int row, boolean toggleIfAlreadySelected) {
        if (row < 0) {
            throw new IllegalArgumentException("Row index cannot be negative");
        }

        if (toggleIfAlreadySelected) {
            if (isRowSelected(row)) {
                unselectRow(row);
            } else {
                Element rowElement = table.getRowFormatter().getElement(row);
                selectedRows.add(row);
                UIUtils.addStyleName(rowElement, options.getSelectionStyleName());
                // Selected rows carry no hover class, consistent with handleCellMouseEntered
                // skipping them.
                UIUtils.removeStyleName(rowElement, options.getHoverStyleName());
                notifyRowSelected(row);
            }
        } else {
            clear(false, true);
            Element rowElement = table.getRowFormatter().getElement(row);
            selectedRows.add(row);
            UIUtils.addStyleName(rowElement, options.getSelectionStyleName());
            UIUtils.removeStyleName(rowElement, options.getHoverStyleName());
            notifyRowSelected(row);
        }
    }

    private void unselectRow(int row) {
        if (row < 0) {
            throw new IllegalArgumentException("Row index cannot be negative");
        }
        // The cast picks List.remove(Object). Without it, remove(int) would delete by position, so
        // unselecting row 3 would drop whatever value sits at index 3.
        if (!selectedRows.remove((Integer) row)) return;
        Element rowElement = table.getRowFormatter().getElement(row);
        UIUtils.removeStyleName(rowElement, options.getSelectionStyleName());
        notifyRowUnselected(row);
    }

    private void clear(boolean notifyCleared, boolean notifyUnselected) {
        if (selectedRows.isEmpty()) return;
        // Events fire before the list is emptied, so listeners still see the old rows.
        for (int row : selectedRows) {
            Element element = table.getRowFormatter().getElement(row);
            UIUtils.removeStyleName(element, options.getSelectionStyleName());
            if (notifyUnselected) {
                notifyRowUnselected(row);
            }
        }
        selectedRows.clear();
        if (notifyCleared) {
            notifySelectionCleared();
        }
    }

    private void notifySelectionCleared() {
        for (Listener listener : listeners) {
            listener.selectionCleared();
        }
    }

    private void notifyRowSelected(int row) {
        for (Listener listener : listeners) {
            listener.rowSelected(row, this);
        }
    }

    private void notifyRowUnselected(int row) {
        for (Listener listener : listeners) {
            listener.rowUnselected(row, this);
        }
    }
}
