package org.taltanex.widget.client.table.basic.selection;

/**
 * Selection options that specify the CSS class names to add to/remove from selection-related DOM elements. The default implemenation allows for custom
 * CSS class names. But you can use the default constructor, if providing custom CSS class names are not needed.
 */
public class DefaultSelectionOptions implements SelectionOptions {

    /**
     * These defaults serve the row and the cell models alike.
     */
    private static final String DEFAULT_HOVER_STYLE_NAME = "Row-hover";
    private static final String DEFAULT_SELECTION_STYLE_NAME = "Row-selected";

    private final String hoverStyleName;
    private final String selectionStyleName;

    public DefaultSelectionOptions() {
        this(DEFAULT_HOVER_STYLE_NAME, DEFAULT_SELECTION_STYLE_NAME);
    }

    /**
     * Both names are stored as given, with no check for null or empty values.
     */
    public DefaultSelectionOptions(String hoverStyleName, String selectionStyleName) {
        this.hoverStyleName = hoverStyleName;
        this.selectionStyleName = selectionStyleName;
    }

    public String getHoverStyleName() {
        return hoverStyleName;
    }

    public String getSelectionStyleName() {
        return selectionStyleName;
    }
}
