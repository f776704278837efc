/*
 * Shows a centered dialog with a WebView that loads a social network's authorization page and
 * watches each redirect for the callback URL. onCreate sizes the window, builds the layout, starts
 * the load and clears cookies. The inner WebViewClient checks every navigation. When a URL starts
 * with the callback prefix, it parses a token or verifier for the configured network, reports it
 * to the SocialAuthListener and dismisses. A spinner covers page loads, and the isDetached flag,
 * kept by the attach and detach callbacks, keeps the spinner and dismiss away from a window that
 * is no longer attached. Cancelling the dialog or tapping the close image reports an error.
 */
package it.getspl.social;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SocialAuthDialog extends Dialog  {

    private static final String TAG = SocialAuthDialog.class.getSimpleName();
    /**
     * Network codes passed to the constructor; shouldOverrideUrlLoading uses them to choose the
     * callback parser. Any other value gets no parsing, but a callback URL still dismisses the
     * dialog.
     */
    public static final int TWITTER_TYPE = 1;
    public static final int INSTAGRAM_TYPE = 2;
    public static final int FOURSQUARE_TYPE = 3;

    private int mCurentSocialNetwork = -1;
    private String mUrl = "";
    /**
     * Prefix tested with startsWith on every redirect, so it has to be set before pages load; a
     * null value makes that call throw.
     */
    private String mCallbackUrl;
    private ImageView mCrossImageView;
    private ProgressDialog mSpinner;
    private FrameLayout mContentFrameLayout;
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow; while set, dismiss skips
     * the spinner and super.dismiss, and onPageStarted and onPageFinished leave the spinner alone.
     */
    private boolean isDetached = false;
    private SocialAuthListener mListener;
    private WebView mWebView;

    /**
     * Bounds in dp for getScaledSize: at or below the first bound the full pixel size is used, at
     * or above the second only MIN_SCALE_FACTOR of it, with a linear blend between.
     */
    private static final int NO_PADDING_SCREEN_WIDTH = 480;
    private static final int MAX_PADDING_SCREEN_WIDTH = 800;

    private static final int NO_PADDING_SCREEN_HEIGHT = 800;
    private static final int MAX_PADDING_SCREEN_HEIGHT = 1280;

    private static final double MIN_SCALE_FACTOR = 0.5d;
    /**
     * ARGB with alpha 0xCC: a mostly opaque black painted behind the web view.
     */
    private static final int BACKGROUND_GRAY = 0xCC000000;

    public static final int DEFAULT_THEME = android.R.style.Theme_Translucent_NoTitleBar;

    public SocialAuthDialog(Context context, int socialNetworkType, String url,
            String callback, SocialAuthListener listener) {
        super(context, DEFAULT_THEME);
        mCurentSocialNetwork = socialNetworkType;
        mCallbackUrl = callback;
        mUrl = url;
        mListener = listener;

        // Setup Cancel Listener
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    // Cancelling reports an error with a null message, while the close image
                    // passes an empty string.
                    mListener.onError(null);
                }

            }
        });

    }

    /**
     * Cuts query and fragment off a URL so that tokens and verifiers are not logged.
     */
    private static String redactUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            end = Math.min(end, queryIndex);
        }
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex >= 0) {
            end = Math.min(end, fragmentIndex);
        }
        return url.substring(0, end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is created only here, so dismiss and the page callbacks depend on onCreate
        // having run.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.setCancelable(false);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentFrameLayout = new FrameLayout(getContext());
        calculateSize();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        createCrossImage();
        // Pads the web view by half the close icon's width plus one, so the icon, later placed at
        // the frame's top-left, sits partly over the container edge; 1 is used when there is no
        // drawable.
        int padding = 1;
        if (mCrossImageView != null && mCrossImageView.getDrawable() != null) {
            padding = (mCrossImageView.getDrawable().getIntrinsicWidth() / 2) + 1;
        }
        setUpWebView(padding);
        // Added after the web view container, so the frame draws the icon on top of it.
        mContentFrameLayout.addView(mCrossImageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // Clear cookies
        CookieSyncManager.createInstance(getContext());
        // Removes all WebView cookies, so cookies left by an earlier login are not kept.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        setContentView(mContentFrameLayout);

    }

    /**
     * The shorter display side drives the width and the longer side the height, each passed
     * through getScaledSize. E.g. 1080x1920 px at density 3 is 360 and 640 dp, both at or below
     * the no-padding bounds, so the window gets the full 1080x1920.
     */
    private void calculateSize() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int minDisplaySize = dm.widthPixels;
        if (dm.widthPixels < dm.heightPixels) {
            minDisplaySize = dm.widthPixels;
        } else {
            minDisplaySize = dm.heightPixels;
        }

        int maxDisplaySize = dm.widthPixels;
        if (dm.widthPixels < dm.heightPixels) {
            maxDisplaySize = dm.heightPixels;
        } else {
            maxDisplaySize = dm.widthPixels;
        }

        int optimalMinWidth = getScaledSize(minDisplaySize, dm.density, NO_PADDING_SCREEN_WIDTH,
                MAX_PADDING_SCREEN_WIDTH);
        int optimalMinHeight = getScaledSize(maxDisplaySize, dm.density, NO_PADDING_SCREEN_HEIGHT,
                MAX_PADDING_SCREEN_HEIGHT);
        // Caps each dimension at the real display size; in landscape the height comes from the
        // longer side, e.g. 1920 px capped to a 1080 px screen height.
        getWindow().setLayout(Math.min(optimalMinWidth, dm.widthPixels),
                Math.min(optimalMinHeight, dm.heightPixels));

    }

    /**
     * Converts the size to dp and returns it times a factor: 1 up to minSize dp, MIN_SCALE_FACTOR
     * from maxMinSize dp up, linear between. E.g. 1280 px at density 2 is 640 dp against 480..800:
     * (800-640)/320 = 0.5, so the factor is 0.5 + 0.5*0.5 = 0.75 and the result is 960 px,
     * truncated by the cast.
     */
    private int getScaledSize(int max, float density, int minSize, int maxMinSize) {
        int dpi = (int) (max / density);
        double scaleDivider = MIN_SCALE_FACTOR;
        if (dpi <= minSize) {
            scaleDivider = 1;
        } else if (dpi >= maxMinSize) {
            scaleDivider = MIN_SCALE_FACTOR;
        } else {
            int dpiFillFoctor = maxMinSize - minSize;
            int dpiFill = maxMinSize - dpi;
            double scalePercentage = (double) dpiFill / (double) dpiFillFoctor;
            double scaleFactorDif = 1 - MIN_SCALE_FACTOR;
            scaleDivider = MIN_SCALE_FACTOR + (scaleFactorDif * scalePercentage);
        }
        return (int) (max * scaleDivider);
    }

    @Override
    public void dismiss() {
        // Stops any load in progress first. Only while attached does it also hide the spinner and
        // close the dialog; once detached, stopping the load is the only effect.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        if (!isDetached) {
            if (mSpinner.isShowing()) {
                mSpinner.dismiss();
            }
            super.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        isDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        isDetached = false;
        super.onAttachedToWindow();
    }

    private void createCrossImage() {
        // Close button with the platform cancel icon; a tap reports an error with an empty
        // message, then dismisses.
        mCrossImageView = new ImageView(getContext());
        mCrossImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCrossImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onError("");
                }
                SocialAuthDialog.this.dismiss();
            }

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(int margin) {
        // The web view sits inside a padded gray LinearLayout and starts loading mUrl at once. It
        // stays invisible until onPageFinished shows it, so only the gray backdrop is seen during
        // the first load.
        LinearLayout webViewContainer = new LinearLayout(getContext());
        mWebView = new WebView(getContext());
        // Disable the scrollbars
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Give it a WebViewClient, in our case a OAuthWebViewClient
        mWebView.setWebViewClient(new OAuthWebViewClient());
        // Use JavaScript!
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mWebView.setVisibility(View.INVISIBLE);
        // Keeps the WebView from saving entered form data such as login fields.
        mWebView.getSettings().setSaveFormData(false);

        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView);
        webViewContainer.setBackgroundColor(BACKGROUND_GRAY);
        mContentFrameLayout.addView(webViewContainer);

    }

    private class OAuthWebViewClient extends WebViewClient {


        /**
         * Treats the text between the first and second '=' as the token: "cb#access_token=abc"
         * yields "abc". If nothing follows the first '=', the array lookup throws and an empty
         * error is sent. A non-token URL containing "error" goes through SocialUtils.parseUrl with
         * the callback prefix, and the error, error_reason and error_description it returns are
         * reported.
         */
        private void parseInstagram(String url) {
            if (url.contains("access_token")) {
                try {
                    String token = url.split("=")[1];
                    mListener.onComplete(token);
                } catch (IndexOutOfBoundsException ioobe) {
                    ioobe.printStackTrace();
                    mListener.onError("");
                }
            } else if (url.contains("error")) {
                Bundle values = SocialUtils.parseUrl(url, mCallbackUrl);
                if (mListener != null) {
                    mListener.onError(values.getString("error"),
                            values.getString("error_reason"),
                            values.getString("error_description"));
                }
            }
        }

        /**
         * Reports oauth_verifier from the Bundle that SocialUtils.decodeUrl returns. If the Bundle
         * is null or lacks the key, no result is sent here, though the caller still dismisses.
         */
        private void parseTwitter(String url) {
            Bundle values = SocialUtils.decodeUrl(url);
            if (values != null) {
                if (mListener != null && values.containsKey("oauth_verifier")) {
                    mListener.onComplete(values.getString("oauth_verifier"));
                }
            }
        }

        /**
         * Extracts the token the same way as parseInstagram, but a callback without access_token
         * reports nothing.
         */
        private void parseFoursquare(String url) {
            if (url.contains("access_token")) {
                try {
                    String token = url.split("=")[1];
                    mListener.onComplete(token);
                } catch (IndexOutOfBoundsException ioobe) {
                    ioobe.printStackTrace();
                    mListener.onError("");
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "Redirecting URL " + redactUrl(url));
            // On a callback, onWebViewGone comes first, then the network result, then dismissal.
            // Returning true marks the navigation as handled; only the Twitter branch loads the
            // callback URL itself before parsing it.
            if (url.startsWith(mCallbackUrl)) {
                if (mListener != null) {
                    mListener.onWebViewGone();
                }

                if (mCurentSocialNetwork == INSTAGRAM_TYPE) {
                    parseInstagram(url);
                } else if (mCurentSocialNetwork == TWITTER_TYPE) {
                    view.loadUrl(url);
                    parseTwitter(url);

                } else if (mCurentSocialNetwork == FOURSQUARE_TYPE) {
                    parseFoursquare(url);
                }
                SocialAuthDialog.this.dismiss();
                return true;
            }
            // Twitter lets the WebView handle its own navigation
            if (mCurentSocialNetwork != TWITTER_TYPE) {
                // Other networks load the URL in this same WebView themselves and report the
                // navigation as handled.
                view.loadUrl(url);
                return true;
            } else {
                return false;
            }

        }

        /*
         * Sometimes receiving error due to page unavailability
         */

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "Page error: " + description);
            // Every load error reaches the listener as its description and closes the dialog, so
            // the user is not left on a failed page.
            mListener.onError(description);
            SocialAuthDialog.this.dismiss();
        }

        /**
         * Shows the spinner while a page loads
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "Loading URL: " + redactUrl(url));
            super.onPageStarted(view, url, favicon);
            // Skipped once the dialog has left its window, matching the guard in dismiss.
            if (!isDetached) {
                mSpinner.show();
            }

        }

        /*
         * Called when a page finishes loading
         */

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished URL: " + redactUrl(url));
            if (!isDetached) {
                mSpinner.dismiss();
            }
            // Each finished load makes the frame transparent and shows the web view and close
            // icon; later loads set the same values again.
            if (mContentFrameLayout != null) {
                mContentFrameLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (mCrossImageView != null) {
                mCrossImageView.setVisibility(View.VISIBLE);
            }
        }

    }

}
