/*
 * Wraps a FlexTable whose row 0 is a fixed header, so every public row index is shifted by one
 * before it reaches the FlexTable, and row 0 here means the first data row. Each data cell is a
 * RowCell composite that sends mouse events to the installed SelectionModel, and right clicks and
 * double clicks to cell listeners. Each header cell is a HeaderCell that can show a sort arrow, a
 * menu button and a resize handle. A header click calls sort, which updates the arrows and later
 * notifies the sorting listeners; the first listener clears the selection and runs the
 * TableSorter.
 */
package org.taltanex.widget.client.table.basic;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasWordWrap;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetStyles;
import org.taltanex.widget.client.button.SimpleMenuButton;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.popup.Popup;
import org.taltanex.widget.client.table.basic.selection.NoOpSelectionModel;
import org.taltanex.widget.client.table.basic.selection.SelectionModel;
import org.taltanex.widget.client.table.basic.sort.BasicTableSorter;
import org.taltanex.widget.client.table.basic.sort.TableSorter;

public class BasicTable extends Composite {
	private static final int HEADER_ROW = 0;
	private static final boolean ASC_SORT_DIRECTION = true;
	private static final String STYLE_NAME = "BasicTable";
	private static final String HEADER_STYLE_NAME = "Header";
	private static final String ROW_STYLE_NAME = "Row";
	private static final String TOOL_ROW_STYLE_NAME = "ToolRow";
	private static final String CELL_STYLE_NAME = "Cell";
	private static final int INTERNAL_EVENT_BITS = Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE;
	private final BasicColumnFormatter columnFormatter;
	private final BasicTableHeaderFormatter headerFormatter;
	private final BasicTableCellFormatter cellFormatter;
	private final BasicTableRowFormatter rowFormatter;
	private FlexTable table;
	/**
	 * A value of -1 means no column has been sorted yet; while it is negative, sort has no old
	 * header arrow to clear.
	 */
	private int currentSortColumn = -1;
	private boolean currentSortDirection = ASC_SORT_DIRECTION;
	/**
	 * The built-in sorting listener reads this through getSorter when it is notified, so a sorter
	 * passed to setSorter is used by every later sort.
	 */
	private TableSorter sorter = new BasicTableSorter();

	public BasicTable() {
		table = new FlexTable();
		table.setCellPadding(0);
		table.setCellSpacing(0);
		// The header row is created first so FlexTable row 0 is always the header; every other row
		// argument in this class is moved one past it.
		table.insertRow(HEADER_ROW);

		Element headerElement = table.getRowFormatter().getElement(HEADER_ROW);

		UIObject.setStylePrimaryName(headerElement, HEADER_STYLE_NAME);

		columnFormatter = new BasicColumnFormatter();
		headerFormatter = new BasicTableHeaderFormatter();
		cellFormatter = new BasicTableCellFormatter(this);
		// This wrapper adds one to each row index before calling the FlexTable's own row
		// formatter.
		rowFormatter = new BasicTableRowFormatter(table.getRowFormatter());

		// sortingListeners is declared further down, but instance field initializers run before
		// the constructor body, so it is already set here. This listener clears the current
		// selection before the sorter reorders the rows.
		sortingListeners.add(new ColumnSortingListener() {
			@Override
			public void sortChanged(int column, boolean asc) {
				getSelectionModel().getSelection().clear();
				getSorter().sort(BasicTable.this, column, asc);
			}
		});

		initWidget(table);
		setStyleName(STYLE_NAME);

		sinkEvents(INTERNAL_EVENT_BITS);

		// On this first call selectionModel is still null, so nothing is uninstalled; the no-op
		// model means the cell event hooks always have a model to call.
		setSelectionModel(NoOpSelectionModel.getInstance());
	}

	private SelectionModel selectionModel;

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * The old model's selection is cleared and the model is uninstalled before the new one is
	 * stored and installed. A null argument fails at install, after the old model is already gone.
	 * Cells read this field when each event arrives, so existing cells switch to the new model at
	 * once.
	 */
	public void setSelectionModel(SelectionModel selectionModel) {
		if (this.selectionModel != null) {
			this.selectionModel.getSelection().clear();
			this.selectionModel.uninstall();
		}
		this.selectionModel = selectionModel;
		selectionModel.install(this);
	}

	public void clearSelectionModel() {
		setSelectionModel(NoOpSelectionModel.getInstance());
	}

	public void setHeaderText(int column, String text) {
		setHeaderWidget(column, new Label(text));
	}

	public void setHeaderHTML(int column, String html) {
		setHeaderWidget(column, new HTML(html));
	}

