package org.taltanex.widget.client.grid;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;

import org.taltanex.widget.client.data.DataType;

/**
 * A {@link DataGrid} column showing one record field.
 */
public class Column {

    public enum Feature {
        SORTABLE,
        HIDABLE
    }

    private final String key;
    private final String name;
    private final DataType type;
    private final int width;
    private final HorizontalAlignmentConstant alignment;
    private final boolean shownByDefault;
    private final CellRenderer cellRenderer;
    private final Feature[] features;

    /**
     * A left aligned column, shown by default, whose values are written as text.
     */
    public Column(String key, String name, DataType type, int width, Feature... features) {
        this(key, name, type, width, HasHorizontalAlignment.ALIGN_LEFT, true, CellRenderer.DEFAULT, features);
    }

    /**
     * @param key            The record field shown in the column
     * @param name           The header text
     * @param width          The initial width in pixels
     * @param shownByDefault Whether the column is visible when the grid is built
     */
    public Column(String key, String name, DataType type, int width, HorizontalAlignmentConstant alignment,
                  boolean shownByDefault, CellRenderer cellRenderer, Feature... features) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.width = width;
        this.alignment = alignment;
        this.shownByDefault = shownByDefault;
        this.cellRenderer = cellRenderer;
        this.features = features;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public HorizontalAlignmentConstant getAlignment() {
        return alignment;
    }

    public boolean isShownByDefault() {
        return shownByDefault;
    }

    public CellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public boolean supports(Feature feature) {
        for (Feature f : features) {
            if (f == feature) {
                return true;
            }
        }
        return false;
    }
}
