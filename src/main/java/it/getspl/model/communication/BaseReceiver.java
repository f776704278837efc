/*
 * Network operation that also acts as the model's Receiver of results.
 */
package it.getspl.model.communication;

import it.getspl.model.Receiver;

public abstract class BaseReceiver<TResponse, TResult> extends BaseNetworkOperation<TResponse, TResult> implements Receiver<TResult> {
}
