/*
 * Records a Void call's success by putting null at the front of the list passed in at
 * construction, then hands that list to the listener; on failure the listener gets an error list
 * instead.
 */
package app.callback;

import java.util.ArrayList;

import loader.Loader;

public class PrependNullCallbackC implements Callbacks.Callback<Void> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependNullCallbackC(ArrayList items, Loader.Listener listener) {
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
        // The listener gets the error list in place of the items, so either kind of list can reach
        // it from this callback.
        listener.onResult(Callbacks.toErrorList(error));
    }
}
