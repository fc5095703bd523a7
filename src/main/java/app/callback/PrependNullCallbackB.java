/*
 * Records a Void call's success by putting null at the front of the list passed in at
 * construction, then hands that list to the listener; on failure the listener gets an error list
 * instead.
 */
package app.callback;

import java.util.ArrayList;

import loader.Loader;

public class PrependNullCallbackB implements Callbacks.Callback<Void> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependNullCallbackB(ArrayList items, Loader.Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void success(Void param) {
        // Slot 0 holds the call's result; a Void call has none
        items.add(0, null);
        // The listener gets the same list object the caller passed in, not a copy.
        listener.onResult(items);
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onResult(Callbacks.toErrorList(error));
    }
}
