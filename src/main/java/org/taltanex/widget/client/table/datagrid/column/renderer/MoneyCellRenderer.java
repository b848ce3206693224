/*
 * Formats a Money value as HTML: the currency symbol, a space, the grouped unit part, a separator,
 * and a two-digit cent part. The number format and the separator are chosen at construction, with
 * defaults for both.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import org.taltanex.commons.types.client.Money;
import org.taltanex.widget.client.table.datagrid.column.CellRenderer;

public class MoneyCellRenderer implements CellRenderer<Money> {
    private final NumberFormat format;
    /**
     * This string is placed between the unit part and the cents and is not taken from the number
     * format.
     */
    private final String decimalSeparator;

    private static final String DEFAULT_DECIMAL_SEPARATOR = ".";
    /**
     * Groups thousands with no decimals, since the cents are added separately.
     */
    private static final String DEFAULT_FORMAT = "#,###";

    public MoneyCellRenderer() {
        this(NumberFormat.getFormat(DEFAULT_FORMAT), DEFAULT_DECIMAL_SEPARATOR);
    }

    public MoneyCellRenderer(NumberFormat format, String decimalSeparator) {
        this.format = format;
        this.decimalSeparator = decimalSeparator;
    }

    @Override
    public Widget render(Money money) {
        // For example, unit part 1234567 and cent part 5 give the symbol, then " 1,234,567.05".
        // The result goes into an HTML widget so that the symbol can be markup.
        StringBuilder builder = new StringBuilder(money.getCurrency().getHtmlSymbol())
                .append(" ")
                .append(format.format(money.getUnitPart()))
                .append(decimalSeparator)
                .append(padCents(money.getCentPart()));
        return new HTML(builder.toString());
    }

    /**
     * Pads the cent part to two digits: 0 gives "00", 7 gives "07", and 45 stays "45".
     */
    private String padCents(int amount) {
        if (amount == 0) {
            return "00";
        }
        if (amount < 10) {
            return "0" + amount;
        }
        return String.valueOf(amount);
    }
}
