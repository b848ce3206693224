package org.taltanex.widget.client.menu;

/**
 * Fills a menu with items.
 */
public interface MenuBuilder {

    void build(Menu menu);
}
