/*
 * Immutable latitude and longitude pair carried by a location update request to the server.
 */
package it.getspl.model.communication.remote.location;

public class UpdateLocationData {
	
	public final double latitude;
	public final double longitude;
	
	public UpdateLocationData(double latitude, double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
}
