/*
 * Records a Void call's success by putting null at the front of the list passed in at
 * construction, then hands that list to the listener; on failure the listener gets an error list
 * instead.
 */
package app.callback;

import java.util.ArrayList;

import loader.Loader;

public class PrependNullCallbackA implements Callbacks.Callback<Void> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependNullCallbackA(ArrayList items, Loader.Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void success(Void param) {
        // Slot 0 holds the call's result; a Void call has none
        items.add(0, null);
        listener.onResult(items);
    }

    @Override
    public void onFailure(Throwable error) {
        // The items list is left unchanged on failure.
        listener.onResult(Callbacks.toErrorList(error));
    }
}
