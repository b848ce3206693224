/*
 * Declares the grid's status bar images as a GWT image bundle: each method names one GIF on the
 * classpath, and GWT.create builds the implementation that hands them out as image prototypes.
 * Every paging button has an enabled and a disabled image, and refresh has a single one; the
 * nested Instance gives all callers one shared bundle.
 */
package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.ImageBundle;

/**
 * Images of the OldDataGrid status bar.
 */
public interface DataGridImages extends ImageBundle {

	@Resource("org/taltanex/widget/client/images/datagrid-page-first.gif")
	AbstractImagePrototype button_pageFirst();

	@Resource("org/taltanex/widget/client/images/datagrid-page-first-disabled.gif")
	AbstractImagePrototype button_pageFirstDisabled();

	@Resource("org/taltanex/widget/client/images/datagrid-page-prev.gif")
	AbstractImagePrototype button_pagePrev();

	@Resource("org/taltanex/widget/client/images/datagrid-page-prev-disabled.gif")
	AbstractImagePrototype button_pagePrevDisabled();

	@Resource("org/taltanex/widget/client/images/datagrid-page-next.gif")
	AbstractImagePrototype button_pageNext();

	@Resource("org/taltanex/widget/client/images/datagrid-page-next-disabled.gif")
	AbstractImagePrototype button_pageNextDisabled();

	@Resource("org/taltanex/widget/client/images/datagrid-page-last.gif")
	AbstractImagePrototype button_pageLast();

	@Resource("org/taltanex/widget/client/images/datagrid-page-last-disabled.gif")
	AbstractImagePrototype button_pageLastDisabled();

	@Resource("org/taltanex/widget/client/images/datagrid-refresh.gif")
	AbstractImagePrototype button_refresh();

	/**
	 * Holds one shared bundle, created on the first get().
	 */
	class Instance {

		private static DataGridImages images;

		public static synchronized DataGridImages get() {
			// Built lazily on the first call; every later call returns the same bundle, so it is
			// created only once.
			if (images == null) {
				images = GWT.create(DataGridImages.class);
			}
			return images;
		}
	}
}
