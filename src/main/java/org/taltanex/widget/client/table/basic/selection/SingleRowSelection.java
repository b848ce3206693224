/*
 * Contract for a selection of one row by index, with listener management and callbacks for a row
 * being selected or the selection being cleared.
 */
package org.taltanex.widget.client.table.basic.selection;

public interface SingleRowSelection extends Selection {

    Integer getSelectedRow();

    void selectRow(int row);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void clearListeners();

    interface Listener {
        void selectionCleared();

        void rowSelected(int row);
    }
}
