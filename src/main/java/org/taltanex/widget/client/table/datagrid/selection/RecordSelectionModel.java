/*
 * Something that can be attached to a data grid and its table, detached again, and asked for its
 * current selection.
 */
package org.taltanex.widget.client.table.datagrid.selection;

import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;

public interface RecordSelectionModel {
    /**
     * Called before getSelection is used, and balanced by uninstall.
     */
    void install(OldDataGrid dataGrid, BasicTable table);
    void uninstall();
    RecordSelection getSelection();
}
