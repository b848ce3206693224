/*
 * Adapts the table's single-row selection to records, the objects stored as user data in column 0
 * of each row. install creates a row selection model, attaches it to the table and maps its row
 * events to records. Those records go first to this model's listeners and then to the data grid's
 * listeners. Unlike the multi-record model, it keeps no record copy: the selected record is read
 * from the row model's selected row on every call. Every method other than install needs a prior
 * install and no uninstall since then.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import java.util.ArrayList;
import java.util.Collection;

import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.selection.SingleRowSelection;
import org.taltanex.widget.client.table.basic.selection.SingleRowSelectionModel;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;

public class SingleRecordSelectionModel implements SingleRecordSelection, RecordSelectionModel {
    private OldDataGrid dataGrid;
    private BasicTable table;
    /**
     * This model is the single source of the selection, and every query reads from it.
     */
    private SingleRowSelectionModel selectionModel;
    /**
     * These are notified before the grid's own listeners.
     */
    private Collection<SingleRecordSelection.Listener> listeners = new ArrayList<SingleRecordSelection.Listener>();

    public SingleRecordSelectionModel() {
    }

    @Override
    public void install(OldDataGrid dataGrid, BasicTable table) {
        this.dataGrid = dataGrid;
        this.table = table;
        // Each install creates a new row model, so no earlier selection carries over.
        selectionModel = new SingleRowSelectionModel();
        table.setSelectionModel(selectionModel);
        selectionModel.addListener(new SingleRowSelection.Listener() {
            @Override
            public void selectionCleared() {
                // Only row selection and clearing are forwarded; this row listener has no unselect
                // event.
                notifySelectionCleared();
            }

            @Override
            public void rowSelected(int row) {
                // The row's record is read from its column-0 user data when the event arrives.
                Record record = (Record) SingleRecordSelectionModel.this.table.getUserData(row, 0);
                notifyRecordSelected(record);
            }
        });
    }

    @Override
    public void uninstall() {
        table.clearSelectionModel();
        listeners.clear();
        // From here until the next install, the methods that use the table or the row model would
        // dereference null fields.
        dataGrid = null;
        table = null;
        selectionModel = null;
    }

    @Override
    public RecordSelection getSelection() {
        return this;
    }

    /**
     * Returns null when no row is selected.
     */
    @Override
    public Record getSelectedRecord() {
        Integer row = selectionModel.getSelectedRow();
        // The row index is looked up in the table again, so the result follows whatever record
        // that row holds now.
        return row == null ? null : (Record) table.getUserData(row, 0);
    }

    @Override
    public void selectRecord(Record record) {
        // Selects the first non-tool row whose record equals the argument, and ignores any later
        // rows with the same record. For example, with row 0 a tool row and rows 1 and 2 both
        // holding A, selecting A selects row 1. If no row matches, nothing changes and no event
        // fires.
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.isToolRow(row)) {
                continue;
            }
            Record rowRecord = (Record) table.getUserData(row, 0);
            if (rowRecord.equals(record)) {
                selectionModel.selectRow(row);
                return;
            }
        }
    }

    @Override
    public boolean isRecordSelected(Record record) {
        Record selectedRecord = getSelectedRecord();
        // With nothing selected, the answer is false for any argument, including null.
        return selectedRecord == null ? false : selectedRecord.equals(record);
    }

    @Override
    public void clear() {
        // The row model's clear leads to the selectionCleared callback, which notifies the
        // listeners.
        selectionModel.clear();
    }

    public void addListener(SingleRecordSelection.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(SingleRecordSelection.Listener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    private void notifySelectionCleared() {
        for (SingleRecordSelection.Listener listener : listeners) {
            listener.selectionCleared();
        }
        // This requires dataGrid to be set, which holds only between install and uninstall.
        dataGrid.getRecordSelectionListeners().notifySelectionCleared();
    }

    private void notifyRecordSelected(Record record) {
        for (SingleRecordSelection.Listener listener : listeners) {
            listener.recordSelected(record);
        }
        // Own listeners get the record first, then the grid-wide listeners.
        dataGrid.getRecordSelectionListeners().notifyRecordSelected(record);
    }
}
