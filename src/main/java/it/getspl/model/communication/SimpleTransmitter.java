/*
 * Transmitter whose network response is handed to the listener without conversion.
 */
package it.getspl.model.communication;

public abstract class SimpleTransmitter<T, R> extends BaseTransmitter<T, R, R> {

    @Override
    protected R parseResponse(R data) {

        return data;
    }

}
