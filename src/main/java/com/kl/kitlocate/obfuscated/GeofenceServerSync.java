package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.Date;

/**
 * Builds delimited request strings for the geofence server and reads the nested list responses it
 * gets back.
 */
public class GeofenceServerSync
{
	private static final String TAG = GeofenceServerSync.class.getSimpleName()+": ";

	/**
	 * Batch joins the fields of one request, row joins a list of values such as ids, and element
	 * joins whole rows when a response is persisted. A value that itself contains one of these
	 * sequences is not escaped.
	 */
	private static String ENCODE_SERVER_BATCH = "!=!=!=";
	private static String ENCODE_SERVER_ROW = "=-=-=-";
	private static String ENCODE_SERVER_ELEMENT = "!!@@!!";


	private static String createDataString(String[] vals)
	{
		// A null array gives an empty string. TextUtils.join appends null elements as the text
		// "null".
		return vals == null? "": TextUtils.join(ENCODE_SERVER_BATCH, vals);
	}


	/**
	 * Returns an empty string when the unique id is not usable, and requestServer then sends
	 * nothing.
	 */
	private static String createServerData(Context context, String option, String params)
	{
		String userId = ConfigProvider.getInstance().getUniqueId(context);

		if (ConfigProvider.getInstance().isUsableId(userId))
			return createDataString(new String[] { option, userId, params });
		else
			return "";
	}

	private static String createDataString(ArrayList<String> arrayList)
	{
		if (arrayList == null)
			return "";
		else
			return TextUtils.join(ENCODE_SERVER_ROW, arrayList);
	}

	public static class SyncResult
	{
		boolean rejected = true;
		boolean gotHack = false;
	}

	/**
	 * Returns the second section of the parsed response only when checkResponse clears rejected,
	 * which happens when the first cell echoes the option. Returns null in every other case,
	 * including when the sync threshold or an empty url stops the request.
	 */
	private static ArrayList<ArrayList<String>> requestServer(Context context, String option, String[] args)
	{
		// the sync threshold is only consulted when the gz option is enabled
		boolean syncAllowed = true;

		if (ServiceContainer.getInstance().getConfigStore().getBooleanConfig(context, KLConstants.gz))
		{
			ThresholdResult syncCheck = new ThresholdResult(EventDispatcher.getInstance(context).query(context, EventTypes.QueryType.COMMUNICATION_SYNC_SEND_COMBINED));
			syncAllowed = syncCheck.getComplete();
		}

		if (syncAllowed)
		{
			ScopedStorage eventManager = new ScopedStorage(context);
			String url = eventManager.getStringValue(KLConstants.da);

			if (!url.equalsIgnoreCase(""))
			{
				// The url is always placed first and the caller's values are shifted by one into a
				// new array. For example, {a, b} becomes {url, a, b}, and null or empty args
				// become {url}.
				if (args == null || args.length == 0)
					args = new String[1];
				else
				{
					String[] tempArgs = new String[args.length + 1];
					System.arraycopy(args, 0, tempArgs, 1, args.length);
					args = tempArgs;
				}

				args[0] = url;

				String params =  createDataString(args);
				String data = createServerData(context, option, params);


				// Data is empty when createServerData found no usable id.
				if (data != null && !data.equalsIgnoreCase(""))
				{
					ServerResponseParser responseParser = new ServerResponseParser();

					ArrayList<ArrayList<ArrayList<String>>> values = responseParser.parse(eventManager, data, KLConstants.cZ);

					if (!checkResponse(context, option, values).rejected)
					{
						// Index 1 exists here because checkResponse only clears rejected when there
						// are at least two sections.
						return values.get(1);
					}
				}
			}
		}

		return null;
	}


	/**
	 * Assumes the first section and its first row are non-empty. A "hack" first cell deletes the
	 * user and leaves rejected true, so the caller gets null.
	 */
	private static SyncResult checkResponse(Context context, String option, ArrayList<ArrayList<ArrayList<String>>> values)
	{
		SyncResult result = new SyncResult();

        if (values != null && values.size() > 0)
		{
			if (values.get(0).get(0).get(0).equalsIgnoreCase("hack")){
				ConfigProvider.getInstance().handleUserDeleted(context, new ScopedStorage(context), "GotHack", true);
				result.gotHack = false;
			}
			else if (values.size() > 1)
			{
				if (values.get(0).get(0).get(0).equalsIgnoreCase(option))
					result.rejected = false;
			}
		}

		return result;
	}

	/**
	 * Joins each row with the row separator and the rows with the element separator. For example,
	 * rows [a, b] and [c] give "a=-=-=-b!!@@!!c". Null or empty input gives "".
	 */
	private static String createServerDataString(ArrayList<ArrayList<String>> arrayList)
	{
		if (arrayList == null || arrayList.size() == 0)
			return "";

		String dataStr = "";

		for (ArrayList<String> item : arrayList)
		{
			dataStr += createDataString(item) + ENCODE_SERVER_ELEMENT;
		}

		// Drops the trailing element separator. At least one row was appended, so the cut stays in
		// range.
		dataStr = dataStr.substring(0, dataStr.length() - ENCODE_SERVER_ELEMENT.length());
		return dataStr;
	}


	// ============================== DEBUG REQUEST COMMAND ===============================

	public static ArrayList<ArrayList<String>> debugRequest(Context context, String[] args)
	{
		return requestServer(context, "DEBUGREQUEST", args);
	}