	public void setHeaderWidget(final int column, Widget widget) {
		setHeaderWidget(column, widget, null);
	}

	/**
	 * Each call builds a new HeaderCell, so the column's earlier sortable flag, sort arrow and
	 * menu are lost and must be set again through getHeaderFormatter. HeaderCell(widget) starts
	 * out not sortable, so clicks do nothing until setSortable(column, true) is called.
	 */
	public void setHeaderWidget(final int column, Widget widget, MenuBuilder menuBuilder) {
		HeaderCell cell = new HeaderCell(widget) {
			@Override
			protected void handleClick(Event event) {
				if (sortLabel.isSortable()) {
					// Clicking the current sort column flips the direction; any other column
					// starts ascending. For example, a first click on column 2 sorts ascending, a
					// second click sorts descending, and a click on column 1 sorts ascending
					// again.
					boolean direction = currentSortColumn == column ? !currentSortDirection : ASC_SORT_DIRECTION;
					sort(getCell().getColumn(), direction);
				}
			}
		};
		table.setWidget(HEADER_ROW, column, cell);
		// The header td gets no word wrap, and setStyleName replaces any class it had with
		// "hidden-overflow".
		table.getCellFormatter().setWordWrap(HEADER_ROW, column, false);
		table.getCellFormatter().setStyleName(HEADER_ROW, column, "hidden-overflow");
		if (menuBuilder != null) {
			cell.setMenuBar(menuBuilder);
		}
	}

	public BasicColumnFormatter getColumnFormatter() {
		return columnFormatter;
	}

	public BasicTableCellFormatter getCellFormatter() {
		return cellFormatter;
	}

	public BasicTableRowFormatter getRowFormatter() {
		return rowFormatter;
	}

	public BasicTableHeaderFormatter getHeaderFormatter() {
		return headerFormatter;
	}

	// the number of rows in this table, not counting the header row
	public int getRowCount() {
		return table.getRowCount() - 1;
	}

	// the number of columns in this table, as given by the header row
	public int getColumnCount() {
		return table.getCellCount(HEADER_ROW);
	}

	public void setBorder(int width) {
		table.setBorderWidth(width);
	}

	/**
	 * Both the style and the colspan calls go through the shifted formatters, so they reach the
	 * same FlexTable row that insertRow(beforeRow + 1) creates. For example, insertToolRow(0, w)
	 * fills FlexTable row 1, right under the header. The span equals the column count at this
	 * moment, so columns added later are not covered.
	 */
	public void insertToolRow(int beforeRow, Widget tool) {
		table.insertRow(beforeRow + 1);
		getRowFormatter().setStylePrimaryName(beforeRow, TOOL_ROW_STYLE_NAME);
		table.setWidget(beforeRow + 1, 0, new ToolRowCell(tool));
		table.getCellFormatter().setWordWrap(beforeRow + 1, 0, false);
		table.getCellFormatter().setStylePrimaryName(beforeRow + 1, 0, "hidden-overflow");
		getCellFormatter().setColSpan(beforeRow, 0, getColumnCount());
	}

	public void insertRow(int beforeRow) {
		// The new FlexTable row holds no cells until setWidget or addCell fills it; the shifted
		// formatter on the next line styles that same row.
		table.insertRow(beforeRow + 1);
		getRowFormatter().setStylePrimaryName(beforeRow, ROW_STYLE_NAME);
		getRowFormatter().getElement(beforeRow);
	}

	/**
	 * Inserts a cell into the specified row before the specified column.
	 * 
	 * @param beforeRow
	 *          the row index, not counting the header row
	 * @param beforeColumn
	 *          the column index
	 */
	public void insertCell(int beforeRow, int beforeColumn) {
		table.insertCell(beforeRow + 1, beforeColumn);
		getRowFormatter().setStylePrimaryName(beforeRow, ROW_STYLE_NAME);
		getRowFormatter().getElement(beforeRow);
	}

	public void removeRow(int row) {
		// Indexes start at the first data row, so no non-negative row reaches the header.
		table.removeRow(row + 1);
	}

	public void removeCell(int row, int column) {
		table.removeCell(row + 1, column);
	}

	public void removeCells(int row, int column, int num) {
		table.removeCells(row + 1, column, num);
	}

	public void removeAllRows() {
		// Each pass removes the first data row until none are left. Tool rows count as rows, so
		// they go too, while the header stays.
		while (getRowCount() != 0) {
			removeRow(0);
		}
	}

