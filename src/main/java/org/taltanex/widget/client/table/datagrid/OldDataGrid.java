/*
 * Shows records from a DataSource in a BasicTable, either as one full collection or one page at a
 * time, with a status bar for paging. Every load goes through fetch(showProgress, callback), which
 * calls fetchPage when pageSize is set and fetchCollection otherwise. The async result reaches an
 * updateData overload that rebuilds the rows and stores the data in currentPage or currentRecords.
 * redraw renders from that stored data again, so row decorator and grouping changes take effect
 * without a new fetch. Header sorts go through InternalTableSorter, which stores a sort spec and
 * refetches, and each row keeps its Record as user data on column 0 for listeners and selection.
 */
package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.taltanex.commons.collections.client.Page;
import org.taltanex.commons.conversion.client.TextConverterManager;
import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.data.DataSource;
import org.taltanex.widget.client.data.FieldSort;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.data.SortSpec;
import org.taltanex.widget.client.event.EnterKeyHandler;
import org.taltanex.widget.client.menu.MenuBuilder;
import org.taltanex.widget.client.notification.AbstractCallback;
import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.table.basic.BasicTable;
import org.taltanex.widget.client.table.basic.CellListener;
import org.taltanex.widget.client.table.basic.sort.TableSorter;
import org.taltanex.widget.client.table.datagrid.column.CellRenderer;
import org.taltanex.widget.client.table.datagrid.column.Column;
import org.taltanex.widget.client.table.datagrid.column.ColumnSpec;
import org.taltanex.widget.client.table.datagrid.column.FieldColumn;
import org.taltanex.widget.client.table.datagrid.selection.NoOpRecordSelectionModel;
import org.taltanex.widget.client.table.datagrid.selection.RecordSelectionModel;

public class OldDataGrid extends Composite {

	/**
	 * Default decorator that leaves rows as they are, so addRecord can always call rowDecorator;
	 * clearRowDecorator puts it back.
	 */
	private static final RecordRowDecorator NO_OP_ROW_DECORATOR = new RecordRowDecorator() {
		@Override
		public void decorateRow(int row, Record record, BasicTable.BasicTableRowFormatter rowFormatter) {
		}
	};

	private ColumnSpec columnSpec;
	private DataSource dataSource;
	private BasicTable table;
	private TableStatusBar statusBar;
	/**
	 * Null means the whole data set is loaded through getAll; a value means paged loading through
	 * getPage with this many records per page.
	 */
	private Integer pageSize;
	/**
	 * Whichever of currentPage and currentRecords is set tells redraw what to render again;
	 * setPageSize clears the one that no longer fits the paging mode.
	 */
	private Page<Record> currentPage;
	private Collection<Record> currentRecords;

	/**
	 * Stays null until a header sort; it is passed to every getPage and getAll call, so paging and
	 * refreshing keep the chosen order.
	 */
	private SortSpec currentSortSpec;
	/**
	 * Built as not auto-hiding and modal; showProgress centers it over the table.
	 */
	private MessagePopup loadingPopup = new MessagePopup(false, true);

	private RecordSelectionListenerCollection selectionListeners = new RecordSelectionListenerCollection();
	private DataGridListenerCollection dataGridListeners = new DataGridListenerCollection();
	private RecordRowDecorator rowDecorator = NO_OP_ROW_DECORATOR;
	/**
	 * Null gives a flat list of rows; otherwise updateData splits records into collapsible groups
	 * by this field.
	 */
	private FieldGroup currentFieldGroup;
	/**
	 * The constructor installs the no-op model, so this is set before any rows are drawn.
	 */
	private RecordSelectionModel selectionModel;

	/**
	 * No data source is set here, so setDataSource must be called before fetch, because fetchPage
	 * and fetchCollection call dataSource directly.
	 */
	public OldDataGrid(ColumnSpec columnSpec) {
		this(columnSpec, null);
	}

