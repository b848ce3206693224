/*
 * Stacks dashboard widgets vertically, each inside its own wrapper panel, and during a drag shows
 * an empty, styled placeholder row where a drop would land. placeHolderIndex links the calls:
 * showDropIndication inserts the placeholder and records its row, handleDashboardWidgetDrop
 * replaces that row with a wrapper holding the dropped widget, and clearDropIndication removes it.
 */
package org.taltanex.widget.client.panel.dashboard;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.commons.util.client.UIUtils;

public class DashboardColumn extends Composite {

   private VerticalPanel main;
   /**
    * Row of the current placeholder in main, or -1 when none is shown; a drop is refused while it
    * is -1.
    */
   private int placeHolderIndex = -1;

   public DashboardColumn() {
      main = new InternalVerticalPanel();
      main.setSpacing(5);
      initWidget(main);
      setStylePrimaryName("DashboardColumn");

   }

   public void addWidget(DashboardWidget dashboardWidget) {
      addWidget(dashboardWidget, main.getWidgetCount());
   }

   public void addWidget(DashboardWidget dashboardWidget, int index) {
      // Each widget gets its own wrapper because a drag later hides that wrapper and, on a refused
      // drop, puts the widget back into it.
      final SimplePanel wrapper = new SimplePanel();
      wrapper.setWidget(dashboardWidget);
      dashboardWidget.setWidth("100%");
      wrapper.setWidth("100%");
      main.insert(wrapper, index);
   }

   public void handleDashboardWidgetDrop(DashboardWidget dashboardWidget) throws DropVetoException {
      if (placeHolderIndex < 0) {
         throw new DropVetoException();
      }
      SimplePanel placeHolder = (SimplePanel) main.getWidget(placeHolderIndex);
      placeHolder.removeFromParent();

      // The placeholder is replaced by a new unstyled wrapper at the same row rather than reused,
      // so the "PlaceHolder" style and fixed pixel height do not stay on the widget's row.
      placeHolder = new SimplePanel();
      main.insert(placeHolder, placeHolderIndex);
      placeHolder.setWidget(dashboardWidget);

      dashboardWidget.setWidth("100%");
      placeHolder.setWidth("100%");
      // Resetting here turns the controller's following clearDropIndication call into a no-op, so
      // the new wrapper stays.
      placeHolderIndex = -1;
   }

   public void showDropIndication(DashboardWidget dashboardWidget) {
      // The target row is the count of rows before the first row whose vertical center lies below
      // the dragged widget's center: with row centers 50, 150 and 250 and a center y of 160, the
      // loop stops at the third row and gives index 2.
      int y = dashboardWidget.getAbsoluteTop() + (dashboardWidget.getOffsetHeight() / 2);
      int index = 0;
      for (Widget widget : main) {
         int centerLine = widget.getAbsoluteTop() + (widget.getOffsetHeight() / 2);
         if (y < centerLine) {
            break;
         }
         index++;
      }
      if (placeHolderIndex == index) {
         return;
      }

      if (placeHolderIndex >= 0) {
         main.remove(placeHolderIndex);
      }
      placeHolderIndex = index;
      SimplePanel placeHolder = new SimplePanel();
      // The gap is as tall as the dragged widget, so it matches what would be dropped.
      placeHolder.setSize("100%", dashboardWidget.getOffsetHeight() + "px");
      placeHolder.addStyleName("PlaceHolder");
      main.insert(placeHolder, index);
   }

   public void clearDropIndication() {
      if (placeHolderIndex >= 0) {
         main.remove(placeHolderIndex);
         placeHolderIndex = -1;
      }
   }

   private class InternalVerticalPanel extends VerticalPanel {
      @Override
      public void add(Widget w) {
         Element tr = DOM.createTR();
         Element td = createAlignedTd();
         UIUtils.setStyleName(td, "Cell", true);
         DOM.appendChild(tr, td);
         DOM.appendChild(getBody(), tr);
         super.add(w, td);
      }

      @Override
      public void insert(Widget w, int beforeIndex) {
         // The row and cell are added to the table body by hand at beforeIndex, so the super call
         // passes false to skip a second DOM insertion; each cell gets the "Cell" style and the
         // panel's current alignments.
         checkIndexBoundsForInsertion(beforeIndex);
         Element tr = DOM.createTR();
         Element td = createAlignedTd();
         UIUtils.setStyleName(td, "Cell", true);
         DOM.appendChild(tr, td);
         DOM.insertChild(getBody(), tr, beforeIndex);
         super.insert(w, td, beforeIndex, false);
      }

      private Element createAlignedTd() {
         Element td = DOM.createTD();
         setCellHorizontalAlignment(td, getHorizontalAlignment());
         setCellVerticalAlignment(td, getVerticalAlignment());
         return td;
      }
   }
}
