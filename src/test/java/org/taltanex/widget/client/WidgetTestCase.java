package org.taltanex.widget.client;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests that need a DOM: all share one module, so it loads once.
 */
public abstract class WidgetTestCase extends GWTTestCase {
    @Override
    public String getModuleName() {
        return "org.taltanex.widget.WidgetTest";
    }

    @Override
    protected void gwtTearDown() {
        RootPanel.get().clear();
        Document.get().setScrollTop(0);
        Document.get().getDocumentElement().getStyle().clearOverflow();
        Document.get().getBody().getStyle().clearHeight();
    }

    /**
     * HtmlUnit scrolls the page only when the root element's overflow lets it and the page is tall
     * enough.
     */
    protected static void scrollPage(int top) {
        Document.get().getDocumentElement().getStyle().setProperty("overflow", "scroll");
        Document.get().getBody().getStyle().setProperty("height", "3000px");
        Document.get().setScrollTop(top);
    }

    /**
     * The elements below root that carry the class, in document order.
     */
    protected static List<Element> findAll(Element root, String className) {
        List<Element> found = new ArrayList<Element>();
        NodeList<Element> all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.getItem(i).hasClassName(className)) {
                found.add(all.getItem(i));
            }
        }
        return found;
    }

    /**
     * Root itself when it carries the class, else the first element below it that does, or null.
     */
    protected static Element find(Element root, String className) {
        if (root.hasClassName(className)) {
            return root;
        }
        List<Element> found = findAll(root, className);
        return found.isEmpty() ? null : found.get(0);
    }
}
