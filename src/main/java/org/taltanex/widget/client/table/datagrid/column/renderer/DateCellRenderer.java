/*
 * Renders a date cell as a plain text label, formatted by one DateTimeFormat that is fixed when
 * the renderer is constructed.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class DateCellRenderer implements CellRenderer<Date> {
    /**
     * Day, month and four-digit year, for example 03/07/2021.
     */
    private static final String DEFAULT_PATTERN = "dd/MM/yyyy";

    private final DateTimeFormat format;

    public DateCellRenderer() {
        this(DEFAULT_PATTERN);
    }

    public DateCellRenderer(String pattern) {
        // The pattern is resolved to a DateTimeFormat once, here, and reused for every cell.
        this(DateTimeFormat.getFormat(pattern));
    }

    public DateCellRenderer(DateTimeFormat format) {
        this.format = format;
    }

    @Override
    public Widget render(Date date) {
        // Each call builds a new label.
        return new Label(format.format(date));
    }
}
