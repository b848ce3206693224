/*
 * Routes drag events from dashboard widgets to the registered columns: each move clears the old
 * placeholder and asks the column under the widget to show a new one, and a drop goes to the last
 * column that showed one.
 */
package org.taltanex.widget.client.panel.dashboard;

import java.util.ArrayList;
import java.util.List;

public class DashboardDragController {

   private List<DashboardColumn> columns = new ArrayList<DashboardColumn>();
   private DashboardColumn currentHoveredColumn;

   public void handleDashboardWidgetMove(DashboardWidget widget) {
      clearCurrentDropIndication();
      final DashboardColumn column = findHoveredColumn(widget);
      if (column != null) {
         currentHoveredColumn = column;
         currentHoveredColumn.showDropIndication(widget);
      }
   }

   public void handleDashboardWidgetDrop(DashboardWidget widget) throws DropVetoException {
      if (currentHoveredColumn == null) {
         throw new DropVetoException();
      }
      currentHoveredColumn.handleDashboardWidgetDrop(widget);
      currentHoveredColumn.clearDropIndication();
   }

   public void addDashboardColumn(DashboardColumn column) {
      columns.add(column);
   }

   /**
    * A column matches when the widget's horizontal center lies within its left and right edges,
    * inclusive, and the first registered match wins; a column at left 200 and width 300 spans 200
    * to 500, so a widget at left 350 and width 100, centered at 400, is inside it.
    */
   private DashboardColumn findHoveredColumn(DashboardWidget widget) {
      for (DashboardColumn column : columns) {
         final int left = column.getAbsoluteLeft();
         final int right = left + column.getOffsetWidth();
         final int x = widget.getAbsoluteLeft() + (widget.getOffsetWidth() / 2);
         if (x >= left && x <= right) {
            return column;
         }
      }
      return null;
   }

   private void clearCurrentDropIndication() {
      if (currentHoveredColumn != null) {
         currentHoveredColumn.clearDropIndication();
         currentHoveredColumn = null;
      }
   }
}
