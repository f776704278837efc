/*
 * Sends an input of type T and reports a result of type R to a DataListener.
 */
package it.getspl.model;

public interface Transmitter<T, R> {

    void sendData(T input, DataListener<R> listener);

}