	public void setWidget(int row, int column, Widget widget) {
		setWidget(row, column, widget, null);
	}

	/**
	 * userData is stored only when a new RowCell is built; replacing the content of an existing
	 * cell keeps the user data it already had. The event hooks below get their row and column from
	 * getCell when each event fires, so they stay correct after rows are inserted, removed or
	 * sorted.
	 */
	public void setWidget(int row, int column, Widget widget, Object userData) {
		// An existing cell that holds a widget holds a TableCell; an empty one (from insertCell,
		// addCell or clearCell) gets a new cell below.
		if (table.isCellPresent(row + 1, column) && table.getWidget(row + 1, column) != null) {
			TableCell cell = (TableCell) table.getWidget(row + 1, column);
			cell.setContent(widget);
		} else {
			// Five mouse events go to the selection model through these overrides; RowCell itself
			// sends right clicks and double clicks to the cell listeners.
			TableCell cell = new RowCell(widget, userData) {
				@Override
				protected void handleMouseOut(Event event) {
					Cell c = getCell();
					selectionModel.handleCellMouseOut(c.getRow(), c.getColumn(), event);
				}

				@Override
				protected void handleMouseOver(Event event) {
					Cell c = getCell();
					selectionModel.handleCellMouseEntered(c.getRow(), c.getColumn(), event);
				}

				@Override
				protected void handleClick(Event event) {
					Cell c = getCell();
					selectionModel.handleCellClicked(c.getRow(), c.getColumn(), event);
				}

				@Override
				protected void handleMouseDown(Event event) {
					Cell c = getCell();
					selectionModel.handleCellMouseDown(c.getRow(), c.getColumn(), event);
				}

				@Override
				protected void handleMouseUp(Event event) {
					Cell c = getCell();
					selectionModel.handleCellMouseUp(c.getRow(), c.getColumn(), event);
				}
			};
			table.setWidget(row + 1, column, cell);
			table.getCellFormatter().setWordWrap(row + 1, column, false);
			table.getCellFormatter().setStylePrimaryName(row + 1, column, "hidden-overflow");
			getRowFormatter().setStylePrimaryName(row, ROW_STYLE_NAME);
			getCellFormatter().setWordWrap(row, column, false);
		}
	}

	public void setText(int row, int column, String text) {
		setWidget(row, column, new Label(text));
	}

	public void setHTML(int row, int column, String html) {
		setWidget(row, column, new HTML(html));
	}

	/**
	 * getRowCell casts the FlexTable widget to RowCell, so the position must hold a data cell: a
	 * tool row throws ClassCastException, and an empty cell throws NullPointerException.
	 */
	public Widget getWidget(int row, int column) {
		return getRowCell(row, column).getContent();
	}

	public void setUserData(int row, int column, Object userData) {
		getRowCell(row, column).setUserData(userData);
	}

	public Object getUserData(int row, int column) {
		return getRowCell(row, column).getUserData();
	}

	public void addCell(int row) {
		// The empty cell is appended at the end of the shifted row and gets content only through
		// setWidget.
		table.addCell(row + 1);
		getRowFormatter().setStylePrimaryName(row, ROW_STYLE_NAME);
	}

	public void clearCell(int row, int column) {
		// After the td is emptied, the next setWidget at this position finds no widget and builds
		// a fresh RowCell with the userData it is given.
		table.clearCell(row + 1, column);
	}

	public int getCellCount(int row) {
		return table.getCellCount(row + 1);
	}

	public void setCellPadding(int padding) {
		table.setCellPadding(padding);
	}

	public void setCellSpacing(int spacing) {
		table.setCellSpacing(spacing);
	}

	public boolean isCellPresent(int row, int column) {
		return table.isCellPresent(row + 1, column);
	}

	private ColumnSortingListenerCollection sortingListeners = new ColumnSortingListenerCollection();
	/**
	 * These listeners receive only right clicks and double clicks on data cells; the other mouse
	 * events go to the selection model.
	 */
	private CellListenerCollection cellListeners = new CellListenerCollection();

	public void addColumnSortingListener(ColumnSortingListener listener) {
		sortingListeners.add(listener);
	}

	public void removeColumnSortingListener(ColumnSortingListener listener) {
		sortingListeners.remove(listener);
	}

	public void clearColumnSortingListeners() {
		sortingListeners.clear();
	}

	public void addCellListener(CellListener listener) {
		cellListeners.add(listener);
	}

	public void removeCellListener(CellListener listener) {
		cellListeners.remove(listener);
	}

	public void clearCellListeners() {
		cellListeners.clear();
	}

