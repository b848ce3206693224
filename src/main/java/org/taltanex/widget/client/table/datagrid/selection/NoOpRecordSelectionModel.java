/*
 * A selection model that attaches nothing to the table and whose selection never reports any
 * record as selected. One shared instance serves every grid that uses it.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;

public class NoOpRecordSelectionModel implements RecordSelectionModel {
    /**
     * Reports no record as selected, and clear has nothing to undo.
     */
    private static final RecordSelection EMPTY_SELECTION = new RecordSelection() {
        @Override
        public boolean isRecordSelected(Record record) {
            return false;
        }

        @Override
        public void clear() {
            // do nothing
        }
    };

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static NoOpRecordSelectionModel instance;

    private NoOpRecordSelectionModel() {
    }

    public static NoOpRecordSelectionModel getInstance() {
        if (instance == null) {
            instance = new NoOpRecordSelectionModel();
        }
        return instance;
    }

    @Override
    public void install(OldDataGrid dataGrid, BasicTable table) {
    }

    @Override
    public void uninstall() {
    }

    @Override
    public RecordSelection getSelection() {
        return EMPTY_SELECTION;
    }
}
