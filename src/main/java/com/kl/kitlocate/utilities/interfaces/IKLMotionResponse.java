package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.interfaces.KLMotionDetection;

import java.util.HashMap;

/**
 * The <code>IKLMotionResponse</code> interface reports changes of motion states.
 *
 */
@KitLocateInterface
public interface IKLMotionResponse extends IKLAbstractResponse {

    /**
     * Handles any Custom Logic when a Motion State has changed.
     * 
     * @param context Application context
     * @param states A map of motion features to their states
     */
    @KitLocateInterface
    void onMotionStateChanged(Context context, HashMap<KLMotionDetection.MotionFeature, KLMotionDetection.MotionState> states);

}
