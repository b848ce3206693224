/*
 * Tests DataGrid with three columns: name, sortable and hidable; age, sortable, hidable,
 * right-aligned and drawn by a renderer that appends " y"; and note, hidable only and starting
 * hidden. Helpers find grid parts by exact class name, count the rows in the second table inside
 * the grid, and read cell text through the cell formatter, while tests dispatch synthetic DOM
 * events to headers, drag handles, menu items and cells. The tests cover rows following their
 * records, sorting by header click and menu, column resizing and visibility, and the calls a
 * selection model receives.
 */
package org.taltanex.widget.client.grid;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.data.DataType;
import org.taltanex.widget.client.data.DataTypes;
import org.taltanex.widget.client.data.MapRecord;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.grid.selection.SelectionModel;
import org.taltanex.widget.client.table.basic.selection.Selection;

public class DataGridTest extends WidgetTestCase {

    /**
     * Writes the value followed by " y", so age 30 shows as "30 y", which tells rendered text
     * apart from the raw value.
     */
    private static final CellRenderer AGE_RENDERER = new CellRenderer() {
        public void render(com.google.gwt.user.client.Element content, Record record, Object value, DataType type) {
            content.setInnerText(value + " y");
        }
    };

    private DataGrid grid;

    private DataGrid attachGrid() {
        // Starting widths are 100, 80 and 60 pixels; the resize test drags the age column from its
        // 80.
        grid = new DataGrid(new Columns(
                new Column("name", "Name", DataTypes.TEXT, 100, Column.Feature.SORTABLE, Column.Feature.HIDABLE),
                new Column("age", "Age", DataTypes.INT, 80, HasHorizontalAlignment.ALIGN_RIGHT, true, AGE_RENDERER,
                        Column.Feature.SORTABLE, Column.Feature.HIDABLE),
                new Column("note", "Note", DataTypes.TEXT, 60, HasHorizontalAlignment.ALIGN_LEFT, false,
                        CellRenderer.DEFAULT, Column.Feature.HIDABLE)));
        RootPanel.get().add(grid);
        return grid;
    }

    private static MapRecord record(String name, int age) {
        MapRecord record = new MapRecord();
        record.setValue("name", name);
        record.setValue("age", age);
        return record;
    }

    private String text(int row, int column) {
        return grid.getCellFormatter().getElement(row, column).getInnerText();
    }

    private int rowCount() {
        // The second table inside the grid element holds the data rows, so its row count is the
        // number of rendered rows.
        TableElement rowsTable = grid.getElement().getElementsByTagName("table").getItem(1).cast();
        return rowsTable.getRows().getLength();
    }

    private String names() {
        String names = "";
        for (int i = 0; i < rowCount(); i++) {
            // A cleared row gives empty text, so it appears as an empty item, as in ",Cid".
            names += (i == 0 ? "" : ",") + text(i, 0);
        }
        return names;
    }

