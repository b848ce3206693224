/*
 * Wraps content in a collapsible titled panel and lets the user drag it by its title between
 * dashboard columns. A mouse down on the title lifts the widget out of its column wrapper onto the
 * root panel at an absolute position, and mouse moves make it follow the pointer. A mouse up hands
 * it to the drag controller, which places it in the hovered column or vetoes the drop, and a
 * vetoed widget goes back to its old wrapper.
 */
package org.taltanex.widget.client.panel.dashboard;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.event.CommonMouseHandler;
import org.taltanex.widget.client.panel.contentpanel.ContentPanel;

public class DashboardWidget extends Composite {

   private ContentPanel main;

   public DashboardWidget(String name, Widget content, DashboardDragController controller) {
      main = new ContentPanel(name);
      main.setCollapsable(true);
      main.setContent(content);
      main.addTitleMouseHandler(new DnDListener(this, controller));
      SimplePanel panel = new SimplePanel();
      panel.setWidget(main);
      main.setWidth("100%");
      initWidget(panel);
      setStylePrimaryName("DashboardWidget");
   }

   /**
    * @see ContentPanel#addTool(ContentPanel.Tool, com.google.gwt.event.dom.client.ClickHandler)
    */
   public void addTool(ContentPanel.Tool tool, ClickHandler clickHandler) {
      main.addTool(tool, clickHandler);
   }

   private static class DnDListener extends CommonMouseHandler {
      private SimplePanel placeHolder;
      private final DashboardWidget widget;
      private final DashboardDragController controller;
      /**
       * Last pointer position during a drag; null means no drag is in progress, so move and up
       * events are ignored.
       */
      private Point lastDragPoint;
      private HandlerRegistration eventPreviewHandlerRegistration;

      private DnDListener(DashboardWidget widget, DashboardDragController controller) {
         this.widget = widget;
         this.controller = controller;
      }

      @Override
      public void onMouseDown(MouseDownEvent event) {
         final Element element = event.getNativeEvent().getEventTarget().cast();
         final int left = widget.getAbsoluteLeft();
         final int top = widget.getAbsoluteTop();
         final int width = widget.getOffsetWidth();
         // The parent is the wrapper SimplePanel that DashboardColumn creates; it is hidden rather
         // than removed so a vetoed drop can put the widget back in it.
         this.placeHolder = (SimplePanel) widget.getParent();
         placeHolder.setVisible(false);
         // The width is fixed in pixels first, since 100% on the root panel would stretch the
         // widget to the page width.
         widget.setWidth(width + "px");
         RootPanel.get().add(widget, left + 5, top - 5);
         widget.addStyleDependentName("drag");
         lastDragPoint = new Point(event.getClientX(), event.getClientY());
         // Capturing the pointer keeps move and up events coming while the pointer leaves the
         // title.
         Event.setCapture(element);
         controller.handleDashboardWidgetMove(widget);
         // Preventing the default of each previewed native event during the drag stops the browser
         // from acting on them, such as selecting text while the pointer moves.
         eventPreviewHandlerRegistration = Event.addNativePreviewHandler(
                 new Event.NativePreviewHandler() {

                    @Override
                    public void onPreviewNativeEvent(Event.NativePreviewEvent event) {
                       event.getNativeEvent().preventDefault();
                    }
                 });
      }

      @Override
      public void onMouseMove(MouseMoveEvent event) {
         if (lastDragPoint == null) {
            return;
         }
         final int x = event.getClientX();
         final int y = event.getClientY();
         final int left = widget.getAbsoluteLeft();
         final int top = widget.getAbsoluteTop();
         final int deltaX = x - lastDragPoint.getX();
         final int deltaY = y - lastDragPoint.getY();
         // The widget is shifted by the pointer's movement since the last event, so the grab
         // offset stays the same: a pointer moving from (100, 40) to (110, 35) moves the widget 10
         // px right and 5 px up.
         RootPanel.get().setWidgetPosition(widget, left + deltaX, top + deltaY);
         lastDragPoint = new Point(x, y);
         controller.handleDashboardWidgetMove(widget);
      }

      @Override
      public void onMouseUp(MouseUpEvent event) {
         if (lastDragPoint == null) {
            return;
         }
         Element element = event.getNativeEvent().getEventTarget().cast();
         lastDragPoint = null;
         Event.releaseCapture(element);
         widget.removeStyleDependentName("drag");
         RootPanel.get().remove(widget);
         try {
            controller.handleDashboardWidgetDrop(widget);
            // On success the controller has put the widget into a new wrapper, so the hidden old
            // wrapper is taken out of its column.
            placeHolder.removeFromParent();
         } catch (DropVetoException dve) {
            // Back in its wrapper the widget fills its column again, as DashboardColumn sets it.
            widget.setWidth("100%");
            placeHolder.setWidget(widget);
            placeHolder.setVisible(true);
         }
         placeHolder = null;
         if (eventPreviewHandlerRegistration != null) {
            eventPreviewHandlerRegistration.removeHandler();
         }
      }
   }
}
