package it.getspl.social.instagramhelper;

/**
 * Callbacks for requests whose data is a list of users, delivered as an array.
 */
public interface InstagramGetUsersListener
{
	/**
	 * Called when a request to the Instagram server was run and the response has been successfully parsed.
	 * 
	 * @param users the users contained in the response
	 */
	public void onComplete(InstagramUser[] users);

	/**
	 * Called when the Instagram server reports an error for the request.
	 */
	public void onInstagramError(int code, String errorReason, String errorDescription);

	/**
	 * Called when an error occurs while trying to run the request or parse its response.
	 */
	public void onError();
}
