/*
 * Puts a received Item at the front of the list passed in at construction and hands that list to
 * the listener; on failure the listener gets an error list instead.
 */
package app.callback;

import java.util.ArrayList;

import loader.Loader;

public class PrependItemCallback implements Callbacks.Callback<Callbacks.Item> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependItemCallback(ArrayList items, Loader.Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void success(Callbacks.Item item) {
        // Changes the caller's list in place, so [a, b] becomes [item, a, b].
        items.add(0, item);
        listener.onResult(items);
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onResult(Callbacks.toErrorList(error));
    }
}
