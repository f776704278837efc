package it.getspl.model.communication.remote.feeds;

/**
 * Response type of the push notification token call; it carries no fields.
 */
public class SetPushNotificationTokenResponse {
	
}
