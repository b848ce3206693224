/*
 * Serves a fixed list of records to asynchronous callers. Each getAll or getPage request is
 * counted and its sort spec recorded, and getPage also records its page index. reply then either
 * runs the answer at once or, when holding, parks it in a single pending slot for answer() to run.
 * The failure field is checked only when an answer runs, so a failure set while one is parked
 * still applies. Sorting works on a copy, so the stored order never changes.
 */
package org.taltanex.widget.client.table.datagrid;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.taltanex.commons.collections.client.Page;
import org.taltanex.widget.client.data.DataSourceAdapter;
import org.taltanex.widget.client.data.FieldSort;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.data.RecordFieldComparator;
import org.taltanex.widget.client.data.SortSpec;

/**
 * An in-memory backend: answers getAll and getPage, sorted by the given spec, at once or (when
 * holding) on answer(). Remembers the last request.
 */
public class MemoryDataSource extends DataSourceAdapter<Record> {
	private final List<Record> records = new ArrayList<Record>();
	private Throwable failure;
	private boolean holding;
	/**
	 * Holds one parked reply; a second request while holding replaces the first, whose callback
	 * then never runs.
	 */
	private Command pending;
	private SortSpec lastSort;
	/**
	 * Stays -1 until the first getPage; getAll leaves it unchanged.
	 */
	private int lastPageIndex = -1;
	private int requestCount;

	public MemoryDataSource(Record... records) {
		this.records.addAll(Arrays.asList(records));
	}

	public void setFailure(Throwable failure) {
		this.failure = failure;
	}

	public void setHolding(boolean holding) {
		this.holding = holding;
	}

	/**
	 * Empties the slot before running, so the reply may start a new request that parks again; with
	 * nothing pending the call fails on null.
	 */
	public void answer() {
		Command answer = pending;
		pending = null;
		answer.execute();
	}

	public SortSpec getLastSort() {
		return lastSort;
	}

	public int getLastPageIndex() {
		return lastPageIndex;
	}

	public int getRequestCount() {
		return requestCount;
	}

	@Override
	public void getAll(AsyncCallback<List<Record>> callback) {
		// Delegates with a null spec, counted as one request that returns records in stored order.
		getAll((SortSpec) null, callback);
	}

	@Override
	public void getAll(final SortSpec sortSpec, final AsyncCallback<List<Record>> callback) {
		requestCount++;
		lastSort = sortSpec;
		reply(callback, new Command() {
			public void execute() {
				callback.onSuccess(sorted(sortSpec));
			}
		});
	}

	@Override
	public void getPage(int pageIndex, int pageSize, AsyncCallback<Page<Record>> callback) {
		getPage(pageIndex, pageSize, (SortSpec) null, callback);
	}

	@Override
	public void getPage(final int pageIndex, final int pageSize, final SortSpec sortSpec,
			final AsyncCallback<Page<Record>> callback) {
		requestCount++;
		lastSort = sortSpec;
		lastPageIndex = pageIndex;
		reply(callback, new Command() {
			public void execute() {
				List<Record> all = sorted(sortSpec);
				// Items start at pageIndex * pageSize, e.g. page 1 of size 10 over 15 records
				// gives items 10 to 14 with total 15; a start past the last record makes subList
				// throw.
				int from = pageIndex * pageSize;
				List<Record> items = all.subList(from, Math.min(all.size(), from + pageSize));
				callback.onSuccess(new Page<Record>(items, pageIndex, pageSize, all.size()));
			}
		});
	}

	private void reply(final AsyncCallback<?> callback, final Command success) {
		Command answer = new Command() {
			public void execute() {
				if (failure != null) {
					callback.onFailure(failure);
				} else {
					success.execute();
				}
			}
		};
		if (holding) {
			pending = answer;
		} else {
			answer.execute();
		}
	}

	/**
	 * Compares by each FieldSort in turn until one differs, negating for descending;
	 * Collections.sort is stable, so records equal on all fields keep their stored order.
	 */
	private List<Record> sorted(final SortSpec sortSpec) {
		List<Record> result = new ArrayList<Record>(records);
		if (sortSpec != null) {
			Collections.sort(result, new Comparator<Record>() {
				public int compare(Record r1, Record r2) {
					for (FieldSort sort : sortSpec.getSorts()) {
						int c = new RecordFieldComparator(sort.getFieldName()).compare(r1, r2);
						if (c != 0) {
							return sort.isAsc() ? c : -c;
						}
					}
					return 0;
				}
			});
		}
		return result;
	}
}
