package it.getspl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import it.getspl.social.SignInBrowser;
import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in servers and points the app's addresses at
 * them, then, with Robolectric as the host, the application and the manifest's launcher activity as
 * Android would. It plays only the host's and the person's part (the splash video ending, a tap,
 * the browser following the sign-in redirect) and, for each screen it reaches, writes a PNG of it
 * into the screens directory and prints its visible text.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    private static final File SCREENS = new File(System.getProperty("screens.dir", "target/screens"));
    private int mScreen;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.startForApp();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launcher);
        show(splash);

        // The host's part: the splash video plays to its end (as often as the splash asks).
        VideoView video = (VideoView) splash.findViewById(R.id.splash_video);
        Intent next;
        while ((next = nextScreen(splash)) == null) {
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        Activity login = open(next);
        show(login);

        // A new user connects with Instagram; the browser follows the sign-in page's redirect.
        login.findViewById(R.id.connect_with_instagram_btn).performClick();
        SignInBrowser.signIn();
        Activity twitter = open(SignInBrowser.waitFor(() -> nextScreen(login)));
        show(twitter);

        // ... skips Twitter, and reaches the screen where they choose whom to avoid.
        twitter.findViewById(R.id.skip_btn).performClick();
        Activity avoid = open(SignInBrowser.waitFor(() -> nextScreen(twitter)));
        SignInBrowser.waitFor(() -> hasRows(avoid.getWindow().getDecorView()));
        show(avoid);
    }

    /** The next activity the app started, other than a single-top activity re-started on itself. */
    private Intent nextScreen(Activity current) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!intent.getComponent().getClassName().equals(current.getClass().getName())) {
                return intent;
            }
        }
        return null;
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        SCREENS.mkdirs();
        File png = new File(SCREENS, String.format("%02d-%s.png", ++mScreen, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + activity.getClass().getName() + " -> " + png + "\n" + text);
    }

    /** Whether a list on the screen shows people (the follows the network gave). */
    private static boolean hasRows(View view) {
        if (view instanceof ListView) {
            return ((ListView) view).getChildCount() > 0 && ((ListView) view).getAdapter().getCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