	public void setSorter(TableSorter sorter) {
		this.sorter = sorter;
	}

	public TableSorter getSorter() {
		return sorter;
	}

	/** call this method to sort the table */
	public void sort(int column, boolean asc) {
		// Repeating the current column and direction is a no-op, so listeners are not notified
		// twice. Both the previous and the new column must hold a HeaderCell, since getHeaderCell
		// casts whatever widget is in the header row.
		if (currentSortColumn == column && currentSortDirection == asc) {
			return;
		}
		if (currentSortColumn >= 0) {
			getHeaderCell(currentSortColumn).setSort(null);
		}
		currentSortColumn = column;
		currentSortDirection = asc;
		getHeaderCell(column).setSort(currentSortDirection);

		// Listeners run after the current event finishes. The fields are read when the command
		// runs, not when it is queued, so two sort calls in one turn queue two notifications that
		// both carry the final column and direction.
		DeferredCommand.addCommand(new Command() {
			@Override
			public void execute() {
				sortingListeners.notifySortChanged(currentSortColumn, currentSortDirection);
			}
		});
	}

	public FlexTable getFlexTable() {
		return table;
	}

	public boolean isToolRow(int row) {
		// Only the widget in column 0 is checked; any other widget type there, or an empty cell,
		// counts as a data row.
		Widget widget = table.getWidget(row + 1, 0);
		return widget instanceof BasicTable.ToolRowCell;
	}

	private RowCell getRowCell(int row, int column) {
		return (RowCell) table.getWidget(row + 1, column);
	}

	private ToolRowCell getToolRowCell(int row) {
		return (ToolRowCell) table.getWidget(row + 1, 0);
	}

	private HeaderCell getHeaderCell(int column) {
		return (HeaderCell) table.getWidget(HEADER_ROW, column);
	}

	/**
	 * Column indexes are not shifted because a FlexTable column includes the header cell. A width
	 * set here therefore applies to the header too, and the resize listener relies on this.
	 */
	public class BasicColumnFormatter {

		public void addStyleName(int col, String styleName) {
			table.getColumnFormatter().addStyleName(col, styleName);
		}

		public String getStyleName(int column) {
			return table.getColumnFormatter().getStyleName(column);
		}

		public String getStylePrimaryName(int column) {
			return table.getColumnFormatter().getStylePrimaryName(column);
		}

		public void removeStyleName(int column, String styleName) {
			table.getColumnFormatter().removeStyleName(column, styleName);
		}

		public void setStyleName(int column, String styleName) {
			table.getColumnFormatter().setStyleName(column, styleName);
		}

		public void setStylePrimaryName(int column, String styleName) {
			table.getColumnFormatter().setStylePrimaryName(column, styleName);
		}

		public void setWidth(int column, String width) {
			table.getColumnFormatter().setWidth(column, width);
		}
	}

	/**
	 * Methods without a column act on the header tr. Methods with a column act on the HeaderCell
	 * widget, except getElement(column) and setVisible(column), which act on the header td.
	 */
	public class BasicTableHeaderFormatter {
		public void setStyleName(String styleName) {
			table.getRowFormatter().setStyleName(HEADER_ROW, styleName);
		}

		public void setStyleName(int column, String styleName) {
			getHeaderCell(column).setStyleName(styleName);
		}

		public void addStyleName(String styleName) {
			table.getRowFormatter().addStyleName(HEADER_ROW, styleName);
		}

		public void removeStyleName(String styleName) {
			table.getRowFormatter().removeStyleName(HEADER_ROW, styleName);
		}

		public Element getElement() {
			return table.getRowFormatter().getElement(HEADER_ROW);
		}

		public Element getElement(int column) {
			return table.getCellFormatter().getElement(HEADER_ROW, column);
		}

		public String getStyleName() {
			return table.getRowFormatter().getStyleName(HEADER_ROW);
		}

		public String getStylePrimaryName() {
			return table.getRowFormatter().getStylePrimaryName(HEADER_ROW);
		}

		public void setStylePrimaryName(String styleName) {
			table.getRowFormatter().setStylePrimaryName(HEADER_ROW, styleName);
		}

		public void setVisible(int column, boolean visible) {
			table.getCellFormatter().setVisible(HEADER_ROW, column, visible);
		}

		public void setVisible(boolean visible) {
			table.getRowFormatter().setVisible(HEADER_ROW, visible);
		}

		public boolean isVisible() {
			return table.getRowFormatter().isVisible(HEADER_ROW);
		}

