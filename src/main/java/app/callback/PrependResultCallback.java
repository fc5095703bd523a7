/*
 * Puts a received Result at the front of the list passed in at construction and hands that list to
 * the listener; on failure the listener gets an error list instead.
 */
package app.callback;

import java.util.ArrayList;

import loader.Loader;

public class PrependResultCallback implements Callbacks.Callback<Callbacks.Result> {
    public final ArrayList items;
    public final Loader.Listener listener;

    public PrependResultCallback(ArrayList items, Loader.Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void success(Callbacks.Result result) {
        // Each success call prepends again, so two calls leave both results at the front, newest
        // first.
        items.add(0, result);
        listener.onResult(items);
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onResult(Callbacks.toErrorList(error));
    }
}
