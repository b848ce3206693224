/*
 * Reuses the date renderer with a default pattern that adds hours, minutes and seconds.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.i18n.client.DateTimeFormat;

public class DateTimeCellRenderer extends DateCellRenderer {
    /**
     * The hour field HH runs from 00 to 23.
     */
    private static final String DATE_TIME_DEFAULT_PATTERN = "dd/MM/yyyy HH:mm:ss";

    public DateTimeCellRenderer() {
        this(DATE_TIME_DEFAULT_PATTERN);
    }

    public DateTimeCellRenderer(String pattern) {
        super(pattern);
    }

    public DateTimeCellRenderer(DateTimeFormat format) {
        super(format);
    }
}
