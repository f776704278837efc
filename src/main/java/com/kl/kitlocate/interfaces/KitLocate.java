package com.kl.kitlocate.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.CallbackDispatcher;
import com.kl.kitlocate.obfuscated.KitLocateInitializer;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.PushRegistration;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLPushResponse;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

/**
 * The class contains methods for KitLocate initialization and shutdown.
 */
@KitLocateInterface
public class KitLocate
{
	/**
	 * Initialize KitLocate with your developer key, using application's package name as package name.
	 * @param context
	 * @param strDeveloperKey Your developer key
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strDeveloperKey)
	{
		// Uses the application's own package name and starts the service, through the
		// four-argument overload.
		initKitLocate(context, context.getApplicationContext().getPackageName(), strDeveloperKey);
	}

	/**
	 * Initialize KitLocate with your developer key, using application's package name as package name.
	 * @param context
	 * @param strDeveloperKey Your developer key
	 * @param initKitLocateResponse a callback for initialization response
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strDeveloperKey, IKLSuccessFailResponse initKitLocateResponse)
	{
		// Uses the application's package name, starts the service (true) and reports the result to
		// the given callback.
		initKitLocate(context,  context.getApplicationContext().getPackageName(), strDeveloperKey, true, initKitLocateResponse);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strPackageName Application's package name.
	 * @param strDeveloperKey Your developer key
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strPackageName, String strDeveloperKey)
	{
		initKitLocate(context, strPackageName, strDeveloperKey, true);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strDeveloperKey Your developer key
	 * @param backgroundCallbackListenerClass A class to be used with your background callbacks.
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strDeveloperKey, Class<?> backgroundCallbackListenerClass)
	{
		// Defaults isToStartKitLocateService to true.
		initKitLocate(context, strDeveloperKey, backgroundCallbackListenerClass, true);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strDeveloperKey Your developer key
	 * @param backgroundCallbackListenerClass A class to be used with your background callbacks.
	 * @param isToStartKitLocateService a boolean flag whether the SDK should start KitLocate or not
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strDeveloperKey, Class<?> backgroundCallbackListenerClass, boolean isToStartKitLocateService)
	{
		// Fills in the application's own package name before registering the callback class.
		initKitLocate(context, context.getApplicationContext().getPackageName(), strDeveloperKey, backgroundCallbackListenerClass, isToStartKitLocateService);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strPackageName Application's package name.
	 * @param strDeveloperKey Your developer key
	 * @param backgroundCallbackListenerClass A class to be used with your background callbacks.
	 * @param isToStartKitLocateService a boolean flag whether the SDK should start KitLocate or not
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strPackageName, String strDeveloperKey, Class<?> backgroundCallbackListenerClass, boolean isToStartKitLocateService)
	{
		// The background callback class is set on the calling thread, before the init task is even
		// queued.
		CallbackDispatcher.setBackgroundCallbackClass(context, backgroundCallbackListenerClass);
		initKitLocate(context, strPackageName, strDeveloperKey, isToStartKitLocateService);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strPackageName Application's package name.
	 * @param strDeveloperKey Your developer key
	 * @param isToStartKitLocateService a boolean flag whether the SDK should start KitLocate or not
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, String strPackageName, String strDeveloperKey, boolean isToStartKitLocateService)
	{
		// Every init path ends in the five-argument overload below. This one passes no response
		// callback.
		initKitLocate(context, strPackageName, strDeveloperKey, isToStartKitLocateService, null);
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strPackageName Application's package name.
	 * @param strDeveloperKey Your developer key
	 * @param isToStartKitLocateService a boolean flag whether the SDK should start KitLocate or not
	 * @param initKitLocateResponse a callback for initialization response
	 */
	@KitLocateInterface
	public static void initKitLocate(Context context, final String strPackageName, final String strDeveloperKey, final boolean isToStartKitLocateService, final IKLSuccessFailResponse initKitLocateResponse)
	{
		// The queued task captures only the application context, so a passed Activity is not kept
		// until the task runs.
		final Context appContext = context.getApplicationContext();
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				KitLocateInitializer.getInstance().initKitLocate(appContext, strPackageName, strDeveloperKey, isToStartKitLocateService, initKitLocateResponse);
			}
		}, "initKitLocate");
	}

	/**
	 * Initialize KitLocate with your developer key.
	 * @param context
	 * @param strPackageName Application's package name.
	 * @param strDeveloperKey Your developer key
	 * @param isToStartKitLocateService a boolean flag whether the SDK should start KitLocate or not
	 * @param initKitLocateResponse a callback for initialization response
	 */
	@KitLocateInterface
	public static void syncInitKitLocate(Context context, final String strPackageName, final String strDeveloperKey, final boolean isToStartKitLocateService, final IKLSuccessFailResponse initKitLocateResponse)
	{
		final Context appContext = context.getApplicationContext();
		// Same work as initKitLocate, but submitted through runSync instead of runAsync.
		ConfigProvider.getInstance().runSync(new Runnable()
		{
			@Override
			public void run()
			{
				KitLocateInitializer.getInstance().initKitLocate(appContext, strPackageName, strDeveloperKey, isToStartKitLocateService, initKitLocateResponse);
			}
		}, "syncInitKitLocate");
	}

	/**
	 * Returns the unique KitLocate ID.
	 *
	 * @param context
	 * @return String - the unique KitLocate ID.
	 */
	@KitLocateInterface
	public static String getUniqueKitLocateID(Context context)
	{
		// Read on the caller's thread, unlike most calls in this class, which are queued.
		return ConfigProvider.getInstance().getUniqueId(context);
	}

	/**
	 * should be used to set the unique user id provided by developer.
	 * It will be overridden by next call.
	 *
	 * @param context
	 * @param strUserID uniquely identifies this device with given string id.
	 */
	@KitLocateInterface
	public static void setUniqueUserID(final Context context, final String strUserID)
	{
		// Queued, so getUniqueUserID called right after may still return the previous value. The
		// last call wins.
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				ConfigProvider.getInstance().saveUniqueSessionId(context, strUserID, false);
			}
		}, "initKitLocate");
	}

	/**
	 * should be used to get the unique user id provided by developer.
	 * It should return what called by client previously else it will return null
	 *
	 * @param context
	 * @return strUserID uniquely identifies this device with given string id. or null if it is not set by the user
	 *
	 */
	@KitLocateInterface
	public static String getUniqueUserID(Context context)
	{
		String strUserID = new ScopedStorage(context).getStringPref(KLConstants.settingStr37);
		// A missing value gives null. So does a stored value equal, ignoring case, to the
		// setting's own value, which counts as not set by the user.
		return (strUserID != null && strUserID.equalsIgnoreCase(KLConstants.settingStr37.getValue()))?null: strUserID;
	}

	/**
	 * Call this method to release KitLocate service.
	 *
	 * @param context The context that was used as an input to the init method.
	 */
	@KitLocateInterface
	public static void shutKitLocate(final Context context)
	{
		// Queued like init. The context is not converted to the application context here.
		ConfigProvider.getInstance().runAsync(new Runnable()
		{
			@Override
			public void run()
			{
				KitLocateInitializer.getInstance().shutKitLocate(context, "");
			}
		}, "shutKitLocate");
	}

	/**
	 * Triggers registration for remote push. Requires a Google GCM Sender ID to be passed
	 * @param context
	 * @param strGCMSenderId GCM Sender ID
	 */
	@KitLocateInterface
	public static void registerForRemotePush(Context context, String strGCMSenderId)
	{
		// Passes null as the response class.
		registerForRemotePush(context, strGCMSenderId, null);
	}

	/**
	 * Triggers registration for remote push. Requires a Google GCM Sender ID to be passed
	 * @param context
	 * @param strGCMSenderId GCM Sender ID
	 * @param pushResponse a callback for push response
	 */
	@KitLocateInterface
	public static void registerForRemotePush(Context context, String strGCMSenderId, Class<? extends IKLPushResponse> pushResponse)
	{
		// Runs directly on the caller's thread, not through the background runner.
		PushRegistration.register(context, strGCMSenderId, pushResponse);
	}
}
