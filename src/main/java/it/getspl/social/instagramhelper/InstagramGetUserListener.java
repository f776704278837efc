package it.getspl.social.instagramhelper;

/**
 * Callbacks for requests whose data is one user. InstagramGetUsersListener is the array form.
 */
public interface InstagramGetUserListener
{
	/**
	 * Called when a request to the Instagram server was run and the response has been successfully parsed.
	 * 
	 * @param user the user contained in the response
	 */
	public void onComplete(InstagramUser user);

	/**
	 * Called when the Instagram server reports an error for the request.
	 */
	public void onInstagramError(int code, String errorReason, String errorDescription);

	/**
	 * Called when an error occurs while trying to run the request or parse its response.
	 */
	public void onError();
}