	public OldDataGrid(ColumnSpec columnSpec, DataSource dataSource) {
		this.columnSpec = columnSpec;
		VerticalPanel main = new VerticalPanel();
		table = new BasicTable();
		table.setSize("100%", "100%");
		// Routes header sort requests to InternalTableSorter, which refetches sorted data from the
		// data source.
		table.setSorter(new InternalTableSorter());

		// On this first call the selectionModel field is still null, so setSelectionModel skips
		// the uninstall step.
		setSelectionModel(NoOpRecordSelectionModel.getInstance());
		table.addCellListener(new CellListener() {
			@Override
			public void onDoubleClick(int row, int column, Event event) {
				// addRecord stores each record as user data on column 0, so any clicked cell in
				// the row maps back to its record.
				Record record = (Record) table.getUserData(row, 0);
				dataGridListeners.notifyRecordDoubleClicked(record, event);
			}

			@Override
			public void onRightClick(int row, int column, Event event) {
				Record record = (Record) table.getUserData(row, 0);
				dataGridListeners.notifyRecordRightClicked(record, event);
			}
		});

		// Header columns follow columnSpec order, the same order addRecord uses for cells and
		// InternalTableSorter uses in getColumn(int), so index i means the same column everywhere.
		int index = 0;
		for (Column column : columnSpec.getColumns()) {
			table.setHeaderText(index, column.getName());
			table.getHeaderFormatter().setHorizontalAlignment(index, column.getHorizontalAlignment());
			table.getHeaderFormatter().setSortable(index, column.isSortable());
			// The column gets this grid to build its header menu; a null builder leaves the header
			// without a menu.
			MenuBuilder menuBuilder = column.getMenuBuilder(this);
			if (menuBuilder != null) {
				table.getHeaderFormatter().setMenuBar(index, menuBuilder);
			}
			String width = column.getWidth();
			if (width != null) {
				table.getColumnFormatter().setWidth(index, width);
			}
			index++;
		}

		SimplePanel simplePanel = new SimplePanel();
		simplePanel.setWidget(table);

		table.setWidth("100%");
		main.add(simplePanel);

		statusBar = new TableStatusBar();
		statusBar.setHeight("25px");
		main.add(statusBar);

		// Stays hidden until fetch or redraw knows whether paging is in use.
		statusBar.setVisible(false);

		// Only stores the source; nothing is loaded until fetch is called.
		setDataSource(dataSource);

		initWidget(main);
		setStyleName("DataGrid");
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Switching paging on while a full collection is held drops it and fetches page 0; switching
	 * off while a page is held drops it and fetches everything. In every other case it only
	 * redraws stored data, so going from 20 to 50 while a page is shown still displays the
	 * 20-record page until the next fetch or page change.
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
		if (pageSize != null && currentRecords != null) {
			currentRecords = null;
			fetch(true);
		} else if (pageSize == null && currentPage != null) {
			currentPage = null;
			fetch(true);
		} else {
			redraw();
		}
	}

	/**
	 * The old model is uninstalled before the new one is installed so that one model at a time is
	 * wired to the table; the argument must not be null, since install is called on it.
	 */
	public void setSelectionModel(RecordSelectionModel selectionModel) {
		if (this.selectionModel != null) {
			this.selectionModel.uninstall();
		}
		this.selectionModel = selectionModel;
		selectionModel.install(this, table);
	}

	public void clearSelectionModel() {
		setSelectionModel(NoOpRecordSelectionModel.getInstance());
	}

	/**
	 * The null argument picks the AsyncCallback overload, so this loads with no loading popup and
	 * no callback.
	 */
	public void fetch() {
		fetch(null);
	}

	public void fetch(boolean showLoadingMessage) {
		fetch(showLoadingMessage, null);
	}

	public void fetch(AsyncCallback<Void> callback) {
		fetch(false, callback);
	}

	/**
	 * A stored page wins over a stored collection; if nothing has been fetched yet this does
	 * nothing.
	 */
	public void redraw() {
		if (currentPage != null) {
			statusBar.setVisible(true);
			updateData(currentPage);
		} else if (currentRecords != null) {
			statusBar.setVisible(false);
			updateData(currentRecords);
		}
	}