		public void setVerticalAlign(HasVerticalAlignment.VerticalAlignmentConstant align) {
			table.getRowFormatter().setVerticalAlign(HEADER_ROW, align);
		}

		public void setHorizontalAlignment(int column, HasHorizontalAlignment.HorizontalAlignmentConstant align) {
			getHeaderCell(column).setHorizontalAlignment(align);
		}

		public void setSortable(int column, boolean sortable) {
			getHeaderCell(column).setSortable(sortable);
		}

		public void setMenuBar(int column, MenuBuilder menuBuilder) {
			getHeaderCell(column).setMenuBar(menuBuilder);
		}
	}

	/**
	 * Every method adds one to the row so that row 0 means the first data row.
	 */
	public class BasicTableRowFormatter {
		private final HTMLTable.RowFormatter rowFormatter;

		public BasicTableRowFormatter(HTMLTable.RowFormatter rowFormatter) {
			this.rowFormatter = rowFormatter;
		}

		public void setStyleName(int row, String styleName) {
			rowFormatter.setStyleName(row + 1, styleName);
		}

		public void addStyleName(int row, String styleName) {
			rowFormatter.addStyleName(row + 1, styleName);
		}

		public void removeStyleName(int row, String styleName) {
			rowFormatter.removeStyleName(row + 1, styleName);
		}

		public Element getElement(int row) {
			return rowFormatter.getElement(row + 1);
		}

		public String getStyleName(int row) {
			return rowFormatter.getStyleName(row + 1);
		}

		public String getStylePrimaryName(int row) {
			return rowFormatter.getStylePrimaryName(row + 1);
		}

		public void setStylePrimaryName(int row, String styleName) {
			rowFormatter.setStylePrimaryName(row + 1, styleName);
		}

		public void setVisible(int row, boolean visible) {
			rowFormatter.setVisible(row + 1, visible);
		}

		public boolean isVisible(int row) {
			return rowFormatter.isVisible(row + 1);
		}

		public void setVerticalAlign(int row, HasVerticalAlignment.VerticalAlignmentConstant align) {
			rowFormatter.setVerticalAlign(row + 1, align);
		}
	}

	/**
	 * The style and alignment methods act on the RowCell composite inside the cell, so they need a
	 * data cell there. Visibility, element, size, word wrap and span act on the FlexTable td at
	 * row + 1, so they also work on tool rows and empty cells.
	 */
	public static class BasicTableCellFormatter {
		private final BasicTable table;
		private final FlexTable.FlexCellFormatter cellFormatter;

		public BasicTableCellFormatter(BasicTable table) {
			this.table = table;
			// This reads the outer table's FlexTable, so the object can only be built once that
			// field is set, as the BasicTable constructor does before creating it.
			cellFormatter = table.table.getFlexCellFormatter();
		}

		public void setStyleName(int row, int column, String styleName) {
			table.getRowCell(row, column).setStyleName(styleName);
		}

		public void setHorizontalAlignment(int row, int column, HasHorizontalAlignment.HorizontalAlignmentConstant align) {
			table.getRowCell(row, column).setHorizontalAlignment(align);
		}

		public void setVerticalAlignment(int row, int column, HasVerticalAlignment.VerticalAlignmentConstant align) {
			table.getRowCell(row, column).setVerticalAlignment(align);
		}

		public void addStyleName(int row, int column, String styleName) {
			table.getRowCell(row, column).addStyleName(styleName);
		}

		public void setVisible(int row, int column, boolean visible) {
			cellFormatter.setVisible(row + 1, column, visible);
		}

		public boolean isVisible(int row, int column) {
			return cellFormatter.isVisible(row + 1, column);
		}

		public void removeStyleName(int row, int column, String styleName) {
			table.getRowCell(row, column).removeStyleName(styleName);
		}

		public String getStyleName(int row, int column) {
			return table.getRowCell(row, column).getStyleName();
		}

		public Element getElement(int row, int column) {
			return cellFormatter.getElement(row + 1, column);
		}

		public void setStylePrimaryName(int row, int column, String styleName) {
			table.getRowCell(row, column).setStylePrimaryName(styleName);
		}

		public String getStylePrimaryName(int row, int column) {
			return table.getRowCell(row, column).getStylePrimaryName();
		}

		public void setHeight(int row, int column, String height) {
			cellFormatter.setHeight(row + 1, column, height);
		}

		public void setWidth(int row, int column, String width) {
			cellFormatter.setWidth(row + 1, column, width);
		}

		public void setWordWrap(int row, int column, boolean wrap) {
			cellFormatter.setWordWrap(row + 1, column, wrap);
		}

