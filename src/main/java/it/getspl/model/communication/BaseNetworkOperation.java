/*
 * Runs a SplitRequest on the network thread, converts its raw response with the subclass's
 * parseResponse, and reports start, result or failure to a DataListener through DispatchUtils.
 */
package it.getspl.model.communication;

import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.utils.DispatchUtils;

import org.springframework.web.client.HttpClientErrorException;

public abstract class BaseNetworkOperation<TResponse, TResult> {

    /**
     * Runs on the network thread, so anything it throws reaches the listener as an error.
     */
    protected abstract TResult parseResponse(TResponse data);

    protected void execute(final SplitRequest<TResponse> request, final DataListener<TResult> listener) {

        DispatchUtils.dispatchToNetworkThread(new Runnable() {

            @Override
            public void run() {

                try {

                    DispatchUtils.notifyListenerStart(listener);

                    TResponse response = request.loadDataFromNetwork();
                    TResult result = parseResponse(response);

                    DispatchUtils.notifyListener(listener, result);

                } catch (HttpClientErrorException ex) {
                    Log.d("BaseNetworkOperation", ex.toString());
                    // Client-side HTTP errors (4xx) reach the listener wrapped in
                    // IllegalStateException; every other throwable is passed on unchanged.
                    DispatchUtils.notifyListenerError(listener, new IllegalStateException(ex));

                } catch (Throwable ex) {
                    Log.d("BaseNetworkOperation", ex.toString());
                    DispatchUtils.notifyListenerError(listener, ex);
                }
            }
        });
    }
}