    private static Element byClass(Element root, String className, int index) {
        NodeList<Element> elements = root.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            // index only counts down on exact class matches, so index 1 returns the second element
            // whose whole class attribute equals className.
            if (elements.getItem(i).getClassName().equals(className) && index-- == 0) {
                return elements.getItem(i);
            }
        }
        return null;
    }

    private static Element menuItem(String text) {
        NodeList<Element> spans = Document.get().getBody().getElementsByTagName("span");
        for (int i = 0; i < spans.getLength(); i++) {
            if ("MenuItem-text".equals(spans.getItem(i).getClassName()) && text.equals(spans.getItem(i).getInnerText())) {
                // Returns the item around the matching text span so the click lands on the item
                // itself; null when no item with that text is in the page.
                return spans.getItem(i).getParentElement();
            }
        }
        return null;
    }

    private static void click(Element element) {
        element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
    }

    private void openHeaderMenu(int column) {
        // A contextmenu event on the column's header content opens that column's menu.
        byClass(grid.getElement(), "HeaderCellContent", column).dispatchEvent(Document.get().createContextMenuEvent());
    }

    private static void mouse(Element element, NativeEvent event) {
        element.dispatchEvent(event);
    }

    public void testRowsRenderAndFollowRecords() {
        attachGrid();
        MapRecord bob = record("Bob", 30);
        MapRecord ann = record("Ann", 20);
        grid.addRecord(bob);
        grid.addRecord(ann);
        assertEquals(2, rowCount());
        assertEquals("Bob", text(0, 0));
        assertEquals("30 y", text(0, 1));
        assertEquals("Ann", text(1, 0));
        assertSame(ann, grid.getRecordInRow(1));

        // A change to a record already shown re-renders its row at once, so 31 appears as "31 y".
        bob.setValue("age", 31);
        assertEquals("31 y", text(0, 1));

        MapRecord cid = record("Cid", 40);
        grid.setRecordInRow(1, cid);
        assertEquals("Cid", text(1, 0));
        // After setRecordInRow the row follows cid and no longer ann, so renaming ann leaves
        // "Cid".
        ann.setValue("name", "Anna");
        assertEquals("Cid", text(1, 0));
        cid.setValue("name", "Cyd");
        assertEquals("Cyd", text(1, 0));
        grid.sortByColumn("name", true);
        assertEquals("Bob,Cyd", names());

        // With false the row stays but loses its record; bob is no longer followed, so renaming
        // him leaves the cell blank.
        grid.clearRecordInRow(0, false);
        assertNull(grid.getRecordInRow(0));
        bob.setValue("name", "Rob");
        assertEquals("", text(0, 0));
        // Keeps the content element of a row about to be removed, to check later that it gets no
        // further width updates.
        Element deleted = grid.getCellFormatter().getElement(0, 0).getFirstChildElement();
        grid.clearRecordInRow(0, true);
        assertEquals(1, rowCount());
        assertEquals("Cyd", text(0, 0));

        grid.clearAllRows();
        assertEquals(0, rowCount());
        grid.setColumnWidth(0, 150);
        // Column 0 is set to 150, yet the removed row's content stays at 100px.
        assertEquals("100px", deleted.getStyle().getWidth());
    }

    /**
     * With a sort active, addRecord inserts each record in order, and the sort stays in force
     * after clearAllRows and after a row is removed.
     */
    public void testAddRecordKeepsSortOrderAfterClearing() {
        attachGrid();
        grid.sortByColumn("name", true);
        grid.addRecord(record("Bob", 1));
        grid.addRecord(record("Dan", 2));
        grid.addRecord(record("Ann", 3));
        assertEquals("Ann,Bob,Dan", names());

        grid.clearAllRows();
        grid.addRecord(record("Cid", 4));
        grid.addRecord(record("Abe", 5));
        assertEquals("Abe,Cid", names());

        grid.clearRecordInRow(0, true);
        grid.addRecord(record("Bea", 6));
        assertEquals("Bea,Cid", names());

        grid.clearRecordInRow(0, false);
        // The emptied row keeps its place as an empty name.
        assertEquals(",Cid", names());
        grid.addRecord(record("Dan", 7));
        grid.addRecord(record("Cox", 8));
        // Dan and Cox go after the empty row, which sorts before any name.
        assertEquals(",Cid,Cox,Dan", names());
        grid.sortByColumn("name", false);
        // Sorting descending moves the empty row to the end, and getRecordInRow(3) shows it still
        // holds no record.
        assertEquals("Dan,Cox,Cid,", names());
        assertNull(grid.getRecordInRow(3));
    }

    /**
     * After a descending sort, a change to a record re-renders the row it now sits in: bob was
     * added second but lives in row 0.
     */
    public void testRecordChangeAfterSortRerendersOnlyItsRow() {
        attachGrid();
        MapRecord ann = record("Ann", 20);
        MapRecord bob = record("Bob", 30);
        grid.addRecord(ann);
        grid.addRecord(bob);
        grid.sortByColumn("name", false);
        assertEquals("Bob,Ann", names());

        bob.setValue("age", 33);
        assertEquals("Bob,Ann", names());
        assertEquals("33 y", text(0, 1));
        ann.setValue("age", 22);
        assertEquals("22 y", text(1, 1));
        assertEquals("33 y", text(0, 1));
    }

    public void testHeaderClickAndMenuSortRows() {
        attachGrid();
        grid.addRecord(record("Bob", 20));
        grid.addRecord(record("Ann", 30));
        grid.addRecord(record("Cid", 10));
        Element nameHeader = byClass(grid.getElement(), "HeaderCellContent", 0);
        Element nameCell = nameHeader.getParentElement();

        // The first click sorts ascending and marks the header cell; a second click on the same
        // header flips to descending and swaps the marker class.
        click(nameHeader);
        assertEquals("Ann,Bob,Cid", names());
        assertTrue(nameCell.getClassName().contains("HeaderCell-sort-asc"));
        click(nameHeader);
        assertEquals("Cid,Bob,Ann", names());
        assertTrue(nameCell.getClassName().contains("HeaderCell-sort-desc"));
        assertFalse(nameCell.getClassName().contains("HeaderCell-sort-asc"));

        openHeaderMenu(1);
        // Ages 20, 30 and 10 sorted descending give Ann, Bob, Cid, and the name header loses its
        // sort marker.
        click(menuItem("Sort Desc"));
        assertEquals("Ann,Bob,Cid", names());
        assertFalse(nameCell.getClassName().contains("HeaderCell-sort"));
        openHeaderMenu(1);
        click(menuItem("Sort Asc"));
        // Ascending by age gives Cid (10), Bob (20), Ann (30).
        assertEquals("Cid,Bob,Ann", names());

        openHeaderMenu(2);
        // The note column is not sortable, so its menu hides Sort Asc and clicking the hidden item
        // leaves the order unchanged; the name column's menu shows it again.
        assertEquals("none", menuItem("Sort Asc").getStyle().getDisplay());
        click(menuItem("Sort Asc"));
        assertEquals("Cid,Bob,Ann", names());
        openHeaderMenu(0);
        assertEquals("", menuItem("Sort Asc").getStyle().getDisplay());
    }

    public void testHeaderMenuOpensAtPointerOnScrolledPage() {
        attachGrid();
        scrollPage(100);
        byClass(grid.getElement(), "HeaderCellContent", 0).dispatchEvent(Document.get().createMouseEvent(
                "contextmenu", true, true, 0, 0, 0, 30, 20, false, false, false, false, NativeEvent.BUTTON_RIGHT, null));
        Element popup = find(Document.get().getBody(), "Popup");
        // A contextmenu at client (30, 20) with the page scrolled by 100 opens the popup at top 20
        // + 100 = 120 and left 30.
        assertEquals("120px", popup.getStyle().getTop());
        assertEquals("30px", popup.getStyle().getLeft());
    }

    public void testDragHandleResizesColumn() {
        attachGrid();
        grid.addRecord(record("Bob", 20));
        Element handle = byClass(grid.getElement(), "DragHandle", 1);
        Element header = byClass(grid.getElement(), "HeaderCellContent", 1);
        Element rowCellContent = grid.getCellFormatter().getElement(0, 1).getFirstChildElement();

        // Pressing the age column's handle at x 300 starts a drag and shows the resize indicator.
        mouse(handle, Document.get().createMouseDownEvent(0, 0, 0, 300, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        Element indicator = byClass(grid.getElement(), "ColumnResizeIndicator", 1);
        assertEquals("", indicator.getStyle().getDisplay());
        mouse(grid.getElement(), Document.get().createMouseMoveEvent(0, 0, 0, 280, 5, false, false, false, false, 0));
        // The indicator is placed in grid coordinates: page x 280 minus the grid's left edge.
        assertEquals(280 - grid.getAbsoluteLeft() + "px", indicator.getStyle().getLeft());
        mouse(grid.getElement(), Document.get().createMouseMoveEvent(0, 0, 0, 200, 5, false, false, false, false, 0));
        // A move to 200 would give 80 + (200 - 300) = -20, and the indicator stays at 280.
        assertEquals(280 - grid.getAbsoluteLeft() + "px", indicator.getStyle().getLeft());
        mouse(grid.getElement(), Document.get().createMouseUpEvent(0, 0, 0, 250, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        // Releasing at 250 sets the width to 80 + (250 - 300) = 30, and both the header content
        // and the row content take 30px.
        assertEquals(30, grid.getColumnWidth(1));
        assertEquals("30px", header.getStyle().getWidth());
        assertEquals("30px", rowCellContent.getStyle().getWidth());
        assertEquals("none", indicator.getStyle().getDisplay());

        mouse(handle, Document.get().createMouseDownEvent(0, 0, 0, 300, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        mouse(handle, Document.get().createMouseUpEvent(0, 0, 0, 100, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        // A release at 100 would give 30 + (100 - 300) = -170, yet the width becomes 10, a lower
        // limit the grid keeps.
        assertEquals(10, grid.getColumnWidth(1));
        mouse(grid.getElement(), Document.get().createMouseUpEvent(0, 0, 0, 400, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        // A mouse up with no drag in progress leaves the width alone.
        assertEquals(10, grid.getColumnWidth(1));

        mouse(handle, Document.get().createMouseDownEvent(0, 0, 0, 300, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        mouse(Document.get().getBody(), Document.get().createMouseUpEvent(0, 0, 0, 340, 5, false, false, false, false, NativeEvent.BUTTON_LEFT));
        // The drag ends even when the mouse up lands on the body outside the grid: 10 + (340 -
        // 300) = 50, and the indicator hides.
        assertEquals(50, grid.getColumnWidth(1));
        assertEquals("none", indicator.getStyle().getDisplay());

        grid.setColumnWidth(0, 150);
        // setColumnWidth updates both the header content and existing row content to the same
        // width.
        assertEquals("150px", byClass(grid.getElement(), "HeaderCellContent", 0).getStyle().getWidth());
        assertEquals("150px", grid.getCellFormatter().getElement(0, 0).getFirstChildElement().getStyle().getWidth());
    }

    public void testColumnsMenuAndSetColumnVisible() {
        attachGrid();
        grid.addRecord(record("Bob", 20));
        Element ageHeaderCell = byClass(grid.getElement(), "HeaderCellContent", 1).getParentElement();
        Element noteHeaderCell = byClass(grid.getElement(), "HeaderCellContent", 2).getParentElement();

        // The note column starts hidden in both its header cell and its row cells.
        assertEquals("none", noteHeaderCell.getStyle().getDisplay());
        assertEquals("none", grid.getCellFormatter().getElement(0, 2).getStyle().getDisplay());

        openHeaderMenu(0);
        click(menuItem("Columns"));
        // Picking Age in the Columns submenu hides its header cell, row cells and drag handle, and
        // the menu closes, leaving no Age item in the page.
        click(menuItem("Age"));
        assertFalse(grid.isColumnVisible(1));
        assertEquals("none", ageHeaderCell.getStyle().getDisplay());
        assertEquals("none", grid.getCellFormatter().getElement(0, 1).getStyle().getDisplay());
        assertEquals("none", byClass(grid.getElement(), "DragHandle", 1).getStyle().getDisplay());
        assertNull(menuItem("Age"));

        grid.addRecord(record("Ann", 30));
        // A row added while a column is hidden gets that column's cell hidden too.
        assertEquals("none", grid.getCellFormatter().getElement(1, 1).getStyle().getDisplay());

        openHeaderMenu(0);
        click(menuItem("Columns"));
        click(menuItem("Age"));
        // Picking Age again shows the column, including the cell of the row added while it was
        // hidden.
        assertTrue(grid.isColumnVisible(1));
        assertFalse("none".equals(ageHeaderCell.getStyle().getDisplay()));
        assertFalse("none".equals(grid.getCellFormatter().getElement(1, 1).getStyle().getDisplay()));

        // setColumnVisible shows the column in the header and in every existing row.
        grid.setColumnVisible(2, true);
        assertFalse("none".equals(noteHeaderCell.getStyle().getDisplay()));
        assertFalse("none".equals(grid.getCellFormatter().getElement(0, 2).getStyle().getDisplay()));
        assertFalse("none".equals(grid.getCellFormatter().getElement(1, 2).getStyle().getDisplay()));
    }

    public void testSelectionModelGetsCellEvents() {
        attachGrid();
        grid.addRecord(record("Bob", 20));
        grid.addRecord(record("Ann", 30));
        RecordingSelectionModel model = new RecordingSelectionModel();
        grid.setSelectionModel(model);
        // setSelectionModel calls install with the grid before any cell event arrives.
        assertSame(grid, model.grid);

        Element content = grid.getCellFormatter().getElement(1, 1).getFirstChildElement();
        click(content);
        click(content);
        mouse(content, Document.get().createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false, 0, null));
        mouse(content, Document.get().createMouseOutEvent(0, 0, 0, 0, 0, false, false, false, false, 0, null));
        // Clicks, overs and outs on a cell's content reach the model with that cell's row and
        // column.
        assertEquals("[click 1 1, click 1 1, over 1 1, out 1 1]", model.calls.toString());
        assertTrue(grid.getCellFormatter().getElement(1, 1).getClassName().contains("Selected"));

        grid.sortByColumn("name", true);
        // Sorting clears the model's selection once; clearSelectionModel clears it again and
        // uninstalls the model.
        assertEquals(1, model.cleared);
        grid.clearSelectionModel();
        assertEquals(2, model.cleared);
        assertTrue(model.uninstalled);
        click(content);
        // After clearSelectionModel, clicks no longer reach the model, so calls stays at 4.
        assertEquals(4, model.calls.size());
    }

    public void testFormattersScrollAndLayout() {
        attachGrid();
        grid.addRecord(record("Bob", 20));
        grid.getRowFormatter().addStyleName(0, "Odd");
        assertTrue(grid.getRowFormatter().getElement(0).getClassName().contains("Odd"));
        grid.getRowFormatter().removeStyleName(0, "Odd");
        assertFalse(grid.getRowFormatter().getElement(0).getClassName().contains("Odd"));
        grid.getCellFormatter().addStyleName(0, 1, "Warn");
        assertTrue(grid.getCellFormatter().getElement(0, 1).getClassName().contains("Warn"));
        grid.getCellFormatter().removeStyleName(0, 1, "Warn");
        // With Warn removed, only the cell's base class RowCell remains.
        assertEquals("RowCell", grid.getCellFormatter().getElement(0, 1).getClassName());

        Element headerPanel = byClass(grid.getElement(), "HeaderPanel", 0);
        Element rowsPanel = byClass(grid.getElement(), "RowsPanel", 0);
        headerPanel.getStyle().setProperty("overflow", "auto");
        headerPanel.getStyle().setProperty("width", "50px");
        rowsPanel.getStyle().setProperty("overflow", "auto");
        rowsPanel.getStyle().setProperty("width", "50px");
        rowsPanel.setScrollLeft(40);
        rowsPanel.dispatchEvent(Document.get().createScrollEvent());
        // Scrolling the rows panel sideways copies its scrollLeft to the header panel, so headers
        // stay over their columns.
        assertEquals(rowsPanel.getScrollLeft(), headerPanel.getScrollLeft());
        assertTrue(headerPanel.getScrollLeft() > 0);

        grid.setHeight("400px");
        // setHeight gives the rows panel the grid height minus the header panel's height.
        assertEquals(400 - headerPanel.getOffsetHeight() + "px", rowsPanel.getStyle().getHeight());
        Element handle = byClass(grid.getElement(), "DragHandle", 1);
        int cellLeft = byClass(grid.getElement(), "HeaderCellContent", 1).getParentElement().getAbsoluteLeft()
                - byClass(grid.getElement(), "HeaderInnerPanel", 0).getAbsoluteLeft();
        // A drag handle sits at the right edge of its header cell: the cell's offset within the
        // header inner panel plus the column width 80.
        assertEquals(cellLeft + 80 + "px", handle.getStyle().getLeft());
    }

    /**
     * Records each cell callback as "kind row column", styles clicked cells "Selected", and counts
     * clear calls on the selections it hands out.
     */
    private static class RecordingSelectionModel implements SelectionModel {
        DataGrid grid;
        boolean uninstalled;
        int cleared;
        final List<String> calls = new ArrayList<String>();

        public void install(DataGrid grid) {
            this.grid = grid;
        }

        public void uninstall() {
            uninstalled = true;
        }

        public Selection getSelection() {
            // A new Selection is built on each call, and all of them increment the model's one
            // cleared counter.
            return new Selection() {
                public boolean isCellSelected(int row, int column) {
                    return false;
                }

                public void clear() {
                    cleared++;
                }
            };
        }

        public void handleCellClicked(int row, int column, Event event) {
            calls.add("click " + row + " " + column);
            grid.getCellFormatter().addStyleName(row, column, "Selected");
        }

        public void handleCellMouseOver(int row, int column, Event event) {
            calls.add("over " + row + " " + column);
        }

        public void handleCellMouseOut(int row, int column, Event event) {
            calls.add("out " + row + " " + column);
        }
    }
}
