/*
 * Collects the library's GWT test classes into one GWTTestSuite, which a JUnit runner obtains by
 * calling the static suite() method.
 */
package org.taltanex.widget;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

/**
 * Every test in one suite, so that the tests' GWT module is built once with all its test classes
 * (a GWTTestCase class the module was not built with cannot be run in the same JVM).
 */
public class AllWidgetTests {

    /**
     * Each addTestSuite call adds every public test method of the named class to the suite; the
     * name given to the suite only labels the run in reports.
     */
    public static Test suite() {
        GWTTestSuite suite = new GWTTestSuite("All widget library tests");
        // A new test class has to be listed here as well: a class left out is not part of this
        // suite, even when it extends WidgetTestCase.
        suite.addTestSuite(org.taltanex.widget.client.data.RecordsAndDataTest.class);
        suite.addTestSuite(org.taltanex.widget.client.form.renderer.simple.hint.HintsTest.class);
        suite.addTestSuite(org.taltanex.widget.client.StylesAndImagesTest.class);
        suite.addTestSuite(org.taltanex.widget.client.animation.AnimatorTest.class);
        suite.addTestSuite(org.taltanex.widget.client.button.ButtonsTest.class);
        suite.addTestSuite(org.taltanex.widget.client.event.EventHelpersTest.class);
        suite.addTestSuite(org.taltanex.widget.client.form.TemplateFormTest.class);
        suite.addTestSuite(org.taltanex.widget.client.form.validation.ValidatorsTest.class);
        suite.addTestSuite(org.taltanex.widget.client.grid.DataGridTest.class);
        suite.addTestSuite(org.taltanex.widget.client.menu.MenusTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.contentpanel.ContentPanelTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.dashboard.DashboardPanelTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.layout.PanelLayoutTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.layout.drawer.DrawerLayoutTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.tab.SimpleTabPanelTest.class);
        suite.addTestSuite(org.taltanex.widget.client.panel.windowingsystem.WindowingSystemTest.class);
        suite.addTestSuite(org.taltanex.widget.client.table.basic.BasicTableTest.class);
        suite.addTestSuite(org.taltanex.widget.client.table.basic.selection.SelectionModelsTest.class);
        suite.addTestSuite(org.taltanex.widget.client.table.datagrid.OldDataGridTest.class);
        suite.addTestSuite(org.taltanex.widget.client.table.datagrid.column.renderer.CellRenderersTest.class);
        // The returned suite holds the classes in the order they are listed above.
        return suite;
    }
}
