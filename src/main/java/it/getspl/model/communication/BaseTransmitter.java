/*
 * Network operation that also acts as the model's Transmitter of data.
 */
package it.getspl.model.communication;

import it.getspl.model.Transmitter;

public abstract class BaseTransmitter<TData, TResponse, TResult> extends BaseNetworkOperation<TResponse, TResult> implements Transmitter<TData, TResult>  {
}
