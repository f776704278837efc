/*
 * Receiver whose network response is already the final result, returned unchanged.
 */
package it.getspl.model.communication;

public abstract class SimpleReceiver<T> extends BaseReceiver<T, T> {

    @Override
    protected T parseResponse(T data) {

        return data;
    }
}
