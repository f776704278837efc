/*
 * Callback through which an info window tells its owner it has closed.
 */
package it.getspl.map.infowindow;

public interface TouchAreaSwitchListener {
    public void OnSwitch();
}
