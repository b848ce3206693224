/*
 * Exercises OldDataGrid against an in-memory data source. Each test builds five records and a
 * four-column grid: name, age, team, and a computed row-number column with a header menu. It
 * attaches the grid to the root panel, fetches, and then drives it with DOM events dispatched on
 * its rendered elements. Results are read back from the rendered table text, the status bar's
 * pager widgets and the shared log that callbacks, listeners and menu commands append to. Sort
 * checks run inside timer callbacks scheduled by later(), and those tests stay open until
 * finishTest is called.
 */
package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.taltanex.widget.client.WidgetTestCase;
import org.taltanex.widget.client.data.FieldSort;
import org.taltanex.widget.client.data.MapRecord;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.menu.Menu;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.datagrid.column.Column;
import org.taltanex.widget.client.table.datagrid.column.ColumnSpec;
import org.taltanex.widget.client.table.datagrid.column.FieldColumn;
import org.taltanex.widget.client.table.datagrid.column.renderer.TextCellRenderer;
import org.taltanex.widget.client.table.datagrid.column.renderer.ToStringCellRenderer;
import org.taltanex.widget.client.table.datagrid.selection.MultiRecordSelectionModel;
import org.taltanex.widget.client.table.datagrid.selection.SingleRecordSelectionModel;

public class OldDataGridTest extends WidgetTestCase {
	/**
	 * Indices into the status bar's "Button" elements as pagerButton reads them: first, previous,
	 * next, last and refresh pages.
	 */
	private static final int FIRST = 0, PREV = 1, NEXT = 2, LAST = 3, REFRESH = 4;
	/**
	 * Ascending team order, so grouped rows come out blue, green, red; the group test passes a
	 * reversed comparator instead.
	 */
	private static final Comparator<String> NATURAL = new Comparator<String>() {
		public int compare(String a, String b) {
			return a.compareTo(b);
		}
	};

	/**
	 * Reassigned by every source() call so tests can select these records and compare them by
	 * identity; the fifth record, Eve, is reached only through the grid.
	 */
	private Record ann, bob, cid, dan;
	/**
	 * Ordered trace of callback, listener and menu events; tests compare its toString against
	 * bracketed expected lists.
	 */
	private List<String> log = new ArrayList<String>();

	/**
	 * A plain fetch sends no sort, renders all five records in source order, and fills the
	 * computed column from its extractor.
	 */
	public void testFetchFillsRowsThroughColumns() {
		MemoryDataSource source = source();
		OldDataGrid grid = grid(source);
		grid.fetch(callback());

		assertEquals("[success]", log.toString());
		assertNull(source.getLastSort());
		assertEquals(5, grid.getRowCount());
		// Row -1 addresses the header row, because row() skips one table row.
		assertEquals("Name", text(grid, -1, 0));
		assertEquals("Ann,Bob,Cid,Dan,Eve", names(grid));
		assertEquals("31", text(grid, 0, 1));
		// The number column's extractor receives the 0-based row, so the fifth record shows
		// "4:Eve".
		assertEquals("4:Eve", text(grid, 4, 3));
	}

	public void testFetchFailuresReachCallbackAndLoadingPopupCloses() {
		MemoryDataSource source = source();
		OldDataGrid grid = grid(source);
		// The first fetch fails at once; the second is held so the loading popup can be seen
		// before answer() delivers the same failure.
		source.setFailure(new RuntimeException("backend down"));
		grid.fetch(callback());
		grid.setPageSize(2);
		source.setHolding(true);
		grid.fetch(true, callback());
		assertEquals(1, popups().size());
		assertEquals("Loading...", popups().get(0).getInnerText().trim());
		source.answer();
		assertEquals(0, popups().size());
		// Both failures reach their callbacks with the exception's message, and no rows remain.
		assertEquals("[failure backend down, failure backend down]", log.toString());
		assertEquals(0, grid.getRowCount());

		// With the failure cleared, the held retry succeeds and, at page size 2, shows only the
		// first page.
		source.setFailure(null);
		grid.fetch(true, callback());
		source.answer();
		assertEquals(0, popups().size());
		assertEquals("Ann,Bob", names(grid));
	}

