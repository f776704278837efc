package com.kl.kitlocate.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.shared.KLConstants;

/**
 * This class contains all functionalities related to Statistics and Analytics
 */
@KitLocateInterface
public class KLStatistics
{
	/**
	 * Log user event using String for specific event
	 * @param context
	 * @param strEvent unique event name
	 * @param strText event description
	 */
	@KitLocateInterface
	public static void logUserEvent(Context context, String strEvent, String strText)
	{
		sendEvent(context, strEvent, strText, false);
	}

	/**
	 * Log user event using String for specific event
	 * @param context
	 * @param strEvent unique event name
	 * @param strText event description
	 * @param bForceSendToServer a boolean flag whether to upload it to server immediately or not
	 */
	@KitLocateInterface
	public static void logUserEvent(Context context, String strEvent, String strText, boolean bForceSendToServer)
	{
		sendEvent(context, strEvent, strText, bForceSendToServer);
	}

	/**
	 * Log user event using String array for specific event
	 * @param context
	 * @param strEvent unique event name
	 * @param arrText event description array
	 */
	@KitLocateInterface
	public static void logUserEvent(Context context, String strEvent, String[] arrText)
	{
		sendEvent(context, strEvent, arrText, false);
	}

	/**
	 * Log user event using String array for specific event
	 * @param context
	 * @param strEvent unique event name
	 * @param arrText event description array
	 * @param bForceSendToServer a boolean flag whether to upload it to server immediately or not
	 */
	@KitLocateInterface
	public static void logUserEvent(Context context, String strEvent, String[] arrText, boolean bForceSendToServer)
	{
		sendEvent(context, strEvent, arrText, bForceSendToServer);
	}

	/**
	 * Every logUserEvent overload ends here. The work is queued, so the caller never waits for
	 * storage or upload.
	 */
	private static void sendEvent(final Context context, final String eventName, final Object value, final boolean forceSendToServer)
	{
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				ScopedStorage storage = new ScopedStorage(context);
				// A single string is wrapped in a one-element array for the keyed call, so both
				// shapes reach recordUserEvent the same way. Any other value, including null, stores
				// nothing.
				if (value instanceof String)
				{
					storage.recordUserEvent(eventName, new String[]{(String) value}, forceSendToServer);
					storage.executeSingle(eventName, (String) value, KLConstants.configBool6932);
				}
				else if (value instanceof String[])
				{
					storage.recordUserEvent(eventName, (String[]) value, forceSendToServer);
					storage.executeKeyedIf(eventName, (String[]) value, KLConstants.configBool6932);
				}

				// This fires after the storage calls whatever the value type was. A forced send
				// therefore still triggers even when nothing was stored.
				if (forceSendToServer)
				{
					EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.USER_FORCE_EVENT);
				}
			}
		}, "logEvent");
	}
}
