/*
 * Callback contract: start notice, delivered data, or failure.
 */
package it.getspl.model;

public interface DataListener<T> {
	void onStart();
	void onReceive(T data);
	void onError(Throwable ex);
}
