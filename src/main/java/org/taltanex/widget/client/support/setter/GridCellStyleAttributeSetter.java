package org.taltanex.widget.client.support.setter;

import com.google.gwt.user.client.ui.Grid;

/**
 * Sets one style attribute of a grid cell's element.
 */
public class GridCellStyleAttributeSetter extends ElementStyleAttributeSetter {

    public GridCellStyleAttributeSetter(Grid grid, int row, int column, String attribute) {
        super(grid.getCellFormatter().getElement(row, column), attribute);
    }
}
