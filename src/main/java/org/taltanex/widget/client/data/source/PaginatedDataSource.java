/*
 * Abstract base for data sources that serve records only in pages. Each of the four getAll
 * overloads, with or without sort and criteria, throws UnsupportedOperationException at once, so
 * subclasses only have to supply the remaining DataSource methods.
 */
package org.taltanex.widget.client.data.source;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.taltanex.widget.client.data.CriteriaSpec;
import org.taltanex.widget.client.data.DataSource;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.data.SortSpec;

/**
 * A dummy implementation of the DataSource interface for data sources that does not allow retrieving of the complete
 * data set.
 *
 */
public abstract class PaginatedDataSource<T extends Record> implements DataSource<T> {
	/**
	 * The callback is never invoked here. Callers must catch the exception synchronously rather
	 * than wait for onFailure.
	 */
	public void getAll(AsyncCallback<List<T>> callback) {
		throw new UnsupportedOperationException("PaginatedDataSource cannot retrieve the complete data set");
	}

	public void getAll(SortSpec sortSpec, AsyncCallback<List<T>> callback) {
		throw new UnsupportedOperationException("PaginatedDataSource cannot retrieve the complete data set");
	}

	public void getAll(CriteriaSpec criteriaSpec, AsyncCallback<List<T>> listAsyncCallback) {
		throw new UnsupportedOperationException("PaginatedDataSource cannot retrieve the complete data set");
	}

	public void getAll(SortSpec sortSpec, CriteriaSpec criteriaSpec, AsyncCallback<List<T>> listAsyncCallback) {
		throw new UnsupportedOperationException("PaginatedDataSource cannot retrieve the complete data set");
	}
}
