/*
 * Provides a DataSource in which every operation throws UnsupportedOperationException at once,
 * without touching its callback. A subclass overrides just the operations its backend supports;
 * anything else fails on the calling thread rather than through onFailure.
 */
package org.taltanex.widget.client.data;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.taltanex.commons.collections.client.Page;

public class DataSourceAdapter<T extends Record> implements DataSource<T> {
    /**
     * Callers that expect errors only in onFailure must be ready for this exception thrown
     * directly.
     */
    @Override
    public void getById(Object id, AsyncCallback<T> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void save(T record, AsyncCallback<T> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(T record, AsyncCallback<T> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(T record, AsyncCallback<Void> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteById(Object id, AsyncCallback<Boolean> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * No overload delegates to another, so a subclass that overrides only the four-argument getAll
     * still throws from the shorter getAll overloads; each one a caller uses must be overridden.
     */
    @Override
    public void getAll(AsyncCallback<List<T>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getAll(SortSpec sortSpec, AsyncCallback<List<T>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getAll(CriteriaSpec criteriaSpec, AsyncCallback<List<T>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getAll(SortSpec sortSpec, CriteriaSpec criteriaSpec, AsyncCallback<List<T>> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * The same holds for getPage: each of the four overloads throws on its own.
     */
    @Override
    public void getPage(int pageIndex, int pageSize, AsyncCallback<Page<T>> pageAsyncCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getPage(int pageIndex, int pageSize, SortSpec sortSpec, AsyncCallback<Page<T>> pageAsyncCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getPage(int pageIndex, int pageSize, CriteriaSpec criteriaSpec, AsyncCallback<Page<T>> pageAsyncCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getPage(int pageIndex, int pageSize, SortSpec sortSpec, CriteriaSpec criteriaSpec, AsyncCallback<Page<T>> pageAsyncCallback) {
        throw new UnsupportedOperationException();
    }
}
