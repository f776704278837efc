package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.kl.kitlocate.KitLocateInterface;

/**
 * The <code>IKLPushResponse</code> interface reports received push messages.
 *
 */
@KitLocateInterface
public interface IKLPushResponse extends IKLAbstractResponse {

    /**
     * Handles any Custom Logic when a Push has been received.
     * 
     * @param context Application context
     * @param data The extras attached to the push message
     */
    @KitLocateInterface
    void pushReceived(Context context, Bundle data);

}
