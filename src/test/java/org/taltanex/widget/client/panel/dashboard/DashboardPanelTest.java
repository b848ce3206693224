/*
 * Tests drag-and-drop and maximizing of dashboard widgets by dispatching mouse events with
 * coordinates on widget title elements. columnsOf pins each column's layer to its own 300-pixel
 * slot, so an x of 310 lands in the second column and 5000 lands outside both. Positions are read
 * back with cellIndex, which returns a content widget's index among a column's cells, or -1.
 * gadget builds a Gadget whose maximize support depends on whether a maximized widget is supplied.
 */
package org.taltanex.widget.client.panel.dashboard;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;

public class DashboardPanelTest extends WidgetTestCase {

   /**
    * Walks up from the content element itself to the nearest DashboardWidget ancestor and returns
    * its Label element, which the tests use as the drag handle.
    */
   private static Element titleOf(Widget content) {
      Element widget = content.getElement();
      while (!widget.hasClassName("DashboardWidget")) {
         widget = widget.getParentElement();
      }
      return find(widget, "Label");
   }

   /**
    * type selects the event: "down", "move", or anything else for mouse-up. x and y serve as both
    * screen and client coordinates.
    */
   private static void mouse(Element target, String type, int x, int y) {
      NativeEvent event;
      if (type.equals("down")) {
         event = Document.get().createMouseDownEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
      } else if (type.equals("move")) {
         event = Document.get().createMouseMoveEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
      } else {
         event = Document.get().createMouseUpEvent(0, x, y, x, y, false, false, false, false, NativeEvent.BUTTON_LEFT);
      }
      target.dispatchEvent(event);
   }

   private static void click(Element element) {
      element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
   }

   /** HtmlUnit does not place percentage columns side by side: gives each a 300px slot. */
   private static List<Element> columnsOf(DashboardPanel panel) {
      List<Element> columns = findAll(panel.getElement(), "DashboardColumn");
      for (int i = 0; i < columns.size(); i++) {
         // The column's grandparent is taken as the positioned layer. Column i gets left i*300, so
         // column 0 starts at 0px and column 1 at 300px.
         Element layer = columns.get(i).getParentElement().getParentElement();
         layer.getStyle().setProperty("left", (i * 300) + "px");
         layer.getStyle().setProperty("width", "300px");
      }
      return columns;
   }

   private static int cellIndex(Element column, Widget content) {
      List<Element> cells = findAll(column, "Cell");
      for (int i = 0; i < cells.size(); i++) {
         if (cells.get(i).isOrHasChild(content.getElement())) {
            return i;
         }
      }
      return -1;
   }

   /**
    * supportsMaximize is true only when maximized is non-null.
    */
   private static Gadget gadget(final String title, final Widget content, final Widget maximized) {
      return new Gadget() {
         public String getTitle() {
            return title;
         }

         public Widget getContent() {
            return content;
         }

         public boolean supportsMaximize() {
            return maximized != null;
         }

         public Widget getMaximizedContent() {
            return maximized;
         }
      };
   }