	// ============================== PUSHSERVER REQUEST COMMAND ===============================

	public static ArrayList<ArrayList<String>> pushServerGeofences(Context context, ArrayList<?> items)
	{
		// The final status values are -5 (outside the session window or schedule), -4 (no items,
		// or the first item is not exactly KLGeofence), -3 (no server geofence with an id), -2 (no
		// usable response), 1 (the response was not ACKACK) and 0 (acknowledged).
		int requestStatus = 0;

		ScopedStorage eventManager = new ScopedStorage(context);
		long currentTime = Clock.getInstance().currentTime();
		long lastTime = eventManager.getLongPref(KLConstants.z);
		long sessionTimeout = eventManager.getLongPref(KLConstants.y);

		boolean withinSessionTimeout = Clock.getInstance().isWithinWindow(currentTime, lastTime, sessionTimeout);

		boolean timeSchedule = ConfigProvider.getInstance().isTimeScheduleActive(eventManager);
		boolean daySchedule = ConfigProvider.getInstance().isDayScheduleActive(eventManager);

		ArrayList<ArrayList<String>> responseData = null;
		ArrayList<String> rowData;
		long serverSessionTimeout = -1;
		int totalGeofences = 0;
		int totalPushedGeofences = 0;
		boolean shouldDisposeGeofences = true;

		if (withinSessionTimeout && timeSchedule && daySchedule)
		{
			// Only the first item is checked for the exact class. Later items are filtered one by
			// one with isInstance, so subclasses are accepted there.
			if (items == null || items.size() <= 0 || items.get(0).getClass() != KLGeofence.class)
			{
				requestStatus = -4;
			}
			else
			{
				KLGeofence serverGeofence;
				requestStatus = 0; // no statuses yet

				rowData = new ArrayList<>();

				for (Object o : items)
				{
					// Counts every item, including ones that are not geofences.
					totalGeofences++;

					if (KLGeofence.class.isInstance(o))
					{
						serverGeofence = (KLGeofence) o;

						if (serverGeofence.isFromServer() && serverGeofence.hasServerId())
						{
							totalPushedGeofences++;
							rowData.add(serverGeofence.getIDServer());
						}
					}
				}

				if (rowData.size() >= 1)
				{

					KLLocationValue locationValue = new KLLocationValue(context, true);

					String idList = createDataString(rowData);
					responseData = requestServer(context, "PUSHREQUEST", new String[]{String.valueOf(locationValue.getLatitude()), String.valueOf(locationValue.getLongitude()), String.valueOf(locationValue.getAccuracyInMeters(context, true)), DateUtils.formatDateDefault(new Date()), idList});

					// the first row holds the status and the server session timeout

					if (responseData != null && responseData.size() > 0 && responseData.get(0).size() > 1)
					{
						// index 0 of the first row is the response status,
						// index 1 of the first row is the server session timeout

						String persistData = createServerDataString(responseData);
						// The response is persisted before the timeout is parsed. A non-numeric
						// timeout throws here and leaves the new data stored but y and z
						// unchanged.
						eventManager.setStringPref(KLConstants.B, persistData);

						// The server sends seconds, which are converted to milliseconds before
						// saving. For example, 300 becomes 300000.
						serverSessionTimeout = Long.valueOf(responseData.get(0).get(1));

						eventManager.setLongPref(KLConstants.y, DateUtils.secondsToMillis(serverSessionTimeout));
						// Together with y, this push time defines the window that isWithinWindow
						// checks on the next call.
						eventManager.setLongPref(KLConstants.z, currentTime);

						String ack = responseData.get(0).get(0);

						if (ack.equalsIgnoreCase("ACKACK"))
						{
							// A is refreshed only when its stored value is not negative. A
							// negative value stays as it is.
							if (eventManager.getLongPref(KLConstants.A) >= 0)
								eventManager.setLongPref(KLConstants.A, Clock.getInstance().currentTime());

							shouldDisposeGeofences = false;
						} else
						{
							// Any other ack discards the response, so the method returns null, but
							// the geofences are still not reset.
							requestStatus = 1;
							shouldDisposeGeofences = false;
							responseData = null;
						}
					} else
					{
						// no proper response from the server; the session timeout and
						// timestamp are not saved

						requestStatus = -2;
						responseData = null;
					}
				} else
				{
					requestStatus = -3;
				}
			}
		}
		else
		{
			requestStatus = -5;
		}

		// The reset runs for statuses -5, -4, -3 and -2, and only when dZ is set. The null check
		// covers the -4 case where items is null.
		if (shouldDisposeGeofences && eventManager.getBooleanValue(KLConstants.dZ) && items != null)
		{
			// reset the server geofences when the push got no answer and the dZ option is set

			for (Object o : items)
			{
				if (KLGeofence.class.isInstance(o))
				{
					KLGeofence serverGeofence = (KLGeofence) o;

					if (serverGeofence.isFromServer() && serverGeofence.hasServerId())
					{
						serverGeofence.resetTriggerToDefault();
						serverGeofence.save(context);
					}
				}
			}
		}

		// Logs the schedule flags, counts and final status under SERVER_PUSH, gated by ia.
		eventManager.executeKeyedIf("SERVER_PUSH", new String[]{String.valueOf(withinSessionTimeout), String.valueOf(timeSchedule), String.valueOf(daySchedule), String.valueOf(totalGeofences), String.valueOf(totalPushedGeofences), String.valueOf(requestStatus)}, KLConstants.ia);
		return responseData;
	}
}