		public void setColSpan(int row, int column, int span) {
			cellFormatter.setColSpan(row + 1, column, span);
		}

		public void setRowSpan(int row, int column, int span) {
			cellFormatter.setRowSpan(row + 1, column, span);
		}
	}

	/**
	 * Inside hp the layout is, from left to right: the grid holding the SortLabel at full width,
	 * an optional 15px menu button, and the 2px resize handle.
	 */
	protected class HeaderCell extends TableCell {

		protected final SortLabel sortLabel;
		private final Label resizeHandle;
		private SimpleMenuButton button;

		public HeaderCell() {
			this(null);
		}

		public HeaderCell(Widget content) {
			this(content, false);
		}

		public HeaderCell(Widget content, boolean sortable) {
			// super(null) leaves the grid empty, and the SortLabel wrapping the caller's widget
			// goes in instead, so getContent returns the SortLabel rather than the widget passed
			// in.
			super(null);

			sortLabel = new SortLabel(content, sortable);
			setContent(sortLabel);

			sinkEvents(Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT);

			resizeHandle = new Label();
			// The listener gets the handle so it can capture the mouse, this cell so it can find
			// its column when the mouse is pressed, and the table for its position and size.
			resizeHandle.addMouseListener(new ResizeHandleMouseListener(resizeHandle, this, BasicTable.this));
			resizeHandle.setStylePrimaryName("Split");
			resizeHandle.setSize("2px", "100%");
			hp.add(resizeHandle);
			hp.setCellWidth(resizeHandle, "2px");
			hp.setCellHeight(resizeHandle, "100%");
		}

		private boolean hovering;

		@Override
		public void onBrowserEvent(Event event) {
			switch (DOM.eventGetType(event)) {
				case Event.ONCLICK: {
					handleClick(event);
					break;
				}

				case Event.ONMOUSEOVER: {
					hovering = true;
					updateUI();
					break;
				}

				case Event.ONMOUSEOUT: {
					// While the menu popup is open, the update is skipped so the button stays
					// visible; the close handler in setMenuBar calls updateUI later, when hovering
					// is false, and the button hides then.
					hovering = false;
					if (button != null && button.isMenuOpen()) {
						return;
					}
					updateUI();
					break;
				}
			}
		}

		/**
		 * The hover style is toggled only for sortable headers, while the menu button's visibility
		 * follows hovering for every header.
		 */
		private void updateUI() {
			if (hovering && sortLabel.isSortable()) {
				addStyleDependentName("hover");
			} else if (!hovering && sortLabel.isSortable()) {
				removeStyleDependentName("hover");
			}
			if (button != null) {
				button.setVisible(hovering);
			}
		}

		protected void handleClick(Event event) {}

		/**
		 * The "sort" style changes whether or not the column is sortable, but the arrow image
		 * changes only when the SortLabel is sortable.
		 */
		public void setSort(Boolean asc) {
			if (asc == null) {
				removeStyleDependentName("sort");
			} else {
				addStyleDependentName("sort");
			}
			sortLabel.setSort(asc);
		}

		public void setSortable(boolean sortable) {
			sortLabel.setSortable(sortable);
			if (sortable) {
				addStyleDependentName("sortable");
			} else {
				removeStyleDependentName("sortable");
			}
		}

		/**
		 * The button is built once per header cell; later calls reuse it and run the builder on
		 * its menu again. A null builder throws at build. The button stays hidden until the
		 * pointer hovers over the header.
		 */
		public void setMenuBar(MenuBuilder menuBuilder) {
			if (button == null) {
				PushButton pbutton = new PushButton(WidgetImages.Instance.get().tableHeaderButton().createImage());
				pbutton.setStyleName("nostyle");
				pbutton.getUpHoveringFace().setImage(WidgetImages.Instance.get().tableHeaderButton_Hover().createImage());
				pbutton.setWidth("15px");
				pbutton.setHeight("100%");
				button = new SimpleMenuButton(pbutton, true);
				button.addCloseHandler(new CloseHandler<Popup>() {
					public void onClose(CloseEvent<Popup> closeEvent) {
						updateUI();
					}
				});
				// Index 1 places the button between the content grid and the resize handle added
				// in the constructor.
				hp.insert(button, 1);
				hp.setCellWidth(button, "15px");
				hp.setCellHeight(button, "100%");
				button.setVisible(false);
			}
			menuBuilder.build(button.getMenu());
		}
	}

	protected class RowCell extends TableCell {

