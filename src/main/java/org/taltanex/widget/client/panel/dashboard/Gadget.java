package org.taltanex.widget.client.panel.dashboard;

import com.google.gwt.user.client.ui.Widget;

/**
 * A representation of the dashboard content.
 */
public interface Gadget {

   /**
    * @return the title of the gadget
    */
   public String getTitle();

   /**
    * @return the basic content of the gadget (that what the dashboard displays initially)
    */
   public Widget getContent();

   /**
    * @return true if the gadget supports maximization
    */
   boolean supportsMaximize();

   /**
    * @return the content that appears when the gadget is maximized.
    */
   Widget getMaximizedContent();

}
