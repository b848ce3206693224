/*
 * Renders records as a grid built from two tables: a header table inside a header panel whose
 * horizontal scroll follows the rows, and a rows table inside a rows panel sized to the widget
 * height minus the header height. Column widths and visibility live in two arrays. Each setter
 * call updates the array first and then pushes the value through a per-column compound setter that
 * reaches the header cell, every row cell and the drag-handle placement. Records are kept in a
 * list ordered by the last sort comparator. Each row element maps to its record and to a change
 * listener that re-renders that row. Browser events sunk on the grid's elements go through four
 * handlers in a fixed order: scroll sync, column resizing, header hover and context menu, and cell
 * events passed to the selection model.
 */
package org.taltanex.widget.client.grid;

import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.dom.client.TableSectionElement;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.taltanex.commons.collections.client.InverseComparator;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.data.RecordFieldComparator;
import org.taltanex.widget.client.event.EventUtils;
import org.taltanex.widget.client.event.Handler;
import org.taltanex.widget.client.grid.selection.NoOpSelectionModel;
import org.taltanex.widget.client.grid.selection.SelectionModel;
import org.taltanex.widget.client.menu.AbstractMenuContext;
import org.taltanex.widget.client.menu.Menu;
import org.taltanex.widget.client.menu.MenuItemBase;
import org.taltanex.widget.client.menu.MenuPopup;
import org.taltanex.widget.client.menu.item.CheckMenuItem;
import org.taltanex.widget.client.panel.HasLayout;
import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.popup.Popup;
import org.taltanex.widget.client.support.setter.CompoundValueSetter;
import org.taltanex.widget.client.support.setter.ElementStyleAttributeSetter;
import org.taltanex.widget.client.support.setter.ElementVisibilitySetter;
import org.taltanex.widget.client.support.setter.ValueSetter;

public class DataGrid extends Widget implements HasLayout {

    private Element mainPanel;
    private Element headerPanel;
    private Element rowsPanel;

    private TableElement headerTable;
    private TableElement rowsTable;
    private Element headerInnerPanel;
    /**
     * Tried in list order by onBrowserEvent; the constructor fills it once.
     */
    private List<EventHandler> eventHandlers = new ArrayList<EventHandler>();

    protected Column[] columns;
    private TableCellElement[] headerCells;
    private DivElement[] dragHandles;
    /**
     * Current pixel width per column, read by repositionDragHandlers and the resize handler;
     * setColumnWidth writes it before running the setters so those reads already see the new
     * value.
     */
    private int[] columnWidths;
    /**
     * Per column, sends one width string to the header content, a drag-handle reposition and each
     * row's cell content; addRecord adds a row's setter here and clearRecordInRow takes it out
     * again.
     */
    private CompoundValueSetter<String>[] columnWidthSetters;

    /**
     * Visibility per column, seeded from isShownByDefault; rows apply the current value when they
     * are created.
     */
    private boolean[] columnVisible;
    private CompoundValueSetter<Boolean>[] columnVisibleSetters;

    /**
     * Created on the first resize drag and appended to mainPanel; each spans the grid's full
     * height while shown.
     */
    private com.google.gwt.dom.client.Element leftResizeIndicator;
    private com.google.gwt.dom.client.Element rightResizeIndicator;

    /**
     * Holds the column whose header was right-clicked; the sort menu commands read their column
     * from it.
     */
    private MenuPopupContext menuPopupContext;
    private MenuPopup popup;

    private RowFormatter rowFormatter;
    private CellFormatter cellFormatter;

    private SelectionModel selectionModel;

    protected List<Record> records = new ArrayList<Record>();
    /**
     * Keyed by row element rather than index, so a mapping stays with its row when rows are
     * inserted or deleted above it; a row without an entry is a cleared row.
     */
    protected Map<com.google.gwt.dom.client.Element, Record> recordByRow = new HashMap<com.google.gwt.dom.client.Element, Record>();
    /**
     * The listener registered on the row's current record; it is removed from that record whenever
     * the row is rebound or cleared, so an old record stops repainting the row.
     */
    private Map<com.google.gwt.dom.client.Element, Record.ChangeListener> listenerByRow = new HashMap<com.google.gwt.dom.client.Element, Record.ChangeListener>();
    /**
     * The width and visibility setters of each row's cells, taken out of the column setters when
     * the row is deleted.
     */
    private Map<com.google.gwt.dom.client.Element, List<ValueSetter<?>>> settersByRow = new HashMap<com.google.gwt.dom.client.Element, List<ValueSetter<?>>>();

    /**
     * Stays -1 until the first sortByColumn(int, boolean) call; tells which header cell carries
     * the sort style class.
     */
    private int sortColumnIndex = -1;
    private boolean sortAsc = false;
    /**
     * Null until the first sort; while null addRecord appends, afterwards it inserts at the sorted
     * position.
     */
    private Comparator<Record> comparator;
    private List<HandlerRegistration> internalHandlerRegistrations;

