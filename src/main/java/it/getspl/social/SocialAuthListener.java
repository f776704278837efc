package it.getspl.social;

/**
 * Receives the dialog's code or verifier, its errors, and notice that the web view is gone.
 */
public interface SocialAuthListener {
    void onComplete(String code);

    void onError(String errorMessage);

    void onError(String error, String error_reason, String error_description);

    void onWebViewGone();
}
