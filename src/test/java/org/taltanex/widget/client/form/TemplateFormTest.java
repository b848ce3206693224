package org.taltanex.widget.client.form;

import com.google.gwt.core.client.GWT;

import org.taltanex.widget.client.WidgetTestCase;

public class TemplateFormTest extends WidgetTestCase {

    public void testGeneratedFormReturnsTheHtmlFileBesideIt() {
        TemplateForm form = GWT.create(TemplateForm.class);
        assertEquals("<div class=\"form\" title=\"Say &quot;hi&quot;\">"
                + "<label for=\"name\">Name</label><input id=\"name\" type=\"text\" value=\"\">"
                + "<span style='color: red'>*</span></div>", form.getTemplate());
    }
}
