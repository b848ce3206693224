/*
 * Lays out a fixed number of equal-width dashboard columns that share one drag controller, so
 * widgets can be dragged between any of them, and adds titled widgets or gadgets to a chosen
 * column. The outer simple panel shows either the column layout or, after a gadget's maximize tool
 * is clicked, a full-size panel with its maximized content, whose unmaximize tool swaps the
 * columns back.
 */
package org.taltanex.widget.client.panel.dashboard;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.panel.contentpanel.ContentPanel;

public class DashboardPanel extends Composite {

   private SimplePanel main;
   private Columns columns;
   private DashboardDragController controller;

   /**
    * numberOfColumns must be at least 1: zero makes the width division in Columns throw, and a
    * negative count fails when its array is allocated.
    */
   public DashboardPanel(int numberOfColumns) {
      columns = new Columns(numberOfColumns);
      controller = new DashboardDragController();
      for (int i = 0; i < numberOfColumns; i++) {
         final DashboardColumn column = new DashboardColumn();
         controller.addDashboardColumn(column);
         columns.setWidget(column, i);
         column.setWidth("100%");
      }

      main = new SimplePanel();
      main.setWidget(columns);
      columns.setSize("100%", "100%");
      initWidget(main);
      setStylePrimaryName("DashboardPanel");
   }

   /**
    * column is a zero-based index; an index outside the range makes the slot array lookup throw.
    */
   public void addWidget(int column, String title, Widget widget) {
      addDashboardWidget(column, title, widget);
   }

   public void addGadget(int column, final Gadget gadget) {
      final DashboardWidget dashboardWidget = addDashboardWidget(column, gadget.getTitle(), gadget.getContent());
      // Only gadgets that support maximizing get the maximize tool on their title bar.
      if (gadget.supportsMaximize()) {
         dashboardWidget.addTool(ContentPanel.Tools.MAXIMIZE, new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
               showMaximizedContent(gadget);
            }
         });
      }

   }

   private DashboardWidget addDashboardWidget(int column, String title, Widget widget) {
      final DashboardWidget dashboardWidget = new DashboardWidget(title, widget, controller);
      final DashboardColumn dashboardColumn = (DashboardColumn) columns.getWidget(column);
      dashboardColumn.addWidget(dashboardWidget);
      return dashboardWidget;
   }

   private void showMaximizedContent(Gadget gadget) {
      // A new panel is built on each maximize, while the columns keep their state when hidden
      // because unmaximize sets the same Columns instance back.
      final ContentPanel contentPanel = new ContentPanel(gadget.getTitle());
      contentPanel.addTool(ContentPanel.Tools.UNMAXIMIZE, new ClickHandler() {

         @Override
         public void onClick(ClickEvent event) {
            main.setWidget(columns);
         }
      });
      contentPanel.setContent(gadget.getMaximizedContent());
      main.setWidget(contentPanel);
      contentPanel.setSize("100%", "100%");
   }

   private class Columns extends ResizeComposite {
      private LayoutPanel layout;
      private SimplePanel[] panels;

      private Columns(int numberOfColumns) {
         panels = new SimplePanel[numberOfColumns];
         layout = new LayoutPanel();
         // Widths are whole percentages, and the last column takes the remainder so the columns
         // fill 100%: with 3 columns each gets 33 and the last gets 100 - 66 = 34.
         int width = 100 / numberOfColumns;
         for (int i = 0; i < numberOfColumns; i++) {
            panels[i] = new SimplePanel();
            layout.add(panels[i]);
            int left = i * width;
            if (i == numberOfColumns - 1) {
               width = 100 - left;
            }
            layout.setWidgetLeftWidth(panels[i], left, Style.Unit.PCT, width, Style.Unit.PCT);
         }
         initWidget(layout);
      }

      public void setWidget(Widget widget, int columnIndex) {
         panels[columnIndex].setWidget(widget);
      }

      public Widget getWidget(int columnIndex) {
         return panels[columnIndex].getWidget();
      }
   }
}