		public RowCell(Widget content, Object userData) {
			super(content, userData);
			// Word wrap is turned off for any content that supports it, matching the no-wrap
			// setting that setWidget puts on the td.
			if (content instanceof HasWordWrap) {
				((HasWordWrap) content).setWordWrap(false);
			}
			sinkEvents(Event.MOUSEEVENTS | Event.ONCLICK | Event.ONDBLCLICK | Event.ONCONTEXTMENU);
		}

		@Override
		public void onBrowserEvent(Event event) {

			Cell cell;
			// Right clicks and double clicks pass the cell's current row and column straight to
			// the cell listeners; the other events reach empty hooks, which the subclass built in
			// setWidget overrides.
			switch (DOM.eventGetType(event)) {
				case Event.ONCLICK: {
					handleClick(event);
					break;
				}
				case Event.ONMOUSEOVER: {
					handleMouseOver(event);
					break;
				}
				case Event.ONMOUSEOUT: {
					handleMouseOut(event);
					break;
				}
				case Event.ONMOUSEDOWN: {
					handleMouseDown(event);
					break;
				}
				case Event.ONMOUSEUP: {
					handleMouseUp(event);
					break;
				}
				case Event.ONCONTEXTMENU: {
					cell = getCell();
					handleContextMenu(cell.getRow(), cell.getColumn(), event);
					break;
				}
				case Event.ONDBLCLICK: {
					cell = getCell();
					handleDoubleClick(cell.getRow(), cell.getColumn(), event);
					break;
				}
			}
		}

		protected void handleClick(Event event) {}

		protected void handleMouseOver(Event event) {}

		protected void handleMouseOut(Event event) {}

		protected void handleMouseDown(Event event) {}

		protected void handleMouseUp(Event event) {}

		protected void handleContextMenu(int row, int column, Event event) {
			cellListeners.notifyRightClick(row, column, event);
		}

		protected void handleDoubleClick(int row, int column, Event event) {
			cellListeners.notifyDoubleClick(row, column, event);
		}
	}

	protected class ToolRowCell extends TableCell {

		public ToolRowCell(Widget content) {
			super(content);
		}
	}

	/**
	 * The content sits in a 1x1 Grid that takes 100% of the HorizontalPanel's width, so widgets
	 * that subclasses add to hp keep their fixed widths at the right edge.
	 */
	protected class TableCell extends Composite {
		protected final Grid main;
		protected final HorizontalPanel hp;
		private Object userData;

		public TableCell() {
			this(null);
		}

		public TableCell(Widget content) {
			this(content, null);
		}

		public TableCell(Widget content, Object userData) {
			this.userData = userData;
			main = new Grid(1, 1);
			main.setCellPadding(0);
			main.setCellSpacing(0);
			if (content != null) {
				main.setWidget(0, 0, content);
			}
			main.setSize("100%", "100%");

			hp = new HorizontalPanel();
			hp.setSize("100%", "100%");
			hp.add(main);
			hp.setCellWidth(main, "100%");

			initWidget(hp);
			setStylePrimaryName(CELL_STYLE_NAME);
		}

		public Cell getCell() {
			// Starting from this composite's element, the code walks up to its td, tr and tbody.
			// The column is the td's index in its tr, and the row is the tr's index in the tbody
			// minus one for the header, so header cells report row -1. The position is recomputed
			// on each call and needs the cell to be attached to the table.
			Element td = DOM.getParent(getElement());
			Element tr = DOM.getParent(td);
			Element tbody = DOM.getParent(tr);
			int column = DOM.getChildIndex(tr, td);
			int row = DOM.getChildIndex(tbody, tr) - 1;
			return new Cell(row, column);
		}

		public void setTextContent(String text) {
			setContent(new Label(text));
		}

		public void setHTMLContent(String html) {
			setContent(new HTML(html));
		}

		public void setContent(Widget widget) {
			main.setWidget(0, 0, widget);
		}

		public Widget getContent() {
			return main.getWidget(0, 0);
		}

		public Object getUserData() {
			return userData;
		}

		public void setUserData(Object userData) {
			this.userData = userData;
		}

		public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
			main.getCellFormatter().setVerticalAlignment(0, 0, align);
		}

