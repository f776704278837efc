/*
 * Callbacks ConnectNetworksView fires when a network button is tapped.
 */
package it.getspl.views;

import android.view.View;

public interface ConnectNetworksListener {
    public void onTwitterClick(View v);
    public void onInstagramClick(View v);
    public void onFoursquareClick(View v);
}