	/**
	 * Turns the field name into a column index and sorts the table, whose sorter from the
	 * constructor stores the sort and refetches.
	 */
	public void sort(String fieldName, boolean asc) {
		int column = columnSpec.getColumnIndex(fieldName);
		table.sort(column, asc);
	}

	public void addRecordSelectionListener(RecordSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeRecordSelectionListener(RecordSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	public void clearRecordSelectionListeners() {
		selectionListeners.clear();
	}

	/**
	 * The installed record selection model tells these listeners of each selection change.
	 */
	public RecordSelectionListenerCollection getRecordSelectionListeners() {
		return selectionListeners;
	}

	public void addDataGridListener(DataGridListener listener) {
		dataGridListeners.add(listener);
	}

	public void removeDataGridListener(DataGridListener listener) {
		dataGridListeners.remove(listener);
	}

	public void clearDataGridListeners() {
		dataGridListeners.clear();
	}

	/**
	 * The table's current row count; addRecord uses it as the index for the next appended row.
	 */
	public int getRowCount() {
		return table.getRowCount();
	}

	/**
	 * Redraws at once so that rows already shown get the new decoration.
	 */
	public void setRowDecorator(RecordRowDecorator rowDecorator) {
		this.rowDecorator = rowDecorator;
		redraw();
	}

	public RecordRowDecorator getRowDecorator() {
		return rowDecorator;
	}

	public void clearRowDecorator() {
		setRowDecorator(NO_OP_ROW_DECORATOR);
	}

	/**
	 * Passing null goes back to a flat list; the stored data is redrawn without a new fetch.
	 */
	public void setGroupBy(FieldGroup fieldGroup) {
		currentFieldGroup = fieldGroup;
		redraw();
	}

	public FieldGroup getGroupBy() {
		return currentFieldGroup;
	}

	/**
	 * Group titles render their value with the renderer of the column for the grouped field, so
	 * the value looks the same as in the cells.
	 */
	private CellRenderer getCellRenderer(String fieldName) {
		Column column = columnSpec.getColumn(fieldName);
		return column.getCellRenderer();
	}

	/**
	 * Rows are drawn first, then the collection is stored so redraw can use it again.
	 */
	private void updateData(Collection<Record> records) {
		updateData((Iterable<Record>) records);
		currentRecords = records;
	}

	/**
	 * A single page needs no navigation, so the status bar is hidden; otherwise its buttons and
	 * labels are brought up to date.
	 */
	private void updateData(Page<Record> page) {
		updateData((Iterable<Record>) page);
		if (page.isSingle()) {
			statusBar.setVisible(false);
		} else {
			statusBar.update(page);
			statusBar.setVisible(true);
		}
		currentPage = page;
	}

	/**
	 * Both branches clear the selection and all rows before drawing, because old row indices stop
	 * pointing at the same records once the table is rebuilt.
	 */
	private void updateData(Iterable<Record> records) {
		if (currentFieldGroup == null) {
			selectionModel.getSelection().clear();
			table.removeAllRows();
			for (Record record : records) {
				addRecord(record);
			}
		} else {
			// The TreeSet keeps groups ordered by the group's comparator applied to group values,
			// which sets the order groups appear in.
			Set<RecordGroup> groups = new TreeSet<RecordGroup>(new Comparator<RecordGroup>() {
				@Override
				public int compare(RecordGroup g1, RecordGroup g2) {
					Object v1 = g1.getValue();
					Object v2 = g2.getValue();

					return currentFieldGroup.getComparator().compare(v1, v2);
				}
			});
			// Each record joins the first existing group whose shouldContain matches, by equals on
			// the field value, or starts a new group keyed by its own value. For values A, B, A
			// this gives group A with two records and group B with one.
			for (Record record : records) {
				RecordGroup group = null;
				for (RecordGroup currentGroup : groups) {
					if (currentGroup.shouldContain(record)) {
						group = currentGroup;
						break;
					}
				}
				if (group == null) {
					group = new RecordGroup(this.currentFieldGroup, record.getValue(this.currentFieldGroup.getFieldName()));
					groups.add(group);
				}
				group.addRecord(record);
			}

			// The table is cleared only after every group is built, so it is emptied once, just
			// before drawing.
			selectionModel.getSelection().clear();
			table.removeAllRows();

			for (RecordGroup group : groups) {
				Object value = group.getValue();
				CellRenderer renderer = getCellRenderer(group.getFieldGroup().getFieldName());
				// The title shows the group's label, its rendered value and its record count.
				GroupTitle groupTitle = new GroupTitle(currentFieldGroup, renderer.render(value), group.getRecords().size());
				groupTitle.setWidth("100%");
				// The title row goes at the current end, so it sits directly above the group's
				// records appended next.
				table.insertToolRow(table.getRowCount(), groupTitle);

				// Holds the table row of each record in this group so the title's listener can
				// hide or show exactly these rows later; the indices hold until the next
				// updateData clears the table.
				final int rows[] = new int[group.getRecords().size()];
				int i = 0;
				for (Record record : group.getRecords()) {
					int row = addRecord(record);
					rows[i] = row;
					i++;
				}

				groupTitle.setListener(new GroupTitle.Listener() {
					@Override
					public void onCollapse() {
						for (int i = 0; i < rows.length; i++) {
							table.getRowFormatter().setVisible(rows[i], false);
						}
					}

					@Override
					public void onExpand() {
						for (int i = 0; i < rows.length; i++) {
							table.getRowFormatter().setVisible(rows[i], true);
						}
					}
				});
			}
		}
	}

	/**
	 * Appends after the last row and returns its index, which grouping uses to build its collapse
	 * list.
	 */
	private int addRecord(Record record) {
		int row = getRowCount();
		addRecord(row, record);
		return row;
	}

	/**
	 * Each column pulls its value from the record, with the row index given too, and renders it
	 * into a widget placed at the matching column.
	 */
	private void addRecord(int row, Record record) {
		int column = 0;
		for (Column c : columnSpec.getColumns()) {
			Object value = c.getValueExtractor().extractValue(row, record);
			Widget widget = c.getCellRenderer().render(value);
			table.setWidget(row, column, widget);
			table.getCellFormatter().setHorizontalAlignment(row, column, c.getHorizontalAlignment());
			// This call is inside the column loop, so the decorator runs once per column with the
			// same row and record; a decorator must give the same result when applied repeatedly.
			rowDecorator.decorateRow(row, record, table.getRowFormatter());
			column++;
		}

		// Read back by the double-click and right-click handlers and available to selection
		// models.
		table.setUserData(row, 0, record);
	}

	/**
	 * The popup is placed from the table's size and on-screen position, so it is shown only while
	 * the table is attached. The two-argument setMessage passes false for the image flag, so the
	 * text shows without the loading image.
	 */
	private void showProgress() {
		if (table.isAttached()) {
			loadingPopup.setMessage("Loading...", true);
			loadingPopup.showCentered();
		}
	}

	private void hideProgress() {
		loadingPopup.hide();
	}

	/**
	 * pageSize picks the mode; the status bar is shown before a page arrives, and updateData hides
	 * it again if the result is a single page.
	 */
	public void fetch(final boolean showProgress, final AsyncCallback<Void> callback) {
		if (pageSize != null) {
			statusBar.setVisible(true);
			fetchPage(showProgress, callback);
		} else {
			statusBar.setVisible(false);
			fetchCollection(showProgress, callback);
		}
	}

	/**
	 * Always asks for page 0 with the current size and sort, so a sort or a mode switch starts
	 * again from the first page.
	 */
	private void fetchPage(final boolean showProgress, final AsyncCallback<Void> callback) {
		if (showProgress) {
			showProgress();
		}
		dataSource.getPage(0, pageSize, currentSortSpec, new AbstractCallback<Page<Record>>() {
			@Override
			public void onFailure(Throwable caught) {
				// AbstractCallback handles the failure first, then the popup is hidden and the
				// error passed on to the caller.
				super.onFailure(caught);
				if (showProgress) {
					hideProgress();
				}
				if (callback != null) {
					callback.onFailure(caught);
				}
			}

			public void onSuccess(Page<Record> result) {
				// Rows are rebuilt before the popup closes and before the caller's callback runs,
				// so the callback sees the new data.
				updateData(result);
				if (showProgress) {
					hideProgress();
				}
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		});
	}

	/**
	 * Same flow as fetchPage but loads every record, in the current sort order, in one call.
	 */
	private void fetchCollection(final boolean showProgress, final AsyncCallback<Void> callback) {
		if (showProgress) {
			showProgress();
		}
		dataSource.getAll(currentSortSpec, new AbstractCallback<Collection<Record>>() {
			@Override
			public void onFailure(Throwable caught) {
				super.onFailure(caught);
				if (showProgress) {
					hideProgress();
				}
				if (callback != null) {
					callback.onFailure(caught);
				}
			}

			public void onSuccess(Collection<Record> result) {
				updateData(result);
				if (showProgress) {
					hideProgress();
				}
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		});
	}

	/**
	 * Popup with an optional loading image next to a text or HTML message, placed over the grid's
	 * table.
	 */
	private class MessagePopup extends PopupPanel {
		private HTML loadingLabel;
		private Image loadingImage;

		public MessagePopup(boolean autoHide) {
			this(autoHide, false);
		}

		public MessagePopup(boolean autoHide, boolean modal) {
			super(autoHide, modal);

			HorizontalPanel content = new HorizontalPanel();

			loadingImage = new Image("taltanex/images/loading.gif");
			content.add(loadingImage);
			content.setCellHorizontalAlignment(loadingImage, HorizontalPanel.ALIGN_CENTER);
			content.setCellVerticalAlignment(loadingImage, HorizontalPanel.ALIGN_MIDDLE);

			loadingLabel = new HTML();
			loadingLabel.setStylePrimaryName("Label");
			content.add(loadingLabel);
			content.setCellHorizontalAlignment(loadingLabel, HorizontalPanel.ALIGN_CENTER);
			content.setCellVerticalAlignment(loadingLabel, HorizontalPanel.ALIGN_MIDDLE);

			Grid grid = new Grid(1, 1);
			grid.setStylePrimaryName("DataGridMessagePopup");
			grid.setWidget(0, 0, content);
			grid.setCellSpacing(0);
			grid.getCellFormatter().setStyleName(0, 0, "Content");
			grid.getCellFormatter().setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			grid.getCellFormatter().setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
			setWidget(grid);
		}

		public void setMessage(String message, boolean html) {
			setMessage(message, html, false);
		}

		/**
		 * html picks setHTML or setText for the message; showProgress shows or hides the loading
		 * image.
		 */
		public void setMessage(String message, boolean html, boolean showProgress) {
			if (html) {
				loadingLabel.setHTML(message);
			} else {
				loadingLabel.setText(message);
			}
			loadingImage.setVisible(showProgress);
		}

		public void showCentered() {
			setPopupPositionAndShow(new PositionCallback() {
				public void setPosition(int offsetWidth, int offsetHeight) {
					// Centers on the table: a table 600 wide at left 100 with a popup 200 wide
					// gives left (600 - 200) / 2 + 100 = 300; top works the same way.
					int left = (table.getOffsetWidth() - offsetWidth) / 2 + table.getAbsoluteLeft();
					int top = (table.getOffsetHeight() - offsetHeight) / 2 + table.getAbsoluteTop();
					setPopupPosition(left, top);
				}
			});
		}
	}


	/**
	 * Paging controls that read the outer grid's currentPage, pageSize, dataSource and
	 * currentSortSpec and load other pages through goToPage.
	 */
	protected class TableStatusBar extends Composite {
		private PushButton firstButton;
		private PushButton prevButton;
		private PushButton nextButton;
		private PushButton lastButton;
		private PushButton refreshButton;
		private TextBox pageBox;
		private Label pageCountLabel;
		private Label infoLabel;

		public TableStatusBar() {
			HorizontalPanel main = new HorizontalPanel();


			firstButton = new PushButton();
			firstButton.setStylePrimaryName("Button");
			firstButton.getUpFace().setImage(DataGridImages.Instance.get().button_pageFirst().createImage());
			firstButton.getUpDisabledFace().setImage(DataGridImages.Instance.get().button_pageFirstDisabled().createImage());
			firstButton.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					handleGoToFirst();
				}
			});
			main.add(firstButton);
			main.setCellHorizontalAlignment(firstButton, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(firstButton, HorizontalPanel.ALIGN_MIDDLE);

			main.add(hGap("3px"));

			prevButton = new PushButton();
			prevButton.setStylePrimaryName("Button");
			prevButton.getUpFace().setImage(DataGridImages.Instance.get().button_pagePrev().createImage());
			prevButton.getUpDisabledFace().setImage(DataGridImages.Instance.get().button_pagePrevDisabled().createImage());
			prevButton.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					handleGoToPrev();
				}
			});
			main.add(prevButton);
			main.setCellHorizontalAlignment(prevButton, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(prevButton, HorizontalPanel.ALIGN_MIDDLE);

			main.add(hGap("3px"));
			Image separator = WidgetImages.Instance.get().separator().createImage();
			main.add(separator);
			main.setCellHorizontalAlignment(separator, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(separator, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));


			Label label = new Label("Page");
			main.add(label);
			main.setCellHorizontalAlignment(label, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(label, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));

			pageBox = new TextBox();
			pageBox.setWidth("30px");
			pageBox.setHeight("25px");
			pageBox.addKeyDownHandler(new EnterKeyHandler() {
				@Override
				protected void onEnter(KeyDownEvent event) {
					// resolvePage gives a zero-based index or -1; an index from 0 to the last page
					// loads that page, anything else puts the box back to the current one-based
					// page number. Typing "3" loads index 2, and "abc" resets the box.
					int page = resolvePage(pageBox.getText());
					if (page >= 0 && page <= currentPage.getLastPage()) {
						goToPage(page);
					} else {
						pageBox.setText(String.valueOf(currentPage.getIndex() + 1));
					}
				}
			});
			main.add(pageBox);
			main.setCellHorizontalAlignment(pageBox, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(pageBox, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));

			label = new Label("of");
			main.add(label);
			main.setCellHorizontalAlignment(label, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(label, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));


			pageCountLabel = new Label();
			main.add(pageCountLabel);
			main.setCellHorizontalAlignment(pageCountLabel, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(pageCountLabel, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));

			separator = WidgetImages.Instance.get().separator().createImage();
			main.add(separator);
			main.setCellHorizontalAlignment(separator, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(separator, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));

			nextButton = new PushButton();
			nextButton.setStylePrimaryName("Button");
			nextButton.getUpFace().setImage(DataGridImages.Instance.get().button_pageNext().createImage());
			nextButton.getUpDisabledFace().setImage(DataGridImages.Instance.get().button_pageNextDisabled().createImage());
			nextButton.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					handleGoToNext();
				}
			});
			main.add(nextButton);
			main.setCellHorizontalAlignment(nextButton, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(nextButton, HorizontalPanel.ALIGN_MIDDLE);

			main.add(hGap("3px"));

			lastButton = new PushButton();
			lastButton.setStylePrimaryName("Button");
			lastButton.getUpFace().setImage(DataGridImages.Instance.get().button_pageLast().createImage());
			lastButton.getUpDisabledFace().setImage(DataGridImages.Instance.get().button_pageLastDisabled().createImage());
			lastButton.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					handleGoToLast();
				}
			});
			main.add(lastButton);
			main.setCellHorizontalAlignment(lastButton, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(lastButton, HorizontalPanel.ALIGN_MIDDLE);

			main.add(hGap("3px"));
			separator = WidgetImages.Instance.get().separator().createImage();
			main.add(separator);
			main.setCellHorizontalAlignment(separator, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(separator, HorizontalPanel.ALIGN_MIDDLE);
			main.add(hGap("3px"));

			refreshButton = new PushButton();
			refreshButton.setStylePrimaryName("Button");
			refreshButton.getUpFace().setImage(DataGridImages.Instance.get().button_refresh().createImage());

			refreshButton.addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					handleRefresh();
				}
			});

			main.add(refreshButton);
			main.setCellHorizontalAlignment(refreshButton, HorizontalPanel.ALIGN_CENTER);
			main.setCellVerticalAlignment(refreshButton, HorizontalPanel.ALIGN_MIDDLE);

			infoLabel = new Label();
			main.add(infoLabel);
			main.setCellWidth(infoLabel, "100%");
			main.setCellHorizontalAlignment(infoLabel, HorizontalPanel.ALIGN_RIGHT);
			main.setCellVerticalAlignment(infoLabel, HorizontalPanel.ALIGN_MIDDLE);

			initWidget(main);
			setStyleName("StatusBar");
		}

		/**
		 * First and previous are disabled on the first page, next and last on the last. Item
		 * indices are zero-based, so first index 20, last 39 and total 95 show "Displaying 21 - 40
		 * of 95".
		 */
		public void update(Page<Record> page) {
			firstButton.setEnabled(!page.isFirst());
			prevButton.setEnabled(!page.isFirst());
			lastButton.setEnabled(!page.isLast());
			nextButton.setEnabled(!page.isLast());
			pageBox.setText(String.valueOf(page.getIndex() + 1));
			pageCountLabel.setText(String.valueOf(page.getTotalPageCount()));
			infoLabel.setText("Displaying " + (page.getFirstItemIndex() + 1) + " - " + (page.getLastItemIndex() + 1) + " of "
					+ page.getTotalCount());
		}

		/**
		 * Index 0 needs no current page, so unlike the others this does not check currentPage.
		 */
		private void handleGoToFirst() {
			goToPage(0);
		}

		private void handleGoToPrev() {
			if (currentPage != null) {
				goToPage(currentPage.getIndex() - 1);
			}
		}

		private void handleGoToNext() {
			if (currentPage != null) {
				goToPage(currentPage.getIndex() + 1);
			}
		}

		private void handleGoToLast() {
			if (currentPage != null) {
				goToPage(currentPage.getLastPage());
			}
		}

		/**
		 * Loads the current index again with the current page size and sort.
		 */
		private void handleRefresh() {
			if (currentPage != null) {
				goToPage(currentPage.getIndex());
			}
		}

		/**
		 * Loads the requested page with the current size and sort and shows the popup whether or
		 * not the grid asked for progress; no outside callback is told. The index is not checked
		 * here, so callers work it out from currentPage.
		 */
		private void goToPage(int index) {
			showProgress();
			dataSource.getPage(index, pageSize, currentSortSpec, new AbstractCallback<Page<Record>>() {
				@Override
				public void onFailure(Throwable caught) {
					super.onFailure(caught);
					hideProgress();
				}

				@Override
				public void onSuccess(Page<Record> result) {
					updateData(result);
					hideProgress();
				}
			});
		}


		/**
		 * Empty label of a fixed width used as a horizontal spacer between controls.
		 */
		private Widget hGap(String width) {
			Label label = new Label();
			label.setWidth(width);
			return label;
		}

		/**
		 * Converts the text with the global converter and turns the one-based page number into a
		 * zero-based index; any exception, such as on text that is not a number, gives -1, which
		 * onEnter treats as out of range.
		 */
		private int resolvePage(String text) {
			try {
				int page = (Integer) TextConverterManager.getGlobalConverter().toValue(Integer.class, text);
				return page - 1;
			} catch (Throwable t) {
				return -1;
			}
		}
	}

	/**
	 * Only FieldColumn columns can sort; others are ignored. The whole sort spec is replaced by
	 * one field sort, so sorting by name and then by date sorts by date alone, and the data is
	 * fetched again from page 0 with the loading popup.
	 */
	private class InternalTableSorter implements TableSorter {
		public void sort(BasicTable table, int column, boolean asc) {
			Column c = columnSpec.getColumn(column);
			if (!(c instanceof FieldColumn)) {
				return;
			}
			FieldSort sort = new FieldSort(((FieldColumn) c).getFieldName(), asc);
			currentSortSpec = new SortSpec().addSort(sort);
			showProgress();
			fetch(true, null);
		}
	}

	/**
	 * Records that share one value of the grouped field, kept in the order they were added.
	 */
	private static class RecordGroup {
		private final FieldGroup fieldGroup;
		private final Object value;
		private List<Record> records = new ArrayList<Record>();

		private RecordGroup(FieldGroup fieldGroup, Object value) {
			this.fieldGroup = fieldGroup;
			this.value = value;
		}

		/**
		 * Matches by equals between this group's value and the record's value for the grouped
		 * field.
		 */
		public boolean shouldContain(Record record) {
			return value.equals(record.getValue(fieldGroup.getFieldName()));
		}

		public void addRecord(Record record) {
			records.add(record);
		}

		public FieldGroup getFieldGroup() {
			return fieldGroup;
		}

		public Object getValue() {
			return value;
		}

		public List<Record> getRecords() {
			return records;
		}
	}

	/**
	 * Group header row with a collapse or expand icon, label, rendered value and optional count;
	 * clicking it toggles the rows given to its listener.
	 */
	private static class GroupTitle extends Composite {
		private boolean collapsed = false;

		private Listener listener;

		private Image image;

		private GroupTitle(FieldGroup group, Widget value, int groupSize) {
			Label label = new Label(group.getTitle() + ":");

			HorizontalPanel main = new HorizontalPanel();
			main.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
			main.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);

			image = WidgetImages.Instance.get().datagrid_GroupCollapse().createImage();
			main.add(image);
			LayoutUtils.addGap(main, "5px");

			main.add(label);
			LayoutUtils.addGap(main, "3px");
			main.add(value);

			if (group.isShowCounts()) {
				LayoutUtils.addGap(main, "3px");
				// Uses "item" for a size of 1 and "items" otherwise, so 3 shows "(3 items)".
				main.add(new Label("(" + String.valueOf(groupSize) + (groupSize > 1 ? " items)" : " item)")));
			}

			SimplePanel sp = new SimplePanel();
			sp.setWidget(main);
			sp.setWidth("100%");
			initWidget(sp);
			setStylePrimaryName("GroupTitle");
			// Without this sink the composite would not receive clicks in onBrowserEvent.
			sinkEvents(Event.ONCLICK);
		}

		/**
		 * Any event that reaches here flips the state without checking its type; the listener must
		 * be set first, which updateData does right after creating the title.
		 */
		@Override
		public void onBrowserEvent(Event event) {
			if (collapsed) {
				listener.onExpand();
				WidgetImages.Instance.get().datagrid_GroupCollapse().applyTo(image);
				collapsed = false;
			} else {
				listener.onCollapse();
				WidgetImages.Instance.get().datagrid_GroupExpand().applyTo(image);
				collapsed = true;
			}
		}

		public void setListener(Listener listener) {
			this.listener = listener;
		}

		public interface Listener {
			void onCollapse();

			void onExpand();
		}
	}

	/**
	 * Success or failure signal for a fetch, where onError carries a message and whether trying
	 * again makes sense.
	 */
	public interface FetchCallback {
		public void onSuccess();

		public void onError(String message, boolean canRetry);
	}
}