	/**
	 * Five records at page size 2 give three pages (ceil 5/2); the info label counts items from 1,
	 * so page index 1 reads "3 - 4 of 5" and the last page holds only Eve.
	 */
	public void testPagerLoadsPages() {
		MemoryDataSource source = source();
		OldDataGrid grid = grid(source);
		grid.setPageSize(2);
		grid.fetch();
		assertEquals(0, source.getLastPageIndex());
		assertTrue(UIObject.isVisible(statusBar(grid)));
		assertEquals("Ann,Bob", names(grid));
		assertEquals("Displaying 1 - 2 of 5", info(grid));

		press(pagerButton(grid, NEXT));
		assertEquals("Cid,Dan", names(grid));
		assertEquals("Displaying 3 - 4 of 5", info(grid));
		press(pagerButton(grid, LAST));
		assertEquals("Eve", names(grid));
		assertEquals("Displaying 5 - 5 of 5", info(grid));
		press(pagerButton(grid, PREV));
		assertEquals("Cid,Dan", names(grid));
		press(pagerButton(grid, FIRST));
		assertEquals("Ann,Bob", names(grid));

		// The page box takes a 1-based number: "3" loads page index 2, which refresh then requests
		// again with exactly one new request.
		enterPage(grid, "3");
		assertEquals("Eve", names(grid));
		assertEquals("3", pageBox(grid).getValue());
		int requests = source.getRequestCount();
		press(pagerButton(grid, REFRESH));
		assertEquals(requests + 1, source.getRequestCount());
		assertEquals(2, source.getLastPageIndex());
	}

	/**
	 * On the first page, FIRST and PREV send no request, and neither do the out-of-range entries 4
	 * and 0 or the non-numeric "x"; the box still shows "1".
	 */
	public void testPagerBoundsAndModeSwitches() {
		MemoryDataSource source = source();
		OldDataGrid grid = grid(source);
		grid.setPageSize(2);
		grid.fetch();
		int requests = source.getRequestCount();
		press(pagerButton(grid, FIRST));
		press(pagerButton(grid, PREV));
		enterPage(grid, "4");
		enterPage(grid, "0");
		enterPage(grid, "x");
		assertEquals(requests, source.getRequestCount());
		assertEquals("1", pageBox(grid).getValue());

		// On the last page, NEXT and LAST likewise send nothing.
		press(pagerButton(grid, LAST));
		requests = source.getRequestCount();
		press(pagerButton(grid, NEXT));
		press(pagerButton(grid, LAST));
		assertEquals(requests, source.getRequestCount());

		// A null page size shows all five rows with the status bar hidden; size 10 also fits them
		// on one page (index 0), and the bar stays hidden.
		grid.setPageSize(null);
		assertEquals(5, grid.getRowCount());
		assertFalse(UIObject.isVisible(statusBar(grid)));
		grid.setPageSize(10);
		assertEquals(0, source.getLastPageIndex());
		assertEquals(5, grid.getRowCount());
		assertFalse(UIObject.isVisible(statusBar(grid)));
	}

