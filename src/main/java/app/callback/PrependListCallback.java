/*
 * Puts a received result list at the front of the list passed in at construction and hands that
 * list to the listener; on failure the listener gets an error list instead.
 */
package app.callback;

import java.util.ArrayList;
import java.util.List;

import loader.Loader;

public class PrependListCallback implements Callbacks.Callback<List<Callbacks.Result>> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependListCallback(ArrayList items, Loader.Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void success(List<Callbacks.Result> result) {
        // Uses add rather than addAll, so the whole list becomes one element: [a] becomes [[r1,
        // r2], a].
        items.add(0, result);
        listener.onResult(items);
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onResult(Callbacks.toErrorList(error));
    }
}
