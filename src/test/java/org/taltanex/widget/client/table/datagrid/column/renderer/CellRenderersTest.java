/*
 * Checks that each cell renderer turns a value into the expected widget. Text becomes literal
 * label text, while HTML becomes markup; URLs become anchors, booleans and genders become bundle
 * images, and dates and money become formatted text. Images are compared by a key of URL and clip
 * origin, and money by the rendered widget's text.
 */
package org.taltanex.widget.client.table.datagrid.column.renderer;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

import org.taltanex.commons.types.client.Gender;
import org.taltanex.commons.types.client.Money;
import org.taltanex.widget.client.WidgetImages;
import org.taltanex.widget.client.WidgetTestCase;

public class CellRenderersTest extends WidgetTestCase {
    /**
     * The symbol is held as HTML, so money() reads the rendered HTML widget's text, and expected
     * strings show the symbol as displayed.
     */
    private static final Money.Currency DOLLAR = new Money.Currency("&#36;");

    public void testEachRendererShowsItsValue() {
        Widget text = new TextCellRenderer().render("<b>bold</b>");
        assertEquals("<b>bold</b>", ((Label) text).getText());
        // The text renderer keeps markup literal, so no b element exists; the HTML renderer parses
        // it into exactly one.
        assertEquals(0, text.getElement().getElementsByTagName("b").getLength());
        Widget html = new HtmlCellRenderer().render("<b>bold</b>");
        assertEquals(1, html.getElement().getElementsByTagName("b").getLength());
        Label longText = (Label) new LongTextCellRenderer().render("a long description");
        assertEquals("a long description", longText.getText());
        // The long-text label also carries the full text as its title.
        assertEquals("a long description", longText.getTitle());

        Anchor url = (Anchor) new UrlCellRenderer().render("http://example.com/a");
        assertEquals("http://example.com/a", url.getText());
        assertEquals("http://example.com/a", url.getHref());

        WidgetImages images = WidgetImages.Instance.get();
        assertSameImage(images.icon_checkBoxChecked(), new BooleanCellRenderer().render(true));
        assertSameImage(images.icon_checkBoxUnchecked(), new BooleanCellRenderer().render(false));
        assertSameImage(images.icon_Male(), new GenderCellRenderer().render(Gender.MALE));
        assertSameImage(images.icon_Female(), new GenderCellRenderer().render(Gender.FEMALE));

        // The deprecated Date constructor takes years since 1900 and a 0-based month, so this is 7
        // March 2024, 14:05:09; the expected text puts the day first.
        Date date = new Date(124, 2, 7, 14, 5, 9);
        assertEquals("07/03/2024", ((Label) new DateCellRenderer().render(date)).getText());
        assertEquals("07/03/2024 14:05:09", ((Label) new DateTimeCellRenderer().render(date)).getText());
        // Money(1234, 5) stores 123405 cents and splits them back into 1234 and 5, shown with
        // digit grouping and two-digit cents.
        assertEquals("$ 1,234.05", money(1234, 5));
        assertEquals("42", ((Label) new ToStringCellRenderer().render(42)).getText());
    }

    public void testRendererEdgeCases() {
        // Zero cents still print as ".00", and a zero unit part prints as "0".
        assertEquals("$ 1,234,567.00", money(1234567, 0));
        assertEquals("$ 3.42", money(3, 42));
        assertEquals("$ 0.50", money(0, 50));
        // The checked and unchecked keys differ, so assertSameImage can tell the two icons apart.
        assertFalse(imageKey(WidgetImages.Instance.get().icon_checkBoxChecked().createImage())
                .equals(imageKey(WidgetImages.Instance.get().icon_checkBoxUnchecked().createImage())));
        assertSameImage(WidgetImages.Instance.get().icon_Female(), new GenderCellRenderer().render(null));
        // The pattern constructor replaces the default day-first format.
        assertEquals("2024-03-07", ((Label) new DateCellRenderer("yyyy-MM-dd").render(new Date(124, 2, 7))).getText());
        assertEquals("null", ((Label) new ToStringCellRenderer().render(null)).getText());
    }

    private static String money(long units, int cents) {
        return ((HTML) new MoneyCellRenderer().render(new Money(units, cents, DOLLAR))).getText();
    }

    private static void assertSameImage(AbstractImagePrototype expected, Widget actual) {
        assertEquals(imageKey(expected.createImage()), imageKey((Image) actual));
    }

    /**
     * Bundle images can share one URL and differ only in clip origin, so the key combines all
     * three.
     */
    private static String imageKey(Image image) {
        return image.getUrl() + " " + image.getOriginLeft() + " " + image.getOriginTop();
    }
}
