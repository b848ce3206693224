/*
 * Contract for a selection of any number of whole rows, identified by index, whose listeners hear
 * about each row selected or unselected and about a clear.
 */
package org.taltanex.widget.client.table.basic.selection;

import java.util.List;

public interface MultiRowSelection extends Selection {

    List<Integer> getSelectedRows();

    boolean isRowSelected(int row);

    void selectRows(int... rows);

    void unselectRows(int... rows);

    interface Listener {
        void selectionCleared();

        void rowSelected(int row, MultiRowSelection selection);

        void rowUnselected(int row, MultiRowSelection selection);
    }
}
