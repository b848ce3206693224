package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.user.client.Event;

import org.taltanex.widget.client.table.basic.BasicTable;

/**
 * Definition for parametrizable selection model for {@link BasicTable} widgets.
 */
public interface SelectionModel {

    /**
     * Installs this model to the given {@link BasicTable} instance. It must be the {@link BasicTable}
     * instance that the model has been created for.
     *
     * @param table The {@link BasicTable} for which this model has been created
     */
    void install(BasicTable table);

    /**
     * Uninstalls this model from the {@link BasicTable} instance that has been installed to, during a previous
     * call to {@link #install(org.taltanex.widget.client.table.basic.BasicTable)}. This method enables clients
     * to re-use the same model instance in other {@link BasicTable} instances.
     */
    void uninstall();

    /**
     * Handles clicks on a table cell
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @param event  The click event
     */
    void handleCellClicked(int row, int column, Event event);


    /**
     * Handles mouse down on a table cell
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @param event  The mouse down event
     */
    void handleCellMouseDown(int row, int column, Event event);


    /**
     * Handles mouse up on a table cell
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @param event  The mouse up event
     */
    void handleCellMouseUp(int row, int column, Event event);


    /**
     * Handles mouse entering a table cell
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @param event  The initiating event
     */
    void handleCellMouseEntered(int row, int column, Event event);


    /**
     * Handles mouse exiting a table cell
     *
     * @param row    The row index of the cell
     * @param column The column index of the cell
     * @param event  The initiating event
     */
    void handleCellMouseOut(int row, int column, Event event);

    /**
     * Returns the selection the table can query and clear. Each model in this package returns
     * itself, except NoOpSelectionModel, which returns one shared empty selection. Those models
     * keep only the table reference from install and set it to null in uninstall, so their
     * handlers need install first.
     */
    Selection getSelection();
}
