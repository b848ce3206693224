/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.collections.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of a paged result. Page and item indices are 0-based.
 */
public class Page<T> implements Iterable<T>, Serializable {
	private List<T> items;
	private int index;
	private int pageSize;
	private int totalCount;

	protected Page() {
	}

	public Page(List<T> items, int index, int pageSize, int totalCount) {
		this.items = new ArrayList<T>(items);
		this.index = index;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	public int getIndex() {
		return index;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * At least one page, even for an empty result.
	 */
	public int getTotalPageCount() {
		return Math.max(1, (totalCount + pageSize - 1) / pageSize);
	}

	public int getLastPage() {
		return getTotalPageCount() - 1;
	}

	public int getFirstItemIndex() {
		return index * pageSize;
	}

	public int getLastItemIndex() {
		return getFirstItemIndex() + items.size() - 1;
	}

	public boolean isFirst() {
		return index == 0;
	}

	public boolean isLast() {
		return index >= getLastPage();
	}

	public boolean isSingle() {
		return getTotalPageCount() == 1;
	}
}
