/*
 * Empty type that the location update's response body is mapped into; it has no fields to read.
 */
package it.getspl.model.communication.remote.location;

class UpdateLocationResponse {
}
