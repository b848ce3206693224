package org.taltanex.widget.client.form;

/**
 * Bound to HtmlFieldsRendererGenerator in the test module; the generator supplies getHtmlTemplate from TemplateForm.html.
 */
public abstract class TemplateForm {

    protected abstract String getHtmlTemplate();

    public String getTemplate() {
        return getHtmlTemplate();
    }
}
