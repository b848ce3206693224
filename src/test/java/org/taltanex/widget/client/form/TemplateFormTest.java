/*
 * Checks that the class GWT.create makes for TemplateForm returns its HTML text unchanged, keeping
 * double quotes, &quot; entities, a backslash, embedded newlines and single-quoted attributes.
 */
package org.taltanex.widget.client.form;

import com.google.gwt.core.client.GWT;

import org.taltanex.widget.client.WidgetTestCase;

public class TemplateFormTest extends WidgetTestCase {

    public void testGeneratedFormReturnsTheHtmlFileBesideIt() {
        TemplateForm form = GWT.create(TemplateForm.class);
        assertEquals("<div class=\"form\" title=\"Say &quot;hi&quot;\">\n"
                + "<label for=\"name\">Name</label><input id=\"name\"\ntype=\"text\" value=\"C:\\temp\">\n"
                + "<span style='color: red'>*</span></div>\n", form.getTemplate());
    }
}
