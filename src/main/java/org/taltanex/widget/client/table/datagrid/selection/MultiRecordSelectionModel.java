/*
 * Adapts the table's row-level multi-selection to records, the objects stored as user data in
 * column 0 of each row. install must come first: it creates a row selection model, attaches it to
 * the table and listens to it. Each row event is mapped to its record, which then updates the
 * selectedRecords mirror and is passed first to this model's listeners and then to the data grid's
 * record selection listeners. selectRecords and unselectRecords turn records into row indexes and
 * drive the row model, so every change still flows back through that same listener path.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.selection.MultiRowSelection;
import org.taltanex.widget.client.table.basic.selection.MultiRowSelectionModel;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;

public class MultiRecordSelectionModel implements MultiRecordSelection, RecordSelectionModel {
    /**
     * The grid and the table are set by install and nulled by uninstall.
     */
    private OldDataGrid dataGrid;
    private BasicTable table;
    /**
     * This is the row model that actually holds the selection, and this class only mirrors it.
     */
    private MultiRowSelectionModel selectionModel;
    private Collection<Listener> listeners = new ArrayList<Listener>();
    /**
     * This list changes only inside the row-model callbacks. If two rows show the same record and
     * both are selected, the record is added twice, and unselecting one row removes only one copy.
     */
    private List<Record> selectedRecords = new ArrayList<Record>();

    public MultiRecordSelectionModel() {
    }

    @Override
    public void install(OldDataGrid dataGrid, BasicTable table) {
        this.dataGrid = dataGrid;
        this.table = table;

        // Each install creates a new row model, so no row selection carries over from an earlier
        // install.
        selectionModel = new MultiRowSelectionModel();
        table.setSelectionModel(selectionModel);

        selectionModel.addListener(new MultiRowSelection.Listener() {
            @Override
            public void selectionCleared() {
                // The mirror is emptied before listeners run, so a listener that reads
                // getSelectedRecords during the callback sees it empty.
                selectedRecords.clear();
                notifySelectionCleared();
            }

            @Override
            public void rowSelected(int row, MultiRowSelection model) {
                // This assumes that every selectable row keeps its record as user data in column
                // 0.
                Record record = (Record) MultiRecordSelectionModel.this.table.getUserData(row, 0);
                selectedRecords.add(record);
                notifyRecordSelected(record);
            }

            @Override
            public void rowUnselected(int row, MultiRowSelection model) {
                Record record = (Record) MultiRecordSelectionModel.this.table.getUserData(row, 0);
                selectedRecords.remove(record);
                notifyRecordUnselected(record);
            }
        });
    }

    @Override
    public void uninstall() {
        table.clearSelectionModel();
        listeners.clear();

        // From here until the next install, the select, unselect and clear calls would dereference
        // null fields.
        dataGrid = null;
        table = null;
        selectionModel = null;
    }

    @Override
    public RecordSelection getSelection() {
        return this;
    }

    @Override
    public List<Record> getSelectedRecords() {
        // Returns the internal list itself, so it reflects later selection changes.
        return selectedRecords;
    }

    @Override
    public void selectRecords(Record... records) {
        int[] rows = recordsToRows(records);
        // The mirror is not touched here, because the row model's callbacks update it once per row
        // it actually selects.
        selectionModel.selectRows(rows);
    }

    @Override
    public void unselectRecords(Record... records) {
        int[] rows = recordsToRows(records);
        selectionModel.unselectRows(rows);
    }

    @Override
    public boolean isRecordSelected(Record record) {
        // Matching uses the record's equals, not identity.
        return selectedRecords.contains(record);
    }

    @Override
    public void clear() {
        selectionModel.clear();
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

    /**
     * Returns, in table order, every non-tool row whose record equals one of the given records.
     * For example, with row 0 a tool row, rows 1 and 3 holding A and row 2 holding B, the records
     * {A} give [1, 3].
     */
    private int[] recordsToRows(Record... records) {
        // One slot per table row, since a record may be shown in more than one row.
        int[] rows = new int[table.getRowCount()];

        int i = 0;
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.isToolRow(row)) {
                continue;
            }
            Record rowRecord = (Record) table.getUserData(row, 0);
            for (Record record : records) {
                // Each given record must be non-null, because equals is called on it.
                if (record.equals(rowRecord)) {
                    rows[i++] = row;
                    // This stops at the first match, so a row is listed only once even if its
                    // record appears twice in the arguments.
                    break;
                }
            }
        }
        // only keep the rows that were actually found
        int[] foundRows = new int[i];
        System.arraycopy(rows, 0, foundRows, 0, i);
        return foundRows;
    }

    private void notifySelectionCleared() {
        for (Listener listener : listeners) {
            listener.selectionCleared();
        }
        // The grid-wide listeners are told after this model's own listeners. This requires
        // dataGrid to be set, which holds only between install and uninstall.
        dataGrid.getRecordSelectionListeners().notifySelectionCleared();
    }

    private void notifyRecordSelected(Record record) {
        for (Listener listener : listeners) {
            listener.recordSelected(record, this);
        }
        dataGrid.getRecordSelectionListeners().notifyRecordSelected(record);
    }

    private void notifyRecordUnselected(Record record) {
        for (Listener listener : listeners) {
            listener.recordUnselected(record, this);
        }
        dataGrid.getRecordSelectionListeners().notifyRecordUnselected(record);
    }
}
