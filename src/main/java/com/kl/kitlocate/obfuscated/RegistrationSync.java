package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * The SDK's registration with its backend, which is its licence server. A REGISTER request carries
 * the developer key, the package, the ids, the push token, the SDK version, the config seed and the
 * last fix. The backend answers "REGISTER!=!=!=status=-=-=-uniqueId=-=-=-seed", followed for status
 * OK by a section of config rows (KLConstants id =-=-=- value); status SAME keeps the stored config.
 * Only such an answer marks the SDK registered. Any other status refuses the developer key: the mark
 * is cleared and the result is NO_DEVELOPER_KEY. Statistics go out as a STATISTICS request under the
 * id the backend assigned, and are deleted once it answers ACK.
 */
public class RegistrationSync {
    private static final String ENCODE_SERVER_BATCH = "!=!=!=";
    private static final String ENCODE_SERVER_ROW = "=-=-=-";
    private static final String ENCODE_SERVER_ELEMENT = "!!@@!!";

    public static LocationMeta performRegistration(Context context, boolean withLocation) {
        ScopedStorage storage = new ScopedStorage(context);
        ArrayList<String> fields = new ArrayList<>(Arrays.asList("REGISTER",
                orEmpty(storage.getStringPref(KLConstants.apiKeySetting)),
                context.getPackageName(),
                orEmpty(ConfigProvider.getInstance().getUniqueId(context)),
                orEmpty(storage.getStringPref(KLConstants.UNIQUE_SESSION_ID)),
                orEmpty(PushRegistration.getStoredToken(context)),
                KLConstants.getKitLocateVersion(),
                orEmpty(storage.getStringPref(KLConstants.settingRecentSeed))));
        if (withLocation) {
            KLLocationValue location = new KLLocationValue(context, true);
            fields.add(String.valueOf(location.getLatitude()));
            fields.add(String.valueOf(location.getLongitude()));
            fields.add(String.valueOf(location.getAccuracyInMeters(context, true)));
        }
        ArrayList<ArrayList<ArrayList<String>>> answer = new ServerResponseParser().parse(storage,
                TextUtils.join(ENCODE_SERVER_BATCH, fields), KLConstants.cZ);
        ArrayList<String> status = getStatusRow(context, "REGISTER", answer);
        if (status == null) {
            return new LocationMeta(ResultCode.NO_INTERNET_CONNECTION, ConfigProvider.getInstance().isServiceReady(storage));
        }
        boolean fresh = status.get(0).equalsIgnoreCase("OK");
        if (!fresh && !status.get(0).equalsIgnoreCase("SAME")) {
            LocationSession.recordExchange(null, status.get(0));
            storage.setObjectPref(KLConstants.REGISTERED, DefaultableBoolean.FALSE);
            return new LocationMeta(ResultCode.NO_DEVELOPER_KEY, false);
        }
        if (status.size() > 1) {
            ConfigProvider.getInstance().updateUniqueId(context, storage, status.get(1));
        }
        if (status.size() > 2) {
            storage.setStringPref(KLConstants.settingRecentSeed, status.get(2));
        }
        boolean cached = !fresh || storeConfig(context, answer.size() > 2 ? answer.get(2) : new ArrayList<ArrayList<String>>());
        storage.setObjectPref(KLConstants.REGISTERED, DefaultableBoolean.TRUE);
        return new LocationMeta(ResultCode.SUCCESS, ConfigProvider.getInstance().isServiceReady(storage), cached, fresh);
    }

    /**
     * Sends the stored statistics rows (type =-=-=- date =-=-=- content) and deletes them once the
     * backend acknowledged them. Without an id assigned by the backend nothing is sent.
     */
    public static boolean sendStatistics(Context context, ScopedStorage storage) {
        if (storage == null) {
            storage = new ScopedStorage(context);
        }
        String userId = ConfigProvider.getInstance().getUniqueId(context);
        if (!ConfigProvider.getInstance().isUsableId(userId)) {
            return false;
        }
        EventStore events = ServiceContainer.getInstance().getEventStore();
        ArrayList<StatisticsRecord> records = events.loadEvents(context, true);
        records.addAll(events.loadEvents(context, false));
        ArrayList<String> rows = new ArrayList<>();
        for (StatisticsRecord record : records) {
            rows.add(record.getType() + ENCODE_SERVER_ROW + record.getTime() + ENCODE_SERVER_ROW + record.getContent());
        }
        String data = TextUtils.join(ENCODE_SERVER_BATCH, new String[]{"STATISTICS", userId, TextUtils.join(ENCODE_SERVER_ELEMENT, rows)});
        ArrayList<String> status = getStatusRow(context, "STATISTICS", new ServerResponseParser().parse(storage, data, KLConstants.cZ));
        if (status == null || !status.get(0).equalsIgnoreCase("ACK")) {
            LocationSession.recordExchange(null, status == null ? null : status.get(0));
            return false;
        }
        return events.deleteEvents(context, records);
    }

    /**
     * Rows are joined by "!!@@!!" and the cells of a row by "=-=-=-". Null gives null.
     */
    public static ArrayList<ArrayList<String>> parseRows(String content) {
        if (content == null) {
            return null;
        }
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (String row : content.split(Pattern.quote(ENCODE_SERVER_ELEMENT), -1)) {
            rows.add(new ArrayList<>(Arrays.asList(row.split(Pattern.quote(ENCODE_SERVER_ROW), -1))));
        }
        return rows;
    }

    /**
     * Replaces the stored config with the rows of an answer. False when a row could not be stored.
     */
    static boolean storeConfig(Context context, ArrayList<ArrayList<String>> rows) {
        ConfigReader config = ServiceContainer.getInstance().getConfigStore();
        boolean stored = config.clearConfig(context);
        for (ArrayList<String> row : rows) {
            try {
                stored &= row.size() > 1 && config.saveConfig(context, Long.parseLong(row.get(0)), row.get(1));
            } catch (NumberFormatException ex) {
                stored = false;
            }
        }
        return stored;
    }

    /**
     * The first row of the answer's second section, when the answer echoes the option; as in the
     * push requests, a first cell "hack" deletes the user and counts as a refusal.
     */
    private static ArrayList<String> getStatusRow(Context context, String option, ArrayList<ArrayList<ArrayList<String>>> answer) {
        if (answer == null) {
            return null;
        }
        ArrayList<String> first = answer.get(0).get(0);
        if (first.get(0).equalsIgnoreCase("hack")) {
            ConfigProvider.getInstance().handleUserDeleted(context, new ScopedStorage(context), "GotHack", true);
            return first;
        }
        return answer.size() > 1 && first.get(0).equalsIgnoreCase(option) ? answer.get(1).get(0) : null;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
