package it.getspl.model.communication.remote.feeds;

/**
 * Response type of the reset badge call; it carries no fields.
 */
public class ResetBadgeResponse {
	
}