    public DataGrid(Columns columns) {
        this(columns.getColumns());
    }

    /**
     * Builds the whole header from the given columns, while rows come later through addRecord; the
     * array is kept as given and its length fixes the size of every per-column array.
     */
    public DataGrid(Column... columns) {
        this.columns = columns;
        this.mainPanel = LayoutUtils.preventBoxStyles(DOM.createDiv());
        setElement(this.mainPanel);
        setStylePrimaryName("DataGrid");
        DOM.sinkEvents(this.mainPanel, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
        headerPanel = LayoutUtils.preventBoxStyles(DOM.createDiv());
        headerPanel.setClassName("HeaderPanel");
        mainPanel.appendChild(headerPanel);
        headerInnerPanel = DOM.createDiv();
        headerInnerPanel.setClassName("HeaderInnerPanel");
        headerPanel.appendChild(headerInnerPanel);
        this.headerTable = TableElement.as(DOM.createTable());
        this.headerTable.setCellPadding(0);
        this.headerTable.setCellSpacing(0);
        this.headerTable.setClassName("HeaderTable");
        TableSectionElement tHead = this.headerTable.createTHead();
        TableRowElement headerRow = tHead.insertRow(0);
        headerInnerPanel.appendChild(this.headerTable);
        this.headerCells = new TableCellElement[columns.length];
        this.dragHandles = new DivElement[columns.length];
        this.columnWidthSetters = new CompoundValueSetter[columns.length];
        this.columnWidths = new int[columns.length];
        this.columnVisibleSetters = new CompoundValueSetter[columns.length];
        this.columnVisible = new boolean[columns.length];
        for (int i = 0, len = columns.length; i < len; i++) {
            TableCellElement headerCell = headerRow.insertCell(i);
            headerCell.setClassName("HeaderCell");
            headerCells[i] = headerCell;
            Event.sinkEvents(headerCell, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
            // The columnIndex property lets the event handlers map a header cell or drag handle
            // back to its column.
            headerCell.setPropertyInt("columnIndex", i);
            Element headerCellContent = DOM.createDiv();
            headerCellContent.setClassName("HeaderCellContent");
            headerCellContent.setInnerText(columns[i].getName());
            headerCell.appendChild(headerCellContent);
            final int columnIndex = i;
            if (columns[i].supports(Column.Feature.SORTABLE)) {
                EventUtils.addOnClickHandler(headerCell.<Element>cast(), new Handler<Event>() {
                    public void handle(Event t) {
                        // Flips the direction of the last sort, whichever column it was on: with
                        // sortAsc still false, the first click sorts ascending.
                        sortByColumn(columnIndex, !sortAsc);
                    }
                });
            }
            // The drag handle sits in headerInnerPanel beside the table, not inside the cell, and
            // is placed by its left style in pixels.
            DivElement dragHandle = DivElement.as(DOM.createDiv());
            dragHandle.setClassName("DragHandle");
            Event.sinkEvents(dragHandle, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
            headerInnerPanel.appendChild(dragHandle);
            dragHandle.setPropertyInt("columnIndex", i);
            dragHandles[i] = dragHandle;
            DOM.setStyleAttribute(headerCellContent, "textAlign", columns[i].getAlignment().getTextAlignString());

            this.columnWidths[i] = columns[i].getWidth();
            DOM.setStyleAttribute(headerCellContent, "width", columnWidths[i] + "px");
            // Before attachment no offsets can be measured, so the handle starts one pixel inside
            // the column's right edge; repositionDragHandlers replaces this once the grid is
            // attached.
            DOM.setStyleAttribute(dragHandle, "left", (columnWidths[i] - 1) + "px");

            CompoundValueSetter<String> columnWidthSetter = new CompoundValueSetter<String>();
            columnWidthSetter.addSetter(new ElementStyleAttributeSetter(headerCellContent, "width"));
            // Added after the header width setter, so handle positions are measured after the
            // header cell has its new width.
            columnWidthSetter.addSetter(new ValueSetter<String>() {
                public void set(String v) {
                    repositionDragHandlers();
                }
            });
            this.columnWidthSetters[i] = columnWidthSetter;

            this.columnVisible[i] = columns[i].isShownByDefault();
            String displayValue = this.columnVisible[i] ? "table-cell" : "none";
            DOM.setStyleAttribute(headerCell, "display", displayValue);
            CompoundValueSetter<Boolean> columnVisibleSetter = new CompoundValueSetter<Boolean>();
            columnVisibleSetter.addSetter(new ElementVisibilitySetter(headerCell));
            this.columnVisibleSetters[i] = columnVisibleSetter;
            this.columnVisibleSetters[i].addSetter(new ValueSetter<Boolean>() {
                public void set(Boolean v) {
                    repositionDragHandlers();
                }
            });


            initMenuPopup();
        }
        rowsPanel = LayoutUtils.preventBoxStyles(DOM.createDiv());
        rowsPanel.setClassName("RowsPanel");
        mainPanel.appendChild(rowsPanel);
        rowsTable = TableElement.as(DOM.createTable());
        rowsTable.setCellPadding(0);
        rowsTable.setCellSpacing(0);
        rowsTable.setClassName("RowsTable");
        rowsPanel.appendChild(rowsTable);
        this.rowFormatter = new InternalRowFormatter();
        this.cellFormatter = new InternalCellFormatter();
        // Installs a no-op model so that sort, setSelectionModel and cell events always have a
        // model to call.
        setSelectionModel(NoOpSelectionModel.getInstance());


        // Order matters: a handler that returns false stops the ones after it, so scroll sync and
        // an active resize drag are served before header and cell handling.
        eventHandlers.add(new TableScrollHandler(rowsPanel, headerPanel));
        eventHandlers.add(new ColumnResizeHandler(this));
        eventHandlers.add(new HeaderCellHandler(this));
        eventHandlers.add(new CellEventHandler(this));
    }


    /**
     * Both steps measure rendered elements and do nothing while detached, which is why setSize,
     * setHeight and onLoad all call it.
     */
    public void layout() {
        resetRowsHeight();
        repositionDragHandlers();
    }

    @Override
    public void setSize(String width, String height) {
        super.setSize(width, height);
        layout();

    }

    @Override
    public void setHeight(String height) {
        super.setHeight(height);
        layout();
    }

    /**
     * Stores the width before the compound setter runs, since its reposition step reads
     * columnWidths; every header and row cell content then gets, for example, "120px".
     */
    public void setColumnWidth(int column, int width) {
        this.columnWidths[column] = width;
        this.columnWidthSetters[column].set(width + "px");
    }

    public int getColumnWidth(int column) {
        return this.columnWidths[column];
    }

    /**
     * Stores the flag first for the same reason as setColumnWidth: the reposition step reads
     * columnVisible to hide or show the handle.
     */
    public void setColumnVisible(int column, boolean visible) {
        this.columnVisible[column] = visible;
        this.columnVisibleSetters[column].set(visible);
    }

    public boolean isColumnVisible(int column) {
        return this.columnVisible[column];
    }

    public RowFormatter getRowFormatter() {
        return rowFormatter;
    }

    public CellFormatter getCellFormatter() {
        return cellFormatter;
    }

    /**
     * Clears the old model's selection and uninstalls it before the new model installs itself on
     * this grid; the null check covers the first call from the constructor.
     */
    public void setSelectionModel(SelectionModel selectionModel) {
        if (this.selectionModel != null) {
            this.selectionModel.getSelection().clear();
            this.selectionModel.uninstall();
        }
        this.selectionModel = selectionModel;
        this.selectionModel.install(this);
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void clearSelectionModel() {
        setSelectionModel(NoOpSelectionModel.getInstance());
    }


    /**
     * Places the record in records through insertRecord, then creates its row and binds a listener
     * that re-renders that row element. It builds one cell per column, hidden columns included,
     * and registers each cell's width and visibility setters with the column setters and in
     * settersByRow.
     */
    public void addRecord(final Record record) {
        int index = insertRecord(record);
        // A returned -1 makes the DOM insertRow append at the end; otherwise the new row goes before
        // the row of the record that follows it in records, since kept, cleared rows can sit among
        // the rows.
        if (index != -1) {
            // insertRecord put the new record at index, so index + 1 holds the record now
            // following it, and the loop finds that record's row position.
            Record next = records.get(index + 1);
            index = 0;
            while (getRecordInRow(index) != next) {
                index++;
            }
        }
        final TableRowElement row = rowsTable.insertRow(index);
        recordByRow.put(row, record);
        // Captures the row element, not an index, so later insertions or deletions above it don't
        // send updates to the wrong row.
        Record.ChangeListener listener = new Record.ChangeListener() {
            public void recordChanged(Record record) {
                setRecordInRow(row, record);
            }
        };
        record.addChangeListener(listener);
        listenerByRow.put(row, listener);
        List<ValueSetter<?>> rowSetters = new ArrayList<ValueSetter<?>>();
        settersByRow.put(row, rowSetters);
        setStylePrimaryName(row, "Row");
        for (int i = 0; i < columns.length; i++) {
            Object value = record.getValue(columns[i].getKey());
            TableCellElement cell = row.insertCell(i);
            cell.setClassName("RowCell");
            cell.setAlign(columns[i].getAlignment().getTextAlignString());
            Event.sinkEvents(cell, Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
            Element rowCellContent = DOM.createDiv();
            rowCellContent.setClassName("RowCellContent");
            cell.appendChild(rowCellContent);
            Event.sinkEvents(rowCellContent, Event.ONCLICK | Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
            DOM.setStyleAttribute(rowCellContent, "textAlign", columns[i].getAlignment().getTextAlignString());
            // Each new cell gets the current width and visibility here, because the column setters
            // only reach it on later changes.
            DOM.setStyleAttribute(rowCellContent, "width", columnWidths[i] + "px");
            columns[i].getCellRenderer().render(rowCellContent, record, value, columns[i].getType());
            ElementStyleAttributeSetter widthSetter = new ElementStyleAttributeSetter(rowCellContent, "width");
            columnWidthSetters[i].addSetter(widthSetter);
            ElementVisibilitySetter visibilitySetter = new ElementVisibilitySetter(cell);
            columnVisibleSetters[i].addSetter(visibilitySetter);
            visibilitySetter.set(columnVisible[i]);
            rowSetters.add(widthSetter);
            rowSetters.add(visibilitySetter);
        }
        // Recomputes the rows panel height from the widget and header heights once the row exists.
        resetRowsHeight();
    }

    /**
     * Returns null for a cleared row; the index counts every row of the rows table, cleared ones
     * included.
     */
    public Record getRecordInRow(int row) {
        com.google.gwt.dom.client.Element element = rowsTable.getRows().getItem(row);
        return recordByRow.get(element);
    }

    /**
     * The record takes the replaced record's place in records, or is added when the row was empty.
     */
    public void setRecordInRow(int row, Record record) {
        TableRowElement rowElement = rowsTable.getRows().getItem(row);
        Record replaced = recordByRow.get(rowElement);
        if (replaced == null) {
            records.add(record);
        } else {
            records.set(records.indexOf(replaced), record);
        }
        setRecordInRow(rowElement, record);
    }

    /**
     * Drops the row's record from records and empties its cells. With removeRow false the emptied
     * row keeps its cells and setters, ready for setRecordInRow or a later sort to fill it.
     */
    public void clearRecordInRow(int row, boolean removeRow) {
        records.remove(getRecordInRow(row));
        TableRowElement rowElement = rowsTable.getRows().getItem(row);
        clearRecordInRow(rowElement);
        if (removeRow) {
            // addRecord stores each column's width setter, then its visibility setter.
            List<ValueSetter<?>> rowSetters = settersByRow.remove(rowElement);
            for (int i = 0; i < columns.length; i++) {
                columnWidthSetters[i].removeSetter(rowSetters.get(2 * i));
                columnVisibleSetters[i].removeSetter(rowSetters.get(2 * i + 1));
            }
            // Deleted only after its setters left the column setters, so later width or visibility
            // changes no longer touch its cells.
            rowsTable.deleteRow(row);
        }
    }

    /**
     * Always takes row 0 because each deletion shifts the remaining rows up; the loop ends when
     * the table has no rows left.
     */
    public void clearAllRows() {
        while (rowsTable.getRows().getLength() != 0) {
            clearRecordInRow(0, true);
        }
    }

    /**
     * Uses the first column whose key equals columnKey; when no key matches, nothing changes.
     */
    public void sortByColumn(String columnKey, boolean asc) {
        int i = 0;
        for (Column column : columns) {
            if (columnKey.equals(column.getKey())) {
                sortByColumn(i, asc);
                return;
            }
            i++;
        }
    }

    /**
     * Moves the sort style from the previously sorted header, if any, to this one (for example
     * HeaderCell-sort-desc), then records column and direction before sorting.
     */
    public void sortByColumn(int columnIndex, boolean asc) {
        if (sortColumnIndex >= 0) {
            setStyleName(headerCells[sortColumnIndex], "HeaderCell-sort-" + (sortAsc ? "asc" : "desc"), false);
        }
        setStyleName(headerCells[columnIndex], "HeaderCell-sort-" + (asc ? "asc" : "desc"), true);
        sortAsc = asc;
        sortColumnIndex = columnIndex;
        sortByColumn(columns[sortColumnIndex], sortAsc);
    }


    /**
     * Descending order uses the same field comparator wrapped in InverseComparator; sort keeps
     * whichever comparator it gets for later inserts.
     */
    protected void sortByColumn(Column column, boolean asc) {
        if (asc) {
            sort(new RecordFieldComparator(column.getKey()));
        } else {
            sort(new InverseComparator(new RecordFieldComparator(column.getKey())));
        }
    }

    /**
     * Measurements read zero before attachment, so layout runs again once the widget is in the
     * document.
     */
    protected void onLoad() {
        layout();
    }

    /**
     * A handler sees the event only when its canHandle accepts it; returning false ends the pass,
     * true lets later handlers see the event too.
     */
    public void onBrowserEvent(Event event) {
        super.onBrowserEvent(event);
        for (EventHandler eventHandler : eventHandlers) {
            if (eventHandler.canHandle(event)) {
                if (!eventHandler.handle(event)) {
                    return;
                }
            }
        }
    }

    /**
     * Gives the rows panel the height the header leaves: a 400 px widget with a 24 px header makes
     * it 376 px. Skipped while detached, when offset heights read zero.
     */
    private void resetRowsHeight() {
        if (isAttached()) {
            int height = getOffsetHeight();
            int headerHeight = headerPanel.getOffsetHeight();
            DOM.setStyleAttribute(rowsPanel, "height", (height - headerHeight) + "px");
        }
    }

    /**
     * Places each visible column's handle at its right edge, measured from the header inner panel:
     * a cell starting 150 px in with width 100 puts the handle at 250 px. Handles of hidden
     * columns are hidden.
     */
    private void repositionDragHandlers() {
        if (isAttached()) {
            for (int i = 0; i < dragHandles.length; i++) {
                if (!columnVisible[i]) {
                    setVisible(dragHandles[i], false);
                } else {
                    setVisible(dragHandles[i], true);
                    int width = columnWidths[i];
                    int left = headerCells[i].getAbsoluteLeft() - headerInnerPanel.getAbsoluteLeft();
                    DOM.setStyleAttribute(dragHandles[i], "left", (width + left) + "px");
                }
            }
        }
    }

    /**
     * Opens at the pointer's page position, shifted left if the popup would pass the document's
     * right edge: with scroll 0, scroll width 1000, a click at x 950 and a 120 px popup, x becomes
     * 880.
     */
    private void showHeaderPopup(final Event event) {
        popup.setPopupPositionAndShow(new Popup.PositionCallback() {
            public void setPosition(int offsetWidth, int offsetHeight) {
                int y = event.getClientY() + Document.get().getScrollTop();
                int x = event.getClientX() + Document.get().getScrollLeft();
                if (x + offsetWidth > Document.get().getScrollLeft() + Document.get().getScrollWidth()) {
                    x = Document.get().getScrollLeft() + Document.get().getScrollWidth() - offsetWidth;
                }
                popup.setPopupPosition(x, y);
            }
        });
    }

    /**
     * Builds the header context menu with ascending and descending sort plus a Columns submenu.
     * The submenu has one check item per hidable column, and each item sets that column's
     * visibility from its checked state and closes the popup.
     */
    private void initMenuPopup() {
        Menu columnsMenu = new Menu(true);
        for (int i = 0; i < columns.length; i++) {
            final int index = i;
            final Column column = columns[index];
            if (column.supports(Column.Feature.HIDABLE)) {
                final CheckMenuItem item = new CheckMenuItem(column.getName(), column.isShownByDefault());
                item.setCommand(new Command() {
                    public void execute() {
                        setColumnVisible(index, item.isSelected());
                        popup.hide();
                    }
                });
                columnsMenu.addItem(item);
            }
        }

        popup = new MenuPopup(true);
        popup.getMenu().addItem("sortAsc", "Sort Asc", new Command() {
            public void execute() {
                int columnIndex = menuPopupContext.getColumnIndex();
                sortByColumn(columnIndex, true);
            }
        }).setIconStyleName("Sort-menu-icon-asc");
        popup.getMenu().addItem("sortDesc", "Sort Desc", new Command() {
            public void execute() {
                int columnIndex = menuPopupContext.getColumnIndex();
                sortByColumn(columnIndex, false);
            }
        }).setIconStyleName("Sort-menu-icon-desc");
        popup.addSubMenu("Columns", columnsMenu).setIconStyleName("Columns-menu-icon");
        // Opens the submenu on the right when its right edge stays inside the window, otherwise
        // against the menu's left edge. A menu at 900 px that is 150 px wide with a 200 px submenu
        // gives a right edge of 1249; in a 1200 px window the submenu goes to 701.
        popup.setSubMenuPopupPositionCallback(new Menu.DefaultSubMenuPositionCallback() {
            @Override
            public void setPosition(Popup popup, int popupWidth, int popupHeight, Menu menubar, MenuItemBase item) {
                int right = popupWidth + menubar.getAbsoluteLeft() + menubar.getOffsetWidth() - 1;
                if (right < Window.getClientWidth()) {
                    super.setPosition(popup, popupWidth, popupHeight, menubar, item);
                } else {
                    int left = menubar.getAbsoluteLeft() - popupWidth + 1;
                    int top = item.getAbsoluteTop();
                    popup.setPopupPosition(left, top);
                }
            }
        });
        menuPopupContext = new MenuPopupContext();
        // The context's column index is set on right-click and decides both which column the sort
        // commands act on and whether update shows the sort items.
        popup.setContext(menuPopupContext);
    }

    /**
     * Marks the column's left and right edges, relative to mainPanel, with two full-height bars;
     * the resize handler then moves the right bar to follow the pointer.
     */
    private com.google.gwt.dom.client.Element showColumnResizeIndicators(int columnIndex) {
        if (leftResizeIndicator == null) {
            leftResizeIndicator = createColumnResizeIndicator();
        }
        if (rightResizeIndicator == null) {
            rightResizeIndicator = createColumnResizeIndicator();
        }
        TableCellElement headerCell = headerCells[columnIndex];

        int left = headerCell.getAbsoluteLeft() - mainPanel.getAbsoluteLeft() - 1;
        int right = left + headerCell.getOffsetWidth();
        DOM.setStyleAttribute(leftResizeIndicator, "left", left + "px");
        DOM.setStyleAttribute(leftResizeIndicator, "height", mainPanel.getOffsetHeight() + "px");
        DOM.setStyleAttribute(rightResizeIndicator, "left", right + "px");
        DOM.setStyleAttribute(rightResizeIndicator, "height", mainPanel.getOffsetHeight() + "px");
        setVisible(leftResizeIndicator, true);
        setVisible(rightResizeIndicator, true);
        return rightResizeIndicator;
    }

    private void hideColumnResizeIndicators() {
        setVisible(leftResizeIndicator, false);
        setVisible(rightResizeIndicator, false);
    }

    private com.google.gwt.dom.client.Element createColumnResizeIndicator() {
        DivElement element = DivElement.as(DOM.createDiv());
        element.setClassName("ColumnResizeIndicator");
        DOM.sinkEvents(element, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE);
        setVisible(element, false);
        mainPanel.appendChild(element);
        return element;
    }

    /**
     * Position of the cell within its row's cells, hidden cells included; paired with getRowIndex
     * to report cell events by index.
     */
    private static native int getCellIndex(com.google.gwt.dom.client.Element cell) /*-{
        return cell.cellIndex;
    }-*/;

    private static native int getRowIndex(com.google.gwt.dom.client.Element row) /*-{
        return row.rowIndex;
    }-*/;

    /**
     * Rebinds a row element to a record. It detaches the previous record's listener, attaches one
     * that repaints this same row, and re-renders every cell, so any change to the record repaints
     * all its cells.
     */
    private void setRecordInRow(final TableRowElement rowElement, Record record) {
        Record removed = recordByRow.put(rowElement, record);
        if (removed != null) {
            Record.ChangeListener listener = listenerByRow.get(rowElement);
            removed.removeChangeListener(listener);
        }
        Record.ChangeListener listener = new Record.ChangeListener() {
            public void recordChanged(Record record) {
                setRecordInRow(rowElement, record);
            }
        };
        record.addChangeListener(listener);
        listenerByRow.put(rowElement, listener);
        for (int i = 0; i < columns.length; i++) {
            Object value = record.getValue(columns[i].getKey());
            TableCellElement cell = rowElement.getCells().getItem(i);
            com.google.gwt.dom.client.Element rowCellContent = cell.getFirstChildElement();
            rowCellContent.setInnerHTML("");
            rowCellContent.setInnerText("");
            columns[i].getCellRenderer().render(rowCellContent.<Element>cast(), record, value, columns[i].getType());
        }
    }

    /**
     * Leaves the row and its cells in place but unbinds its record and listener and empties each
     * cell's content; records is not touched here, so callers keep it in step.
     */
    private void clearRecordInRow(TableRowElement rowElement) {
        Record removed = recordByRow.remove(rowElement);
        if (removed != null) {
            Record.ChangeListener listener = listenerByRow.remove(rowElement);
            removed.removeChangeListener(listener);
        }
        for (int i = 0; i < columns.length; i++) {
            rowElement.getCells().getItem(i).getFirstChildElement().setInnerHTML("");
        }
    }

    // returns the row index for the new record, or -1 when it goes at the end
    private int insertRecord(Record record) {
        if (comparator == null) {
            records.add(record);
            return -1;
        }
        // Scans for the first record that sorts after the new one, so equal records keep insertion
        // order: with [1, 3, 5] ascending, 4 is compared with 1, 3, then 5 and goes in at 2.
        int i = 0;
        for (Record currentRecord : records) {
            if (comparator.compare(record, currentRecord) < 0) {
                records.add(i, record);
                return i;
            }
            i++;
        }
        records.add(record);
        return -1;
    }

    /**
     * Clears the selection because row indexes will point at other records, and keeps the
     * comparator for later inserts. Rows are then rewritten top-down: the first records.size()
     * rows get the sorted records and any further rows are cleared.
     */
    private void sort(Comparator<Record> comparator) {
        selectionModel.getSelection().clear();
        this.comparator = comparator;
        Collections.sort(records, comparator);
        int recordCount = records.size();
        for (int i = 0; i < rowsTable.getRows().getLength(); i++) {
            if (i < recordCount) {
                setRecordInRow(rowsTable.getRows().getItem(i), records.get(i));
            } else {
                clearRecordInRow(rowsTable.getRows().getItem(i));
            }
        }
    }

    /**
     * Keeps the header's horizontal scroll equal to the rows panel's, so each header stays over
     * its column.
     */
    private static class TableScrollHandler implements EventHandler {

        private final Element rowsPanel;
        private final Element headerPanel;

        private TableScrollHandler(Element rowsPanel, Element headerPanel) {
            this.rowsPanel = rowsPanel;
            this.headerPanel = headerPanel;
            DOM.sinkEvents(rowsPanel, Event.ONSCROLL);
        }

        public boolean canHandle(Event event) {
            return event.getTypeInt() == Event.ONSCROLL && event.getCurrentEventTarget().cast() == rowsPanel;
        }

        public boolean handle(Event event) {
            int scrollLeft = rowsPanel.getScrollLeft();
            headerPanel.setScrollLeft(scrollLeft);
            // Returning false ends the handler pass for this scroll event.
            return false;
        }
    }

    /**
     * Drives column resizing: mouse down on a drag handle starts a drag, mouse moves preview the
     * new edge, and mouse up applies the width. A native preview handler is registered for the
     * length of the drag so a release outside the grid still ends it.
     */
    private static class ColumnResizeHandler implements EventHandler, Event.NativePreviewHandler {
        private final DataGrid grid;
        private boolean dragging;
        private int offset;
        private int columnIndex;
        private HandlerRegistration eventPreviewHandlerRegistration;

        private ColumnResizeHandler(DataGrid grid) {
            this.grid = grid;
        }

        /**
         * While a drag is active it accepts every event, so pointer moves over any part of the
         * grid still reach it.
         */
        public boolean canHandle(Event event) {
            Element target = event.getCurrentEventTarget().cast();
            return "DragHandle".equals(target.getClassName()) || dragging;
        }

        public boolean handle(Event event) {
            Element element = event.getCurrentEventTarget().cast();
            if (event.getTypeInt() == Event.ONMOUSEDOWN && "DragHandle".equals(element.getClassName())) {
                event.preventDefault();
                columnIndex = element.getPropertyInt("columnIndex");
                grid.showColumnResizeIndicators(columnIndex);
                // Pointer x at drag start; each later delta is measured from it.
                offset = event.getClientX();
                dragging = true;
                eventPreviewHandlerRegistration = Event.addNativePreviewHandler(this);
                return false;
            }
            if (event.getTypeInt() == Event.ONMOUSEMOVE && dragging) {
                event.preventDefault();
                int tableLeft = grid.getAbsoluteLeft();
                int relativeX = event.getClientX() - tableLeft;
                int delta = event.getClientX() - offset;
                // The indicator follows the pointer only while the width would stay at least 10
                // px, matching the clamp applied on release.
                if (grid.getColumnWidth(columnIndex) + delta >= 10) {
                    DOM.setStyleAttribute(grid.rightResizeIndicator, "left", relativeX + "px");
                }
                return false;
            }
            if (event.getTypeInt() == Event.ONMOUSEUP && dragging) {
                int delta = event.getClientX() - offset;
                // For example, width 100 pressed at x 300: a release at 250 gives 50, and a
                // release at 200 gives 0, clamped to 10.
                int newWidth = grid.getColumnWidth(columnIndex) + delta;
                if (newWidth < 10) {
                    newWidth = 10;
                }
                grid.setColumnWidth(columnIndex, newWidth);
                grid.hideColumnResizeIndicators();
                if (eventPreviewHandlerRegistration != null) {
                    eventPreviewHandlerRegistration.removeHandler();
                }
                columnIndex = -1;
                dragging = false;
                offset = 0;
                return false;
            }
            // Other events during a drag, and events other than mouse down on a handle, pass on to
            // later handlers.
            return true;
        }


        public void onPreviewNativeEvent(Event.NativePreviewEvent event) {
            // Cancels mouseover events while the drag's preview handler is registered, so hover
            // styles do not react to the moving pointer.
            if (event.getTypeInt() == Event.ONMOUSEOVER) {
                event.cancel();
            }
            // A release outside the grid never reaches it, so the drag ends here too.
            if (event.getTypeInt() == Event.ONMOUSEUP) {
                handle(Event.as(event.getNativeEvent()));
            }
        }
    }

    /**
     * Handles hover styling and the right-click menu for header content, and sinks context-menu
     * events on the header table for it.
     */
    private static class HeaderCellHandler implements EventHandler {

        private DataGrid grid;

        private HeaderCellHandler(DataGrid grid) {
            this.grid = grid;
            Event.sinkEvents(grid.headerTable, Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONMOUSEDOWN | Event.ONMOUSEUP | Event.ONMOUSEMOVE | Event.ONCONTEXTMENU);
        }

        public boolean canHandle(Event event) {
            Element target = event.getEventTarget().cast();
            String targetClassName = target.getClassName();
            // Checks the event target rather than the current target, and also accepts the hover
            // class name, so the mouseout that follows a hover is still recognized.
            return "HeaderCellContent".equals(targetClassName) || "HeaderCellContent-hover".equals(targetClassName) || "HeaderButton".equals(targetClassName);
        }

        public boolean handle(Event event) {
            Element target = event.getEventTarget().cast();
            // For header content, the parent is the header cell that carries columnIndex.
            int columnIndex = target.getParentElement().getPropertyInt("columnIndex");
            switch (event.getTypeInt()) {
                case Event.ONMOUSEOVER:
                    target.setClassName("HeaderCellContent-hover");
                    return false;
                case Event.ONMOUSEOUT:
                    target.setClassName("HeaderCellContent");
                    return false;
                case Event.ONCONTEXTMENU:
                    event.preventDefault();
                    // Setting the column fires a context change, which lets update hide the sort
                    // items of a non-sortable column before the popup shows.
                    grid.menuPopupContext.setColumnIndex(columnIndex);
                    grid.showHeaderPopup(event);
                    return false;
            }
            return true;
        }
    }

    /**
     * Passes clicks and hovers on row cells to the selection model as row and cell indexes.
     */
    private static class CellEventHandler implements EventHandler {
        private final DataGrid grid;

        private CellEventHandler(DataGrid grid) {
            this.grid = grid;
        }

        public boolean canHandle(Event event) {
            Element target = event.getCurrentEventTarget().cast();
            return target.hasClassName("RowCell");
        }

        public boolean handle(Event event) {
            com.google.gwt.dom.client.Element cell = event.getCurrentEventTarget().cast();
            com.google.gwt.dom.client.Element row = cell.getParentElement();
            int cellIndex = getCellIndex(cell);
            // rowIndex counts the rows of the rows table, which has no header section, so it
            // matches the indexes used by getRecordInRow and the formatters.
            int rowIndex = getRowIndex(row);

            switch (event.getTypeInt()) {
                case Event.ONCLICK:
                    grid.selectionModel.handleCellClicked(rowIndex, cellIndex, event);
                    return false;
                case Event.ONMOUSEOVER:
                    grid.selectionModel.handleCellMouseOver(rowIndex, cellIndex, event);
                    return false;
                case Event.ONMOUSEOUT:
                    grid.selectionModel.handleCellMouseOut(rowIndex, cellIndex, event);
                    return false;
            }
            return true;
        }
    }

    /**
     * Both formatters address rows by their current index in the rows table, cleared rows
     * included.
     */
    private class InternalRowFormatter implements RowFormatter {
        public void addStyleName(int row, String styleName) {
            TableRowElement element = rowsTable.getRows().getItem(row);
            setStyleName(element, styleName, true);
        }

        public void removeStyleName(int row, String styleName) {
            TableRowElement element = rowsTable.getRows().getItem(row);
            setStyleName(element, styleName, false);
        }

        public Element getElement(int row) {
            return rowsTable.getRows().getItem(row).cast();
        }
    }

    private class InternalCellFormatter implements CellFormatter {
        public void addStyleName(int row, int column, String styleName) {
            TableRowElement rowElement = rowsTable.getRows().getItem(row);
            TableCellElement cellElement = rowElement.getCells().getItem(column);
            setStyleName(cellElement, styleName, true);
        }

        public void removeStyleName(int row, int column, String styleName) {
            TableRowElement rowElement = rowsTable.getRows().getItem(row);
            TableCellElement cellElement = rowElement.getCells().getItem(column);
            setStyleName(cellElement, styleName, false);
        }

        public Element getElement(int row, int column) {
            TableRowElement rowElement = rowsTable.getRows().getItem(row);
            return rowElement.getCells().getItem(column).cast();
        }
    }

    /**
     * canHandle selects events; handle returns false to stop onBrowserEvent's loop and true to let
     * later handlers run.
     */
    private interface EventHandler {
        boolean canHandle(Event event);

        boolean handle(Event event);
    }

    public interface CellFormatter {
        void addStyleName(int row, int column, String styleName);

        void removeStyleName(int row, int column, String styleName);

        Element getElement(int row, int column);
    }

    public interface RowFormatter {
        void addStyleName(int row, String styleName);

        void removeStyleName(int row, String styleName);

        Element getElement(int row);
    }

    private class MenuPopupContext extends AbstractMenuContext {
        private int columnIndex;

        public void setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
            fireChange();
        }

        public int getColumnIndex() {
            return columnIndex;
        }

        /**
         * Shows the sort items only for a sortable column; items whose key does not start with
         * "sort" are left as they are.
         */
        public void update(MenuItemBase item) {
            if (item.getKey().startsWith("sort")) {
                item.setVisible(columns[columnIndex].supports(Column.Feature.SORTABLE));
            }
        }
    }
}
