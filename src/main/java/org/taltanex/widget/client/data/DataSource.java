/*
 * Declares asynchronous record operations: lookup, save, update, deletion, and listing all records
 * or one page. Each operation reports its result through an AsyncCallback instead of a return
 * value. The getAll and getPage overloads differ only in whether a SortSpec, a CriteriaSpec or
 * both are passed.
 */
package org.taltanex.widget.client.data;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import org.taltanex.commons.collections.client.Page;

/**
 * @param <T> The record type
 */
public interface DataSource<T extends Record> {

    void getById(Object id, AsyncCallback<T> callback);

    void save(T record, AsyncCallback<T> callback);

    void update(T record, AsyncCallback<T> callback);

    void delete(T record, AsyncCallback<Void> callback);

    /**
     * Reports through a Boolean rather than Void, unlike delete.
     */
    void deleteById(Object id, AsyncCallback<Boolean> callback);

    void getAll(AsyncCallback<List<T>> callback);

    void getAll(SortSpec sortSpec, AsyncCallback<List<T>> callback);

    void getAll(CriteriaSpec criteriaSpec, AsyncCallback<List<T>> callback);

    void getAll(SortSpec sortSpec, CriteriaSpec criteriaSpec, AsyncCallback<List<T>> callback);

    void getPage(int pageIndex, int pageSize, AsyncCallback<Page<T>> pageAsyncCallback);

    void getPage(int pageIndex, int pageSize, SortSpec sortSpec, AsyncCallback<Page<T>> pageAsyncCallback);

    void getPage(int pageIndex, int pageSize, CriteriaSpec criteriaSpec, AsyncCallback<Page<T>> pageAsyncCallback);

    void getPage(int pageIndex, int pageSize, SortSpec sortSpec, CriteriaSpec criteriaSpec, AsyncCallback<Page<T>> pageAsyncCallback);

}
