package org.taltanex.widget.client.data.source;

import com.google.gwt.user.client.rpc.AsyncCallback;

import org.taltanex.widget.client.data.DataSource;
import org.taltanex.widget.client.data.Record;

/**
 * A dummy implementation of the DataSource interface for data sources that does not allow update or storing of data sets.
 *
 */
public abstract class ReadOnlyDataSource<T extends Record> implements DataSource<T> {
	/**
	 * update and save throw at the call site instead of calling the callback, so onFailure is
	 * never reached for these operations.
	 */
	public void update(T record, AsyncCallback<T> callback) {
		throw new UnsupportedOperationException("ReadOnlyDataSource does not support update operations");
	}

	public void save(T record, AsyncCallback<T> callback) {
		throw new UnsupportedOperationException("ReadOnlyDataSource does not support save operations");
	}
}
