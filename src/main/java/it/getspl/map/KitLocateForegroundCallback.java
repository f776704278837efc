/*
 * Callback that receives a foreground location fix from KitLocate.
 */
package it.getspl.map;

import com.kl.kitlocate.class_interface.KLLocationValue;

public interface KitLocateForegroundCallback {
    void gotForegroundLocation(KLLocationValue klLocationValue);
}
