/*
 * Tracks whether any activity of the app is started and turns those transitions into app open and
 * close events. Activities call onActivityStart and onActivityStop in pairs; these synchronized
 * methods keep a shared count and the start time of the current session. When the count leaves or
 * returns to zero they queue work on one background executor, which reads and writes ScopedStorage
 * and fires events through EventDispatcher. The start and stop methods therefore return before any
 * event is sent, and terminate and low-memory callbacks queue their storage entries on the same
 * executor.
 */
package com.kl.kitlocate.interfaces;

import android.app.Application;
import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.location.KLRequestedLocation;
import com.kl.kitlocate.obfuscated.Clock;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.FlagEventPayload;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.ScreenStateReceiver;
import com.kl.kitlocate.shared.KLConstants;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@KitLocateInterface
public class KLApplication extends Application
{
    /**
     * One thread for all queued work, so storage writes and open or close events run one at a
     * time, in submission order, off the caller's thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Replaced on each 0-to-1 transition and read when the count falls back to zero.
     */
    private static Date firstStartTime = new Date();
    private static int activeActivityCount = 0;

    @Override
    @KitLocateInterface
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    @KitLocateInterface
    public void onTerminate()
    {
        super.onTerminate();
        onApplicationTerminate(this);
    }

    @Override
    @KitLocateInterface
    public void onLowMemory()
    {
        super.onLowMemory();
        onApplicationLowMemory(this);
    }

    @KitLocateInterface
    public static void onApplicationTerminate(final Context context)
    {
        // Queued rather than run inline, so the entry is written after this method returns.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ScopedStorage storage = new ScopedStorage(context);
                storage.executeSingle("WARN_TERMINATE", "", KLConstants.gF);
            }
        });
    }

    @KitLocateInterface
    public static void onApplicationLowMemory(final Context context)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ScopedStorage storage = new ScopedStorage(context);
                storage.executeSingle("WARN_MEMORY", "", KLConstants.gF);
            }
        });
    }

    /**
     * Shares its lock with onActivityStop and isApplicationActive, keeping the count and the
     * session start consistent across threads.
     */
    @KitLocateInterface
    public static synchronized void onActivityStart(final Context context)
    {
        final ScopedStorage storage = new ScopedStorage(context);
        // Checked before the increment, so only the first start counts as an open: with two
        // activities, A's start goes 0 to 1 and fires APP_OPEN, while B's start goes 1 to 2 and
        // fires nothing.
        if (activeActivityCount == 0) //first activity open
        {
            firstStartTime = new Date();
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    FlagEventPayload payload;
                    // Zero means nothing is recorded, and the open is reported with a false flag.
                    long dateOfOpen = storage.getLongPref(KLConstants.A);
                    if (dateOfOpen != 0)
                    {
                        Date date;
                        // A positive value becomes the open time and is then reset to zero, so a
                        // later first start does not report it again; a negative value uses the
                        // current clock time instead.
                        if (dateOfOpen > 0)
                        {
                            storage.setIntPref(KLConstants.A, 0);
                            date = new Date(dateOfOpen);
                        }
                        else
                        {
                            date = new Date(Clock.getInstance().currentTimeMillis());
                        }
                        String sDate = DateUtils.formatDateDefault(date);
                        storage.executeSingle("IMMOPEN", sDate, KLConstants.gC);
                        storage.recordImmediateOpen(date);
                        payload = new FlagEventPayload(true);
                    }
                    else
                        payload = new FlagEventPayload(false);

                    // Fired in both branches, so every first start produces one APP_OPEN event.
                    EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.APP_OPEN, payload);
                }
            });
        }

        activeActivityCount++;
    }

    @KitLocateInterface
    public static synchronized void onActivityStop(final Context context)
    {
        // In the two-activity example, A's stop goes 2 to 1 with no event, and B's stop goes 1 to
        // 0 and closes the session.
        activeActivityCount--;
        if (activeActivityCount <= 0) //all app's activities are closed
        {
            // Clamped so an unmatched extra stop cannot leave the count negative; at -1 the next
            // start would fail the zero check and no open event would fire.
            activeActivityCount = 0;
            // Captured under the lock, so the queued task records this session's start even if a
            // new start replaces firstStartTime before the task runs.
            final Date startTime = new Date(firstStartTime.getTime());

            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // The close event goes out first; then the session start is stored and
                    // background location requests are stopped.
                    EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.APP_CLOSE);

                    ScopedStorage storage = new ScopedStorage(context);
                    storage.recordAppLaunch(startTime);
                    KLRequestedLocation.stopOnBackgroundLocations();
                }
            });
        }
    }

    @KitLocateInterface
    public static synchronized boolean isApplicationActive()
    {
        return activeActivityCount > 0;
    }

    @KitLocateInterface
    public static boolean isScreenOff(Context context, boolean isSoft)
    {
        return ScreenStateReceiver.getInstance().isScreenOn(context, isSoft);
    }
}
