package org.taltanex.widget.client.table.basic;

import com.google.gwt.user.client.Event;

/**
 * Hears double clicks and right clicks on the body cells of a BasicTable.
 */
public interface CellListener {

	void onDoubleClick(int row, int column, Event event);

	void onRightClick(int row, int column, Event event);
}