		public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
			main.getCellFormatter().setHorizontalAlignment(0, 0, align);
		}
	}

	/**
	 * Shows the content followed by a 13x5 arrow image. When the column is not sortable, setSort
	 * is ignored, and setSortable(false) resets the arrow to none.
	 */
	public static class SortLabel extends Composite {
		private Image image;
		private boolean sortable;

		public SortLabel(Widget content, boolean sortable) {
			this.sortable = sortable;
			HorizontalPanel main = new HorizontalPanel();
			main.setSpacing(0);
			main.add(content);
			image = WidgetImages.Instance.get().sort_None().createImage();
			image.setSize("13px", "5px");
			main.add(image);
			main.setCellVerticalAlignment(image, HorizontalPanel.ALIGN_MIDDLE);
			initWidget(main);
			setStylePrimaryName("SortLabel");
		}

		public void setSort(Boolean asc) {
			if (!sortable) {
				return;
			}
			if (asc == null) {
				WidgetImages.Instance.get().sort_None().applyTo(image);
			} else if (asc) {
				WidgetImages.Instance.get().sort_Asc().applyTo(image);
			} else {
				WidgetImages.Instance.get().sort_Desc().applyTo(image);
			}
		}

		public boolean isSortable() {
			return sortable;
		}

		public void setSortable(boolean sortable) {
			this.sortable = sortable;
			if (!sortable) {
				WidgetImages.Instance.get().sort_None().applyTo(image);
			}
		}

	}

	/**
	 * One drag indicator is shared by every BasicTable. It is attached to the root panel when the
	 * class is first loaded (and again when a resize starts after the root panel was cleared) and
	 * stays hidden until a resize starts.
	 */
	private static final Label splitter = new Label();

	static {
		splitter.setStyleName("BasicTableHeaderResizeIndicator");
		WidgetStyles.putInDragLayer(splitter);
		splitter.setVisible(false);
		RootPanel.get().add(splitter);
	}

	/**
	 * One listener is created per header cell. A press starts the drag and shows the shared
	 * indicator, a move slides the indicator, and a release sets the new column width.
	 */
	protected static class ResizeHandleMouseListener extends MouseListenerAdapter {
		private final Label handle;
		private final HeaderCell headerCell;
		private final BasicTable table;
		private boolean dragging = false;
		private int draggedColumn = -1;
		private int draggingXOffset = -1;
		private int tableRight = -1;

		public ResizeHandleMouseListener(Label handle, HeaderCell headerCell, BasicTable table) {
			this.handle = handle;
			this.headerCell = headerCell;
			this.table = table;
		}

		@Override
		public void onMouseDown(Widget sender, int x, int y) {
			dragging = true;
			Cell cell = headerCell.getCell();
			draggedColumn = cell.getColumn();
			// x is relative to the handle, so adding its absolute left gives a page x that serves
			// as the start point for the width change; the table's right edge is also fixed at
			// this moment.
			draggingXOffset = x + sender.getAbsoluteLeft();
			tableRight = table.getAbsoluteLeft() + table.getOffsetWidth();

			// The shared indicator is added back if it was detached from the root panel since the
			// class was loaded.
			if (splitter.getParent() == null) {
				RootPanel.get().add(splitter);
			}
			RootPanel.get().setWidgetPosition(splitter, draggingXOffset, table.getAbsoluteTop());
			splitter.setSize("1px", table.getOffsetHeight() + "px");
			splitter.setVisible(true);
			// Capture routes the following mouse moves and the release to the handle even after
			// the pointer leaves it.
			DOM.setCapture(handle.getElement());
		}

		@Override
		public void onMouseUp(Widget sender, int x, int y) {
			if (!dragging) {
				return;
			}
			// Unlike the indicator in onMouseMove, the release position is not clamped to the
			// table.
			x = sender.getAbsoluteLeft() + x;
			DOM.releaseCapture(handle.getElement());
			dragging = false;
			int delta = x - draggingXOffset;
			// The new width is the header td's current width plus the drag distance. For example,
			// a 120px column pressed at page x 300 and released at 340 gives a delta of 40 and a
			// width of 160px; dragging left makes the width smaller.
			int newWidth = table.table.getFlexCellFormatter().getElement(HEADER_ROW, draggedColumn).getOffsetWidth() + delta;
			table.getColumnFormatter().setWidth(draggedColumn, newWidth + "px");
			draggedColumn = -1;
			draggingXOffset = -1;
			splitter.setVisible(false);
		}

		@Override
		public void onMouseMove(Widget sender, int x, int y) {
			if (!dragging) {
				return;
			}
			x = sender.getAbsoluteLeft() + x;
			int left = table.getAbsoluteLeft();
			// The indicator is kept between the table's current left edge and the right edge
			// recorded when the mouse was pressed.
			if (x > tableRight) {
				x = tableRight;
			} else if (x < left) {
				x = left;
			}
			RootPanel.get().setWidgetPosition(splitter, x, table.getAbsoluteTop());
		}
	}

}
