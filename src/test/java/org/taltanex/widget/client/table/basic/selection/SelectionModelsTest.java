/*
 * Checks the single-row, multi-row, single-cell and multi-cell selection models on a table driven
 * by synthetic clicks and hovers, reading results from the hover and selected class names and from
 * listener logs. newTable fills a 3x2 table with rows b, c and a and installs the model before
 * attaching. Row styles are read from the tr, and cell styles from the td or its first child, so
 * the tests do not fix which of the two carries the class. The last test checks that a header sort
 * and a swap of the model both clear the old selection.
 */
package org.taltanex.widget.client.table.basic.selection;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.Cell;

public class SelectionModelsTest extends WidgetTestCase {

    /**
     * The row and cell models are both checked against these same class names.
     */
    private static final String HOVER = "Row-hover";
    private static final String SELECTED = "Row-selected";

    private final List<String> log = new ArrayList<String>();

    private static BasicTable newTable(SelectionModel model) {
        BasicTable table = new BasicTable();
        table.setHeaderText(0, "Name");
        table.setHeaderText(1, "Age");
        String[][] rows = {{"b", "2"}, {"c", "3"}, {"a", "1"}};
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < 2; column++) {
                table.setText(row, column, rows[row][column]);
            }
        }
        table.setSelectionModel(model);
        RootPanel.get().add(table);
        return table;
    }

    private static Element cell(BasicTable table, int row, int column) {
        return table.getWidget(row, column).getElement();
    }

    private static void click(BasicTable table, int row, int column, boolean ctrl) {
        cell(table, row, column).dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, ctrl, false, false, false));
    }

    private static void over(BasicTable table, int row, int column) {
        cell(table, row, column).dispatchEvent(Document.get().createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false, 1, null));
    }

    private static void out(BasicTable table, int row, int column) {
        cell(table, row, column).dispatchEvent(Document.get().createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false, 1, null));
    }

    /**
     * Joins the indexes of rows whose tr has the class, e.g. rows 0 and 2 give "02"; an empty
     * string means none.
     */
    private static String rowStyles(BasicTable table, String style) {
        String s = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            s += table.getRowFormatter().getElement(row).hasClassName(style) ? row : "";
        }
        return s;
    }

    /**
     * Scans only columns 0 and 1 in row-major order, giving pairs like (1,1)(2,0).
     */
    private static String cellStyles(BasicTable table, String style) {
        String s = "";
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < 2; column++) {
                Element td = table.getCellFormatter().getElement(row, column);
                if (td.hasClassName(style) || td.getFirstChildElement().hasClassName(style)) {
                    s += "(" + row + "," + column + ")";
                }
            }
        }
        return s;
    }

    /**
     * A selected row shows no hover, even when another of its cells is hovered. Clicking the
     * selected row again without ctrl keeps it and logs nothing, and ctrl-click unselects it. The
     * log holds one cleared entry for the ctrl-click and clear() together.
     */
    public void testSingleRowModel() {
        SingleRowSelectionModel model = new SingleRowSelectionModel();
        BasicTable table = newTable(model);
        model.addListener(new SingleRowSelection.Listener() {
            public void selectionCleared() {
                log.add("cleared");
            }

            public void rowSelected(int row) {
                log.add("row " + row);
            }
        });

        over(table, 1, 0);
        assertEquals("1", rowStyles(table, HOVER));
        click(table, 1, 0, false);
        assertEquals("1", rowStyles(table, SELECTED));
        assertEquals("", rowStyles(table, HOVER));
        out(table, 1, 0);
        over(table, 1, 1);
        assertEquals("", rowStyles(table, HOVER));
        assertEquals(Integer.valueOf(1), model.getSelectedRow());
        assertTrue(model.isCellSelected(1, 1));

        click(table, 2, 1, false);
        click(table, 2, 0, false);
        assertEquals("2", rowStyles(table, SELECTED));
        click(table, 2, 0, true);
        assertEquals("", rowStyles(table, SELECTED));
        assertNull(model.getSelectedRow());
        model.clear();
        assertEquals("[row 1, row 2, cleared]", log.toString());
        // A negative row is expected to throw IllegalArgumentException.
        try {
            model.selectRow(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A plain click replaces the selection and ctrl-click toggles a row: +0, +2 and -0 leave row 2
     * selected, then a plain click on row 1 gives -2 and +1. unselectRows(0) on an unselected row
     * logs nothing.
     */
    public void testMultiRowModelCtrlClick() {
        MultiRowSelectionModel model = new MultiRowSelectionModel();
        BasicTable table = newTable(model);
        model.addListener(new MultiRowSelection.Listener() {
            public void selectionCleared() {
                log.add("cleared");
            }

            public void rowSelected(int row, MultiRowSelection selection) {
                log.add("+" + row);
            }

            public void rowUnselected(int row, MultiRowSelection selection) {
                log.add("-" + row);
            }
        });

        click(table, 0, 0, false);
        click(table, 2, 1, true);
        assertEquals("02", rowStyles(table, SELECTED));
        click(table, 0, 1, true);
        assertEquals("2", rowStyles(table, SELECTED));
        over(table, 1, 0);
        over(table, 2, 0);
        // Row 2 is selected, so hovering it adds no hover style and row 1 alone keeps it.
        assertEquals("1", rowStyles(table, HOVER));
        click(table, 1, 0, false);
        assertEquals("1", rowStyles(table, SELECTED));
        assertEquals("", rowStyles(table, HOVER));
        assertEquals("[1]", model.getSelectedRows().toString());
        model.unselectRows(0);
        model.clear();
        assertEquals("", rowStyles(table, SELECTED));
        assertEquals("[+0, +2, -0, -2, +1, cleared]", log.toString());
        model.selectRows(0, 2);
        assertEquals("02", rowStyles(table, SELECTED));
    }

    /**
     * The filter rejects column 0, so hovering or clicking (0,0) neither styles nor logs. A second
     * plain click on the selected cell (2,1) logs nothing, and ctrl-click on it clears with one
     * cleared entry.
     */
    public void testSingleCellModelWithFilter() {
        SingleCellSelectionModel model = new SingleCellSelectionModel();
        model.setSelectionFilter(new CellSelectionFilter() {
            public boolean isSelectable(int row, int column) {
                return column != 0;
            }
        });
        BasicTable table = newTable(model);
        model.addListener(new SingleCellSelection.Listener() {
            public void selectionCleared() {
                log.add("cleared");
            }

            public void cellSelected(int row, int column) {
                log.add(row + "," + column);
            }
        });

        over(table, 0, 0);
        click(table, 0, 0, false);
        assertEquals("", cellStyles(table, HOVER));
        assertEquals("", cellStyles(table, SELECTED));
        over(table, 1, 1);
        assertEquals("(1,1)", cellStyles(table, HOVER));
        click(table, 1, 1, false);
        assertEquals("(1,1)", cellStyles(table, SELECTED));
        assertEquals("", cellStyles(table, HOVER));
        out(table, 1, 1);
        click(table, 2, 1, false);
        click(table, 2, 1, false);
        assertEquals("(2,1)", cellStyles(table, SELECTED));
        assertEquals(new Cell(2, 1), model.getSelectedCell());
        click(table, 2, 1, true);
        assertEquals("", cellStyles(table, SELECTED));
        assertEquals("[1,1, 2,1, cleared]", log.toString());
    }

    /**
     * Plain click on (0,0), then ctrl on (1,1), (2,0) and (0,0), leaves (1,1) and (2,0) selected;
     * a plain click on (0,1) unselects both, logged as -11 then -20, before +01.
     */
    public void testMultiCellModel() {
        MultiCellSelectionModel model = new MultiCellSelectionModel();
        BasicTable table = newTable(model);
        model.addListener(new MultiCellSelection.Listener() {
            public void selectionCleared() {
                log.add("cleared");
            }

            public void cellSelected(int row, int column, MultiCellSelection selection) {
                log.add("+" + row + column);
            }

            public void cellUnselected(int row, int column, MultiCellSelection selection) {
                log.add("-" + row + column);
            }
        });

        over(table, 0, 0);
        assertEquals("(0,0)", cellStyles(table, HOVER));
        click(table, 0, 0, false);
        assertEquals("", cellStyles(table, HOVER));
        click(table, 1, 1, true);
        click(table, 2, 0, true);
        click(table, 0, 0, true);
        assertEquals("(1,1)(2,0)", cellStyles(table, SELECTED));
        over(table, 1, 1);
        assertEquals("", cellStyles(table, HOVER));
        click(table, 0, 1, false);
        assertEquals("(0,1)", cellStyles(table, SELECTED));
        assertEquals(1, model.getSelectedCells().size());
        assertTrue(model.isCellSelected(0, 1));
        model.clear();
        assertEquals("", cellStyles(table, SELECTED));
        assertEquals("[+00, +11, +20, -00, -11, -20, +01, cleared]", log.toString());
        model.selectCells(new Cell(0, 0), new Cell(2, 1));
        assertEquals("(0,0)(2,1)", cellStyles(table, SELECTED));
    }

    /**
     * Sorting by header click clears the selection of row 0 and moves a to the top. Installing
     * another model clears the old model's selection, logged as the second cleared, and later
     * clicks reach only the new model.
     */
    public void testSortAndModelChangeClearSelection() {
        final SingleRowSelectionModel model = new SingleRowSelectionModel();
        final BasicTable table = newTable(model);
        model.addListener(new SingleRowSelection.Listener() {
            public void selectionCleared() {
                log.add("cleared");
            }

            public void rowSelected(int row) {
                log.add("row " + row);
            }
        });
        click(table, 0, 0, false);
        table.getHeaderFormatter().setSortable(0, true);
        table.getHeaderFormatter().getElement(0).getFirstChildElement()
                .dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
        delayTestFinish(5000);
        new Timer() {
            @Override
            public void run() {
                assertEquals("[row 0, cleared]", log.toString());
                assertEquals("", rowStyles(table, SELECTED));
                assertEquals("a", table.getCellFormatter().getElement(0, 0).getInnerText());

                click(table, 1, 0, false);
                MultiRowSelectionModel next = new MultiRowSelectionModel();
                table.setSelectionModel(next);
                assertEquals("[row 0, cleared, row 1, cleared]", log.toString());
                click(table, 2, 0, false);
                assertNull(model.getSelectedRow());
                assertEquals("[2]", next.getSelectedRows().toString());
                assertEquals("2", rowStyles(table, SELECTED));
                finishTest();
            }
        }.schedule(150);
    }
}