	/**
	 * Clicking the Age header sorts ascending by number: 19 Dan, 25 Bob, 28 Eve, 31 Ann, 40 Cid. A
	 * second click on the same header flips to descending.
	 */
	public void testHeaderClickRefetchesSorted() {
		final MemoryDataSource source = source();
		final OldDataGrid grid = grid(source);
		grid.fetch();
		click(header(grid, 1), false);
		later(new Command() {
			public void execute() {
				assertSort(source, "age", true);
				assertEquals("Dan,Bob,Eve,Ann,Cid", names(grid));
				click(header(grid, 1), false);
				later(new Command() {
					public void execute() {
						assertSort(source, "age", false);
						assertEquals("Cid,Ann,Eve,Bob,Dan", names(grid));
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * Starting from page 2, header clicks on Team (made unsortable) and on the computed No column
	 * (sortable but not a field column) send no request.
	 */
	public void testSortSkipsNonFieldColumnsAndRestartsPaging() {
		final MemoryDataSource source = source();
		final OldDataGrid grid = grid(source);
		grid.setPageSize(2);
		grid.fetch();
		press(pagerButton(grid, NEXT));
		final int requests = source.getRequestCount();
		click(header(grid, 2), false);
		click(header(grid, 3), false);
		later(new Command() {
			public void execute() {
				assertEquals(requests, source.getRequestCount());
				// A programmatic sort by field returns to page index 0. Descending names give Eve,
				// Dan first, and the next page keeps the sort: Cid, Bob.
				grid.sort("name", false);
				later(new Command() {
					public void execute() {
						assertEquals(0, source.getLastPageIndex());
						assertSort(source, "name", false);
						assertEquals("Eve,Dan", names(grid));
						assertEquals("Displaying 1 - 2 of 5", info(grid));
						press(pagerButton(grid, NEXT));
						assertSort(source, "name", false);
						assertEquals("Cid,Bob", names(grid));
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * The reversed comparator orders teams red, green, blue. The final true adds item counts,
	 * singular for one. That gives 8 rows: 5 records and 3 titles, with records keeping fetch
	 * order within each group.
	 */
	public void testGroupByShowsCollapsibleGroups() {
		OldDataGrid grid = grid(source());
		grid.fetch();
		grid.setGroupBy(new FieldGroup("team", "Team", new Comparator<String>() {
			public int compare(String a, String b) {
				return b.compareTo(a);
			}
		}, true));
		assertEquals(8, grid.getRowCount());
		assertEquals("Team:red(2 items),Ann,Cid,Team:green(1 item),Dan,Team:blue(2 items),Bob,Eve", names(grid));

		// The clickable title sits inside the first group row's cell. Toggling it hides and then
		// reshows only red's two rows (1 and 2); green's rows 3 and 4 stay visible.
		Element title = findAll(cell(grid, 0, 0), "GroupTitle").get(0);
		click(title, false);
		assertFalse(rowVisible(grid, 1));
		assertFalse(rowVisible(grid, 2));
		assertTrue(rowVisible(grid, 3));
		assertTrue(rowVisible(grid, 4));
		click(title, false);
		assertTrue(rowVisible(grid, 1));
		assertTrue(rowVisible(grid, 2));
	}

	/**
	 * A grouping set before fetch applies to the fetched data; with NATURAL and no counts the
	 * titles read just "Team:blue" and so on.
	 */
	public void testGroupedRowsKeepRecordsUntilUngrouped() {
		MemoryDataSource source = source();
		OldDataGrid grid = grid(source);
		grid.setGroupBy(new FieldGroup("team", "Team", NATURAL, false));
		grid.fetch();
		assertEquals("Team:blue,Bob,Eve,Team:green,Dan,Team:red,Ann,Cid", names(grid));

		SingleRecordSelectionModel model = new SingleRecordSelectionModel();
		grid.setSelectionModel(model);
		// Dan's grouped position is row 4, after Team:blue, Bob, Eve and Team:green, so selection
		// maps records to rows around title rows. Likewise double-clicking row 7 reports Cid, the
		// last row.
		model.selectRecord(dan);
		assertTrue(row(grid, 4).hasClassName("Row-selected"));
		grid.addDataGridListener(dataGridListener());
		doubleClick(grid, 7);
		assertEquals("[double Cid]", log.toString());

		// Ungrouping restores fetch order and leaves no selected record.
		grid.setGroupBy(null);
		assertEquals("Ann,Bob,Cid,Dan,Eve", names(grid));
		assertNull(model.getSelectedRecord());
	}

	/**
	 * The grid-level listener hears whichever selection model is set. In the single model,
	 * switching from Bob to Dan logs no unselection, and clear logs "cleared".
	 */
	public void testRecordSelectionModelsNotifyGridListeners() {
		OldDataGrid grid = grid(source());
		grid.fetch();
		grid.addRecordSelectionListener(new RecordSelectionListener() {
			public void selectionCleared() {
				log.add("cleared");
			}

			public void recordSelected(Record record) {
				log.add("selected " + record.getValue("name"));
			}

			public void recordUnselected(Record record) {
				log.add("unselected " + record.getValue("name"));
			}
		});
		SingleRecordSelectionModel single = new SingleRecordSelectionModel();
		grid.setSelectionModel(single);
		assertFalse(single.isRecordSelected(ann));
		// rowCell is the element inside column 0 that takes clicks; a plain click selects that
		// row's record.
		click(rowCell(grid, 1), false);
		assertSame(bob, single.getSelectedRecord());
		single.selectRecord(dan);
		assertTrue(single.isRecordSelected(dan));
		single.clear();
		assertEquals("[selected Bob, selected Dan, cleared]", log.toString());

		MultiRecordSelectionModel multi = new MultiRecordSelectionModel();
		grid.setSelectionModel(multi);
		log.clear();
		click(rowCell(grid, 0), false);
		// A ctrl-click adds Cid to the multi-selection instead of replacing Ann.
		click(rowCell(grid, 2), true);
		multi.unselectRecords(ann);
		assertEquals(1, multi.getSelectedRecords().size());
		assertTrue(multi.isRecordSelected(cid));
		// Refetching empties the multi-selection and reports it as cleared.
		grid.fetch();
		assertTrue(multi.getSelectedRecords().isEmpty());
		assertEquals("[selected Ann, selected Cid, unselected Ann, cleared]", log.toString());
	}

	/**
	 * The decorator adds a team class to each row (Ann red, Bob blue), and clearing it removes
	 * that class again.
	 */
	public void testRowDecoratorClickListenersAndHeaderMenu() {
		OldDataGrid grid = grid(source());
		grid.fetch();
		grid.setRowDecorator(new RecordRowDecorator() {
			public void decorateRow(int row, Record record, BasicTable.BasicTableRowFormatter formatter) {
				formatter.addStyleName(row, "team-" + record.getValue("team"));
			}
		});
		assertTrue(row(grid, 0).hasClassName("team-red"));
		assertTrue(row(grid, 1).hasClassName("team-blue"));
		grid.clearRowDecorator();
		assertFalse(row(grid, 0).hasClassName("team-red"));

		grid.addDataGridListener(dataGridListener());
		doubleClick(grid, 2);
		// A context-menu event on Dan's row reaches the listener as a right click.
		rowCell(grid, 3).dispatchEvent(Document.get().createContextMenuEvent());
		assertEquals("[double Cid, right Dan]", log.toString());

		// Pressing the "nostyle" element in the No header opens the menu built by that column's
		// getMenuBuilder. It has exactly one item, whose command logs the row count at click time:
		// 5.
		press(findAll(cell(grid, -1, 3), "nostyle").get(0));
		List<Element> items = findAll(RootPanel.getBodyElement(), "MenuItem");
		assertEquals(1, items.size());
		click(items.get(0), false);
		assertEquals("[double Cid, right Dan, menu over 5 rows]", log.toString());
	}

	/**
	 * Ages are all distinct so age sorts are unambiguous, and teams form groups of 2 red, 1 green
	 * and 2 blue.
	 */
	private MemoryDataSource source() {
		ann = record("Ann", 31, "red");
		bob = record("Bob", 25, "blue");
		cid = record("Cid", 40, "red");
		dan = record("Dan", 19, "green");
		return new MemoryDataSource(ann, bob, cid, dan, record("Eve", 28, "blue"));
	}

	/**
	 * setValue chains on the same MapRecord; the age is stored as a boxed Integer, which is why
	 * the sort orders it numerically.
	 */
	private static Record record(String name, int age, String team) {
		return new MapRecord().setValue("name", name).setValue("age", age).setValue("team", team);
	}

	/**
	 * Column order is Name 0, Age 1, Team 2 (unsortable), No 3 (computed, with a header menu). The
	 * grid is attached to the document so dispatched DOM events reach its widgets.
	 */
	private OldDataGrid grid(MemoryDataSource source) {
		FieldColumn team = new FieldColumn("Team", "team", new TextCellRenderer());
		team.setSortable(false);
		Column number = new Column("No", new Column.ValueExtractor() {
			public Object extractValue(int row, Record record) {
				return row + ":" + record.getValue("name");
			}
		}, new ToStringCellRenderer()) {
			@Override
			public MenuBuilder getMenuBuilder(final OldDataGrid dataGrid) {
				return new MenuBuilder() {
					public void build(Menu menu) {
						menu.addItem("grid", "Grid", new Command() {
							public void execute() {
								// Reads the row count when the item is chosen, not when the menu
								// is built.
								log.add("menu over " + dataGrid.getRowCount() + " rows");
							}
						});
					}
				};
			}
		};
		number.setSortable(true);
		OldDataGrid grid = new OldDataGrid(new ColumnSpec(new FieldColumn("Name", "name", new TextCellRenderer()),
				new FieldColumn("Age", "age", new ToStringCellRenderer()), team, number), source);
		RootPanel.get().add(grid);
		return grid;
	}

	private AsyncCallback<Void> callback() {
		return new AsyncCallback<Void>() {
			public void onFailure(Throwable caught) {
				log.add("failure " + caught.getMessage());
			}

			public void onSuccess(Void result) {
				log.add("success");
			}
		};
	}

	private DataGridListener dataGridListener() {
		return new DataGridListener() {
			public void recordDoubleClicked(Record record, Event event) {
				log.add("double " + record.getValue("name"));
			}

			public void recordRightClicked(Record record, Event event) {
				log.add("right " + record.getValue("name"));
			}
		};
	}

	/**
	 * delayTestFinish switches the test to asynchronous mode with a 10-second limit, and the check
	 * runs 100 ms later; nested calls renew the limit.
	 */
	private void later(final Command check) {
		delayTestFinish(10000);
		new Timer() {
			public void run() {
				check.execute();
			}
		}.schedule(100);
	}

	/**
	 * Requires exactly one FieldSort in the source's last request.
	 */
	private static void assertSort(MemoryDataSource source, String field, boolean asc) {
		assertEquals(1, source.getLastSort().getSorts().size());
		FieldSort sort = source.getLastSort().getSorts().get(0);
		assertEquals(field, sort.getFieldName());
		assertEquals(asc, sort.isAsc());
	}

	/**
	 * Searches the whole body, since the message popup is not inside the grid's element.
	 */
	private static List<Element> popups() {
		return findAll(RootPanel.getBodyElement(), "DataGridMessagePopup");
	}

	/**
	 * Table row 0 holds the headers, so data row r is table row r+1, and r = -1 gives the header
	 * row.
	 */
	private static TableRowElement row(OldDataGrid grid, int row) {
		TableElement table = findAll(grid.getElement(), "BasicTable").get(0).cast();
		return table.getRows().getItem(row + 1);
	}

	private static boolean rowVisible(OldDataGrid grid, int row) {
		return UIObject.isVisible(row(grid, row));
	}

	private static Element cell(OldDataGrid grid, int row, int column) {
		return row(grid, row).getCells().getItem(column);
	}

	private static Element rowCell(OldDataGrid grid, int row) {
		return cell(grid, row, 0).getFirstChildElement();
	}

	private static Element header(OldDataGrid grid, int column) {
		return cell(grid, -1, column).getFirstChildElement();
	}

	/**
	 * Collapses whitespace runs and trims, so markup spacing such as around "Team:red(2 items)"
	 * does not affect comparisons.
	 */
	private static String text(OldDataGrid grid, int row, int column) {
		return cell(grid, row, column).getInnerText().replaceAll("\\s+", " ").trim();
	}

	/**
	 * Includes group title rows, since it walks every row up to getRowCount.
	 */
	private static String names(OldDataGrid grid) {
		String names = "";
		for (int row = 0; row < grid.getRowCount(); row++) {
			names += (row == 0 ? "" : ",") + text(grid, row, 0);
		}
		return names;
	}

	private static Element statusBar(OldDataGrid grid) {
		return findAll(grid.getElement(), "StatusBar").get(0);
	}

	private static Element pagerButton(OldDataGrid grid, int index) {
		return findAll(statusBar(grid), "Button").get(index);
	}

	private static InputElement pageBox(OldDataGrid grid) {
		return findAll(statusBar(grid), "gwt-TextBox").get(0).cast();
	}

	/**
	 * The last label in the status bar holds the "Displaying a - b of n" text.
	 */
	private static String info(OldDataGrid grid) {
		List<Element> labels = findAll(statusBar(grid), "gwt-Label");
		return labels.get(labels.size() - 1).getInnerText();
	}

	/**
	 * Only an Enter keydown is dispatched after setting the value; no change event is sent.
	 */
	private static void enterPage(OldDataGrid grid, String text) {
		pageBox(grid).setValue(text);
		pageBox(grid).dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_ENTER));
	}

	private static void doubleClick(OldDataGrid grid, int row) {
		rowCell(grid, row).dispatchEvent(Document.get().createDblClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	private static void click(Element element, boolean ctrl) {
		element.dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, ctrl, false, false, false));
	}

	/**
	 * Simulates a left-button press as mouseover, mousedown and mouseup, with no click event; the
	 * pager buttons and the header menu trigger are driven this way.
	 */
	private static void press(Element button) {
		Document d = Document.get();
		button.dispatchEvent(d.createMouseOverEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT, null));
		button.dispatchEvent(d.createMouseDownEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
		button.dispatchEvent(d.createMouseUpEvent(0, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
	}
}
