package it.getspl.social;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.RegistrationResponse;
import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.registration.InstagramAccountRegistrationManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Plays the browser for SocialAuthDialog under Robolectric, where the WebView loads nothing: it
 * asks the stand-in sign-in page the dialog was given for its answer, without following the
 * redirect, and hands the redirect to the dialog's WebViewClient as a WebView would.
 */
public final class SignInBrowser {

    private SignInBrowser() {
    }

    /** The user signs in. */
    public static void signIn() throws IOException {
        answer("");
    }

    /** The user refuses. */
    public static void refuse() throws IOException {
        answer("&deny=1");
    }

    /** Signs in to the network from the activity, as the screens do, and waits for the outcome. */
    public static void login(ISocialPlatformManager manager, Activity activity) throws IOException {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        manager.login(activity, new SocialLoginListener() {
            @Override
            public void onComplete(NetworkCode networkCode, UpdateSocialNetworkData data) {
                outcome.set(data);
            }

            @Override
            public void onError(String error, String reason, String description) {
                outcome.set(error);
            }

            @Override
            public void onError() {
                outcome.set("error");
            }
        });
        signIn();
        if (!(waitFor(outcome::get) instanceof UpdateSocialNetworkData)) {
            fail("sign-in failed: " + outcome.get());
        }
    }

    /** Signs in with Instagram and registers with the backend, as MainActivity does. */
    public static void register(Activity activity) throws IOException {
        login(SocialManager.getInstance().getInstagram(), activity);
        final AtomicReference<Object> outcome = new AtomicReference<>();
        new InstagramAccountRegistrationManager(activity).registerAccount(new DataListener<RegistrationResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReceive(RegistrationResponse data) {
                outcome.set(data);
            }

            @Override
            public void onError(Throwable ex) {
                outcome.set(ex);
            }
        });
        if (!(waitFor(outcome::get) instanceof RegistrationResponse)) {
            throw new AssertionError("registration failed", (Throwable) outcome.get());
        }
    }

    private static void answer(String choice) throws IOException {
        WebView webView = waitFor(SignInBrowser::shownWebView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl() + choice).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        page.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
    }

    private static WebView shownWebView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SocialAuthDialog && dialog.isShowing() ? find(dialog.getWindow().getDecorView()) : null;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false, while
     * background threads talk to the stand-ins.
     */
    public static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
        return null;
    }
}
