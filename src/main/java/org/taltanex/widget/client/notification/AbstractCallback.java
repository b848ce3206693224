package org.taltanex.widget.client.notification;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * An AsyncCallback that tells the user about a failure. Subclasses implement onSuccess, and call
 * super.onFailure when they override onFailure.
 */
public abstract class AbstractCallback<T> implements AsyncCallback<T> {

    public void onFailure(Throwable caught) {
        String message = caught.getMessage();
        Window.alert(message != null ? message : caught.toString());
    }
}
