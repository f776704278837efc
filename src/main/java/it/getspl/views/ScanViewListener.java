/*
 * Told by ScanView when a scan starts and, with coordinates, when it ends.
 */
package it.getspl.views;

public interface ScanViewListener {

    public void startScan();
    public void finishScan(double lat, double lng);
}
