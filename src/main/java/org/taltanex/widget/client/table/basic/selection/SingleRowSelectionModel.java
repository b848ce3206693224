/*
 * Keeps a single selected row index together with its row element and styles that element with the
 * selection class; hovered rows get the hover class through the row formatter. A click in any
 * column selects the row, and Ctrl-clicking the selected row clears it; each change notifies
 * listeners afterwards. A table must be installed before any selecting or hovering.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.commons.util.client.UIUtils;
import org.taltanex.widget.client.table.basic.BasicTable;

public class SingleRowSelectionModel implements SingleRowSelection, SelectionModel {

    private BasicTable table;
    /**
     * Null when no row is selected; getSelectedRow returns this value as it is.
     */
    private Integer selectedRow;
    private Element selectedRowElement;
    private List<Listener> listeners = new ArrayList<Listener>();
    private final SelectionOptions options;

    public SingleRowSelectionModel() {
        this(new DefaultSelectionOptions());
    }

    public SingleRowSelectionModel(SelectionOptions options) {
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
        // The column is ignored; Ctrl turns the click into a toggle of the selected row.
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
        // Boxing lets equals handle a null selectedRow, which simply compares unequal.
        if (new Integer(row).equals(selectedRow)) return;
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
        // The null check comes first because comparing with == unboxes selectedRow; the column is
        // ignored.
        return selectedRow != null && selectedRow == row;
    }

    @Override
    public Integer getSelectedRow() {
        return selectedRow;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    public void selectRow(int row) {
        selectRow(row, false);
    }

    /**
     * Row elements are compared, not indices: on the selected row, Ctrl clears the selection and a
     * plain click does nothing. Switching rows fires only rowSelected, not selectionCleared.
     */
    private void selectRow(int row, boolean toggleIfAlreadySelected) {
        if (row < 0) {
            throw new IllegalArgumentException("Row number cannot be negative");
        }

        Element rowElement = table.getRowFormatter().getElement(row);
        if (rowElement.equals(selectedRowElement)) {
            if (toggleIfAlreadySelected) {
                clear();
            }
            return;
        }

        if (selectedRowElement != null) {
            UIUtils.removeStyleName(selectedRowElement, options.getSelectionStyleName());
        }

        selectedRowElement = rowElement;
        selectedRow = row;
        UIUtils.addStyleName(selectedRowElement, options.getSelectionStyleName());
        // The newly selected row loses the hover class it got on mouse entry.
        UIUtils.removeStyleName(selectedRowElement, options.getHoverStyleName());
        notifyRowSelected(selectedRow);
    }

    @Override
    public void clear() {
        // With nothing selected this returns without firing selectionCleared.
        if (selectedRowElement == null) return;
        UIUtils.removeStyleName(selectedRowElement, options.getSelectionStyleName());
        selectedRow = null;
        selectedRowElement = null;
        notifySelectionCleared();
    }

    public SelectionOptions getOptions() {
        return options;
    }

    private void notifySelectionCleared() {
        for (Listener listener : listeners) {
            listener.selectionCleared();
        }
    }

    private void notifyRowSelected(int row) {
        for (Listener listener : listeners) {
            listener.rowSelected(row);
        }
    }
}
