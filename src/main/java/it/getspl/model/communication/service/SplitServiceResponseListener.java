package it.getspl.model.communication.service;

import android.os.Message;

/**
 * Listener for the Split communication service.
 *
 */
public interface SplitServiceResponseListener {
    /**
     * Notifies the receiving of a service response message.
     * @param msg the response message.
     */
    void onServiceResponse(Message msg);

    /**
     * Notifies the receiving of an error during the remote request process.
     * @param e the cause of the error.
     */
    void onError(Exception e);
}
