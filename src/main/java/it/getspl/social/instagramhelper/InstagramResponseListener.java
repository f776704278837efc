package it.getspl.social.instagramhelper;

/**
 * Callbacks for requests where the caller handles the raw InstagramResponse itself.
 */
public interface InstagramResponseListener
{
	/**
	 * Called when a request to the Instagram server was run and the response has been successfully parsed.
	 * 
	 * @param response contains the result of the request.
	 */
	public void onComplete(InstagramResponse response);

	/**
	 * Called when the Instagram server reports an error for the request.
	 */
	public void onInstagramError(int code, String errorTitle, String errorDetails);

	/**
	 * Called when an error occurs while trying to run the request or parse its response.
	 */
	public void onError();
}