   public void testDashboardAsUsed() {
      DashboardPanel panel = new DashboardPanel(2);
      panel.setPixelSize(600, 400);
      Label sales = new Label("sales");
      Label stock = new Label("stock");
      Label chart = new Label("chart");
      Label bigChart = new Label("big chart");
      panel.addWidget(0, "Sales", sales);
      panel.addWidget(0, "Stock", stock);
      panel.addGadget(1, gadget("Chart", chart, bigChart));
      RootPanel.get().add(panel, 0, 0);
      List<Element> columns = columnsOf(panel);
      assertEquals(2, columns.size());
      assertEquals(0, cellIndex(columns.get(0), sales));
      assertEquals(1, cellIndex(columns.get(0), stock));
      assertEquals(0, cellIndex(columns.get(1), chart));
      assertEquals("Sales", titleOf(sales).getInnerText());

      Element title = titleOf(sales);
      // Mouse-down on the title starts a drag: the widget gets the -drag style, moves directly
      // under the body element, and leaves one placeholder in its column.
      mouse(title, "down", 10, 10);
      Element dragged = title.getParentElement();
      while (!dragged.hasClassName("DashboardWidget")) {
         dragged = dragged.getParentElement();
      }
      assertTrue(dragged.hasClassName("DashboardWidget-drag"));
      assertEquals(RootPanel.getBodyElement(), dragged.getParentElement());
      assertEquals(1, findAll(columns.get(0), "PlaceHolder").size());
      // x 310 falls in column 1's slot, so the placeholder moves there. Releasing drops sales into
      // column 1 and leaves stock as the only cell of column 0.
      mouse(title, "move", 310, 10);
      assertEquals(0, findAll(columns.get(0), "PlaceHolder").size());
      assertEquals(1, findAll(columns.get(1), "PlaceHolder").size());
      mouse(title, "up", 310, 10);

      assertEquals(-1, cellIndex(columns.get(0), sales));
      assertEquals(0, cellIndex(columns.get(0), stock));
      assertEquals(1, findAll(columns.get(0), "Cell").size());
      assertTrue(cellIndex(columns.get(1), sales) >= 0);
      assertTrue(cellIndex(columns.get(1), chart) >= 0);
      assertEquals(0, findAll(panel.getElement(), "PlaceHolder").size());
      assertFalse(dragged.hasClassName("DashboardWidget-drag"));

      // Maximizing the chart attaches its maximized widget and takes the columns out of the panel.
      // Unmaximizing restores the columns with sales still placed and the normal chart attached.
      click(find(panel.getElement(), "tool-maximize"));
      assertTrue(bigChart.isAttached());
      assertFalse(panel.getElement().isOrHasChild(columns.get(0)));
      assertEquals("Chart", find(panel.getElement(), "Label").getInnerText());
      click(find(panel.getElement(), "tool-unmaximize"));
      assertFalse(bigChart.isAttached());
      assertTrue(panel.getElement().isOrHasChild(columns.get(1)));
      assertTrue(cellIndex(columns.get(1), sales) >= 0);
      assertTrue(chart.isAttached());
   }

   public void testDropOutsideReorderAndNoMaximize() {
      DashboardPanel panel = new DashboardPanel(2);
      panel.setPixelSize(600, 400);
      Label first = new Label("first");
      Label second = new Label("second");
      panel.addWidget(0, "First", first);
      panel.addWidget(0, "Second", second);
      panel.addGadget(1, gadget("Plain", new Label("plain"), null));
      RootPanel.get().add(panel, 0, 0);
      List<Element> columns = columnsOf(panel);
      // A gadget with no maximized content gets no maximize tool.
      assertNull(find(panel.getElement(), "tool-maximize"));

      Element title = titleOf(first);
      mouse(title, "down", 10, 10);
      // x 5000 is outside both slots, so no placeholder shows. Dropping there returns first to
      // index 0 at width 100%, with its cell content visible.
      mouse(title, "move", 5000, 10);
      assertEquals(0, findAll(panel.getElement(), "PlaceHolder").size());
      mouse(title, "up", 5000, 10);
      assertEquals(0, cellIndex(columns.get(0), first));
      assertEquals("100%", findAll(columns.get(0), "DashboardWidget").get(0).getStyle().getWidth());
      assertEquals(1, cellIndex(columns.get(0), second));
      assertEquals(2, findAll(columns.get(0), "Cell").size());
      assertTrue(UIObject.isVisible(findAll(columns.get(0), "Cell").get(0).getFirstChildElement()));

      title = titleOf(second);
      // Dragging second from y 3000 up to y 0 within the same column reorders it above first.
      mouse(title, "down", 10, 3000);
      mouse(title, "move", 10, 0);
      mouse(title, "up", 10, 0);
      assertEquals(0, cellIndex(columns.get(0), second));
      assertEquals(1, cellIndex(columns.get(0), first));
      assertEquals(2, findAll(columns.get(0), "Cell").size());

      // A move and up with no new mouse-down leave second where it is, because the drag ended at
      // the earlier mouse-up.
      mouse(title, "move", 310, 0);
      mouse(title, "up", 310, 0);
      assertEquals(0, cellIndex(columns.get(0), second));
   }

   /**
    * A column refuses a drop with DropVetoException when no placeholder is showing, both before
    * any indication and after clearDropIndication.
    */
   public void testColumnVetoesDropWithoutPlaceholder() {
      DashboardColumn column = new DashboardColumn();
      RootPanel.get().add(column);
      DashboardWidget widget = new DashboardWidget("W", new Label("w"), new DashboardDragController());
      try {
         column.handleDashboardWidgetDrop(widget);
         fail();
      } catch (DropVetoException expected) {
      }
      column.showDropIndication(widget);
      column.clearDropIndication();
      try {
         column.handleDashboardWidgetDrop(widget);
         fail();
      } catch (DropVetoException expected) {
      }
   }
}
