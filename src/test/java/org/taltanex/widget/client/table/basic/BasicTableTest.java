/*
 * Tests the basic table: content and formatter accessors, tool rows, sorting by header click and
 * by BasicTableSorter, column resizing from the header handle, header menus and cell listeners.
 * newTable fills cells with labels whose user data is "u" plus the text, so tests can check that
 * user data moves with its row when sorting. Header-click sorts are checked from 150 ms timers
 * under delayTestFinish, because the tests expect the row order and listener call to change after
 * the click rather than during it. Listener calls are collected in a shared log and compared as
 * strings.
 */
package org.taltanex.widget.client.table.basic;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.menu.Menu;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.table.basic.sort.BasicTableSorter;

public class BasicTableTest extends WidgetTestCase {

	/**
	 * Compared through List.toString, e.g. [sort 1 true]; JUnit makes a new test instance for each
	 * test method, so each test starts with an empty log.
	 */
	private final List<String> log = new ArrayList<String>();

	/**
	 * Cell text doubles as the key for user data, e.g. the cell "b" carries user data "ub".
	 */
	private BasicTable newTable(String[][] rows) {
		BasicTable table = new BasicTable();
		table.setHeaderText(0, "Name");
		table.setHeaderText(1, "Age");
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < rows[row].length; column++) {
				table.setWidget(row, column, new Label(rows[row][column]), "u" + rows[row][column]);
			}
		}
		RootPanel.get().add(table);
		return table;
	}

	/**
	 * Reads the td's inner text, so it works for text, HTML and widget cells alike.
	 */
	private static String text(BasicTable table, int row, int column) {
		return table.getCellFormatter().getElement(row, column).getInnerText();
	}

	/**
	 * Tool rows span the whole row and have no cell at that column, so they print as "tool", e.g.
	 * a,b,tool,c,d.
	 */
	private static String column(BasicTable table, int column) {
		String s = "";
		for (int row = 0; row < table.getRowCount(); row++) {
			s += (row == 0 ? "" : ",") + (table.isToolRow(row) ? "tool" : text(table, row, column));
		}
		return s;
	}

	/**
	 * The tests dispatch clicks and mouse events to the header cell's first child element, and
	 * search it for the sort image and the menu button.
	 */
	private static Element header(BasicTable table, int column) {
		return table.getHeaderFormatter().getElement(column).getFirstChildElement();
	}

	private static Element cell(BasicTable table, int row, int column) {
		return table.getWidget(row, column).getElement();
	}

	private static Element sortImage(BasicTable table, int column) {
		return header(table, column).getElementsByTagName("img").getItem(0);
	}

	/**
	 * Sort state is told apart by the inline background style of the sort image.
	 */
	private static String background(Element img) {
		return img.getStyle().getProperty("background");
	}

	private static NativeEvent click(boolean ctrl) {
		return Document.get().createClickEvent(0, 0, 0, 0, 0, ctrl, false, false, false);
	}

	/**
	 * Only the x coordinate varies; any type other than down or up gives mouse over.
	 */
	private static NativeEvent mouse(String type, int x) {
		if (type.equals("down")) {
			return Document.get().createMouseDownEvent(0, x, 0, x, 0, false, false, false, false, NativeEvent.BUTTON_LEFT);
		}
		if (type.equals("up")) {
			return Document.get().createMouseUpEvent(0, x, 0, x, 0, false, false, false, false, NativeEvent.BUTTON_LEFT);
		}
		return Document.get().createMouseOverEvent(0, x, 0, x, 0, false, false, false, false, NativeEvent.BUTTON_LEFT, null);
	}

	/**
	 * The test must call delayTestFinish before this, or it ends before the 150 ms timer fires.
	 */
	private void later(final Command command) {
		new Timer() {
			@Override
			public void run() {
				command.execute();
			}
		}.schedule(150);
	}

	private ColumnSortingListener sortLog() {
		return new ColumnSortingListener() {
			public void sortChanged(int column, boolean asc) {
				log.add("sort " + column + " " + asc);
			}
		};
	}

	public void testContent() {
		BasicTable table = new BasicTable();
		table.setHeaderText(0, "Name");
		table.setHeaderHTML(1, "<b>Age</b>");
		Button headerButton = new Button("More");
		table.setHeaderWidget(2, headerButton);
		table.setText(0, 0, "Ann");
		table.setHTML(0, 1, "<i>30</i>");
		Label widget = new Label("w");
		table.setWidget(0, 2, widget, "data");
		RootPanel.get().add(table);

		assertEquals(3, table.getColumnCount());
		assertEquals(1, table.getRowCount());
		assertEquals("Name", table.getHeaderFormatter().getElement(0).getInnerText());
		assertEquals("b", table.getHeaderFormatter().getElement(1).getElementsByTagName("b").getItem(0).getTagName().toLowerCase());
		assertTrue(table.getHeaderFormatter().getElement(2).isOrHasChild(headerButton.getElement()));
		// setText and setHTML are expected to wrap their content in a Label and an HTML widget, as
		// these casts show.
		assertEquals("Ann", ((Label) table.getWidget(0, 0)).getText());
		assertEquals("30", ((HTML) table.getWidget(0, 1)).getElement().getElementsByTagName("i").getItem(0).getInnerText());
		assertSame(widget, table.getWidget(0, 2));
		assertEquals("data", table.getUserData(0, 2));
		table.setUserData(0, 0, "ann");
		assertEquals("ann", table.getUserData(0, 0));
		// Replacing a cell's content keeps the user data it already had.
		table.setText(0, 2, "again");
		assertEquals("again", text(table, 0, 2));
		assertEquals("data", table.getUserData(0, 2));

		// The tool row at index 1 is a single cell spanning all three columns.
		table.insertToolRow(1, new Label("tool"));
		assertTrue(table.isToolRow(1));
		assertFalse(table.isToolRow(0));
		assertEquals("tool", text(table, 1, 0));
		assertEquals(3, table.getCellFormatter().getElement(1, 0).<TableCellElement>cast().getColSpan());
		assertEquals("ToolRow", table.getRowFormatter().getStylePrimaryName(1));
		assertEquals("Row", table.getRowFormatter().getStylePrimaryName(0));

		table.getRowFormatter().addStyleName(0, "first");
		table.getCellFormatter().setStyleName(0, 1, "age");
		table.getCellFormatter().addStyleName(0, 0, "name");
		table.getColumnFormatter().setWidth(1, "50px");
		table.getHeaderFormatter().addStyleName("head");
		assertTrue(table.getRowFormatter().getElement(0).hasClassName("first"));
		assertEquals("age", table.getCellFormatter().getStyleName(0, 1));
		// The td keeps the class hidden-overflow while getStyleName returns age, so the cell style
		// is expected to sit on an inner element.
		assertEquals("hidden-overflow", table.getCellFormatter().getElement(0, 1).getClassName());
		assertTrue(table.getCellFormatter().getStyleName(0, 0).contains("name"));
		assertEquals("50px", table.getFlexTable().getColumnFormatter().getElement(1).getPropertyString("width"));
		assertTrue(table.getHeaderFormatter().getElement().hasClassName("head"));
		assertTrue(table.getHeaderFormatter().getElement().hasClassName("Header"));

		// Inserting at 0 shifts Ann to row 1 and the tool row to row 2, giving three rows.
		table.insertRow(0);
		table.setText(0, 0, "Bob");
		assertEquals(3, table.getRowCount());
		assertEquals("Ann", text(table, 1, 0));
		table.insertCell(0, 0);
		table.setText(0, 0, "first");
		assertEquals("Bob", text(table, 0, 1));
		table.removeCell(0, 0);
		assertEquals("Bob", text(table, 0, 0));
		table.removeRow(0);
		assertEquals("Ann", text(table, 0, 0));
		// Removing all rows leaves the column count at 3, from the headers.
		table.removeAllRows();
		assertEquals(0, table.getRowCount());
		assertEquals(3, table.getColumnCount());
	}

	/**
	 * A click on a sortable header at once marks it with Cell-sort and the ascending image, while
	 * rows and listener update later; a second click flips to descending, and a click on another
	 * column resets the first to the unsorted image and sorts the new one ascending.
	 */
	public void testHeaderClickSortsAndFlips() {
		final BasicTable table = newTable(new String[][] {{"b", "10"}, {"a", "9"}, {"c", "100"}});
		table.getHeaderFormatter().setSortable(0, true);
		table.getHeaderFormatter().setSortable(1, true);
		table.addColumnSortingListener(sortLog());
		// Read before any sort, this is the unsorted image's background.
		final String none = background(sortImage(table, 1));
		final String asc = background(WidgetImages.Instance.get().sort_Asc().createImage().getElement());
		final String desc = background(WidgetImages.Instance.get().sort_Desc().createImage().getElement());

		header(table, 1).dispatchEvent(click(false));
		assertTrue(header(table, 1).hasClassName("Cell-sort"));
		assertEquals(asc, background(sortImage(table, 1)));
		delayTestFinish(5000);
		later(new Command() {
			public void execute() {
				assertEquals("[sort 1 true]", log.toString());
				// Age sorts numerically, 9,10,100, not as strings (10,100,9), and user data
				// follows the rows: row 0 now holds a with ua.
				assertEquals("a,b,c", column(table, 0));
				assertEquals("9,10,100", column(table, 1));
				assertEquals("ua", table.getUserData(0, 0));
				assertEquals("u100", table.getUserData(2, 1));
				header(table, 1).dispatchEvent(click(false));
				assertEquals(desc, background(sortImage(table, 1)));
				later(new Command() {
					public void execute() {
						assertEquals("[sort 1 true, sort 1 false]", log.toString());
						assertEquals("100,10,9", column(table, 1));
						header(table, 0).dispatchEvent(click(false));
						assertEquals(none, background(sortImage(table, 1)));
						assertFalse(header(table, 1).hasClassName("Cell-sort"));
						assertEquals(asc, background(sortImage(table, 0)));
						later(new Command() {
							public void execute() {
								assertEquals("[sort 1 true, sort 1 false, sort 0 true]", log.toString());
								assertEquals("a,b,c", column(table, 0));
								finishTest();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Column 0 is never made sortable here; after one click on its header, two table.sort calls
	 * and four BasicTableSorter sorts, the log is expected to hold a single entry.
	 */
	public void testSortRules() {
		final BasicTable table = newTable(new String[][] {{"b", "x"}, {"a", "10"}, {"d", "2"}, {"c", "2"}});
		table.addColumnSortingListener(sortLog());
		header(table, 0).dispatchEvent(click(false));
		table.sort(1, true);
		table.sort(1, true);

		// The column mixes numbers and text: rows b x, a 10, d 2, c 2 sort ascending to d,c,a,b,
		// and descending to b,a,d,c; the equal 2s keep d before c both times, so the sort is
		// expected to be stable.
		new BasicTableSorter().sort(table, 1, true);
		assertEquals("d,c,a,b", column(table, 0));
		new BasicTableSorter().sort(table, 1, false);
		assertEquals("b,a,d,c", column(table, 0));
		assertEquals("ub", table.getUserData(0, 0));
		assertEquals("Row", table.getRowFormatter().getStylePrimaryName(3));

		// The tool row stays at index 2 and splits the rows into groups sorted apart: b,a and d,c
		// become a,b and c,d ascending, then b,a and d,c descending.
		table.insertToolRow(2, new Label("tool"));
		new BasicTableSorter().sort(table, 0, true);
		assertEquals("a,b,tool,c,d", column(table, 0));
		new BasicTableSorter().sort(table, 0, false);
		assertEquals("b,a,tool,d,c", column(table, 0));

		delayTestFinish(5000);
		later(new Command() {
			public void execute() {
				assertEquals("[sort 1 true]", log.toString());
				finishTest();
			}
		});
	}

	/**
	 * Pressing the Split handle at x 100 and releasing at 140 widens column 0 by 40 px from its
	 * rendered header width, e.g. 80 px becomes 120px.
	 */
	public void testResizeHandleSetsColumnWidth() {
		BasicTable table = newTable(new String[][] {{"a", "1"}});
		Element handle = find(header(table, 0), "Split");
		int width = table.getHeaderFormatter().getElement(0).getOffsetWidth();
		handle.dispatchEvent(mouse("down", 100));
		handle.dispatchEvent(mouse("up", 140));
		assertEquals((width + 40) + "px", table.getFlexTable().getColumnFormatter().getElement(0).getPropertyString("width"));
	}

	/**
	 * The menu button (class nostyle) stays hidden until the header is hovered; pressing it opens
	 * the built menu, and clicking an item runs its command and closes the menu. Column 0 is
	 * sortable, yet using the menu must not sort it or mark it with Cell-sort.
	 */
	public void testHeaderMenu() {
		BasicTable table = newTable(new String[][] {{"b", "1"}, {"a", "2"}});
		table.setHeaderWidget(0, new Label("Name"), new MenuBuilder() {
			public void build(Menu menu) {
				menu.addItem("hide", "Hide", new Command() {
					public void execute() {
						log.add("hide");
					}
				});
			}
		});
		table.getHeaderFormatter().setSortable(0, true);
		table.getHeaderFormatter().setMenuBar(1, new MenuBuilder() {
			public void build(Menu menu) {
				menu.addItem("one", "One", null);
			}
		});
		// The menu then lists One and Two, so a second setMenuBar is expected to add its builder
		// to the first rather than replace it.
		table.getHeaderFormatter().setMenuBar(1, new MenuBuilder() {
			public void build(Menu menu) {
				menu.addItem("two", "Two", null);
			}
		});
		Element button = find(header(table, 0), "nostyle");
		assertNotNull(button);
		assertFalse(isVisible(button));
		header(table, 0).dispatchEvent(mouse("over", 0));
		assertTrue(isVisible(button));
		button.dispatchEvent(mouse("over", 0));
		button.dispatchEvent(mouse("down", 0));
		button.dispatchEvent(mouse("up", 0));
		Element item = find(RootPanel.getBodyElement(), "MenuItem");
		assertNotNull(item);
		assertEquals("Hide", item.getInnerText());
		item.dispatchEvent(click(false));
		assertEquals("[hide]", log.toString());
		assertNull(find(RootPanel.getBodyElement(), "MenuItem"));
		assertEquals("b,a", column(table, 0));
		assertFalse(header(table, 0).hasClassName("Cell-sort"));

		Element second = find(header(table, 1), "nostyle");
		assertEquals(2, header(table, 1).getElementsByTagName("img").getLength());
		second.dispatchEvent(mouse("over", 0));
		second.dispatchEvent(mouse("down", 0));
		second.dispatchEvent(mouse("up", 0));
		assertEquals("OneTwo", find(RootPanel.getBodyElement(), "Menu").getInnerText().replaceAll("\\s", ""));
	}

	/**
	 * Checks only the element's own inline display, not its ancestors.
	 */
	private static boolean isVisible(Element element) {
		return !"none".equals(element.getStyle().getDisplay());
	}

	/**
	 * The listener gets each cell's current row and column: after insertRow(0) the cell that was
	 * at row 1 reports row 2, and after the sort the reported row is the new position. Once
	 * removed, the listener gets nothing.
	 */
	public void testCellListeners() {
		BasicTable table = newTable(new String[][] {{"a", "1"}, {"b", "2"}});
		CellListener listener = new CellListener() {
			public void onDoubleClick(int row, int column, Event event) {
				log.add("double " + row + " " + column);
			}

			public void onRightClick(int row, int column, Event event) {
				log.add("right " + row + " " + column);
			}
		};
		table.addCellListener(listener);
		cell(table, 1, 1).dispatchEvent(Document.get().createDblClickEvent(0, 0, 0, 0, 0, false, false, false, false));
		cell(table, 0, 1).dispatchEvent(Document.get().createContextMenuEvent());
		assertEquals("[double 1 1, right 0 1]", log.toString());

		table.insertRow(0);
		cell(table, 2, 0).dispatchEvent(Document.get().createContextMenuEvent());
		new BasicTableSorter().sort(table, 0, false);
		cell(table, 1, 0).dispatchEvent(Document.get().createDblClickEvent(0, 0, 0, 0, 0, false, false, false, false));
		table.removeCellListener(listener);
		cell(table, 1, 0).dispatchEvent(Document.get().createContextMenuEvent());
		assertEquals("[double 1 1, right 0 1, right 2 0, double 1 0]", log.toString());
	}
}
