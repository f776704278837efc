/*
 * Stores statistics rows (type code, content text, formatted date) in the KitLocateStaTable SQLite
 * table and implements EventStore on top of BaseTable. Each record method builds its content,
 * usually a JSON array, and asks canLog, which needs two boolean config flags and room under the
 * row limit. Only then does it insert. insertRow itself also runs the dispatcher's
 * WRITE_STATISTICS query and writes only when all answers are true. Rows form two groups, split by
 * comparing the type code with EventType.getThreshold(), and counting, trimming and loading each
 * work on one group.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public final class StatisticsTable extends BaseTable<StatisticsRecord> implements EventStore {
    @Override
    protected long insertRow(Context context, String tableName, StatisticsRecord entity) {
        // -1 marks a vetoed write; every caller treats -1 as failure.
        long id = -1;
        ConfigResult result = new ConfigResult(entity);

        EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        AllTrueResult qResult = new AllTrueResult(dispatcher.query(context, EventTypes.QueryType.WRITE_STATISTICS, result));

        // Every dispatcher answer must be true. The ALERT_DB_STA_MAX_REACHED row from enforceLimit
        // also passes through this check.
        if (qResult.getAllTrue())
            id = super.insertRow(context, tableName, entity);

        return id;
    }

    @Override
    protected ContentValues toContentValues(StatisticsRecord record) {
        ContentValues values = new ContentValues();
        values.put("f_txt_Date", record.getTime());
        values.put("f_int_Type", record.getType());
        values.put("f_txt_Content", record.getContent());
        return values;
    }

    public static String getTableName() {
        return "KitLocateStaTable";
    }

    public static String getCreateTableSql() {
        // The column order here differs from columnNames; fromCursor looks columns up by name, so
        // order does not matter for reading.
        return "create table if not exists " + getTableName() + " (" +
                primaryKeyDefinition(true) +
                "f_int_Type integer not null, " +
                "f_txt_Content text, " +
                "f_txt_Date text not null" +
                ");";
    }

    @Override
    public long countEvents(Context context, boolean isAbove) {
        String statement;
        if (isAbove)
            statement = "f_int_Type >= ?";
        else
            statement = "f_int_Type < ?";

        // The threshold is bound as a string, and the integer affinity of f_int_Type makes the
        // comparison numeric.
        return countRows(context, getTableName(), statement, new String[]{String.valueOf(EventType.getThreshold())});
    }

    private StatisticsRecord buildRecord(String content, EventType eventType) {
        return createRecord(new Date(), content, eventType);
    }

    private StatisticsRecord createRecord(Date date, String content, EventType eventType) {
        return new StatisticsRecord(formatDate(date), content, eventType.getCode());
    }

    private String formatDate(Date date) {
        return DateUtils.formatDateDefault(date);
    }

    /**
     * Produces [action, [args...]], with "" when action is null. For example action "A" and args
     * {"1","2"} give ["A",["1","2"]]. args must be non-null because toJsonArray iterates it.
     */
    private String toJsonParams(String action, String[] args) {
        JSONArray arr = new JSONArray();
        if (action != null)
            arr.put(action);
        else
            arr.put("");

        arr.put(toJsonArray(args));
        return arr.toString();
    }

    private JSONArray toJsonArray(String[] args) {
        JSONArray arr = new JSONArray();
        for (String e : args)
            arr.put(e);
        return arr;
    }

    /**
     * Unlike toJsonArray, an empty args array yields "" instead of "[]".
     */
    private String toJsonOrEmpty(String[] args) {
        String result = "";
        if (args.length > 0) {
            JSONArray arr = new JSONArray();
            for (String e : args)
                arr.put(e);

            result = arr.toString();
        }
        return result;
    }

    private String locationToJson(LocationRecord loc, boolean hasDistance) {
        // For example 12.7 becomes 12 + 0.11 = 12.11 as a float when hasDistance is true;
        // otherwise 12.7 is kept.
        float acc = loc.getAccuracy();
        // flagged entries store the truncated accuracy with a .11 fraction
        if (hasDistance)
            acc = (float) ((int) loc.getAccuracy()) + 0.11F;

        // Content is [latitude, longitude, accuracy], each converted with String.valueOf.
        return toJsonOrEmpty(new String[]{String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()), String.valueOf(acc)});
    }

    /**
     * The && chain stops at the first false, so enforceLimit runs only when both config flags are
     * true. enforceLimit may count rows, insert an alert or delete rows.
     */
    private boolean canLog(Context context, TimedValue<Boolean> key, EventType type) {
        return (
                ServiceContainer.getInstance().getConfigStore().getBooleanConfig(context, KLConstants.cW) &&
                        ServiceContainer.getInstance().getConfigStore().getBooleanConfig(context, key) &&
                        enforceLimit(context, type)
        );
    }

    /**
     * Compares the row count of the event's group with the configured limit. At exactly the limit
     * it refuses and inserts one alert row of the same type. Once stored, that row pushes the
     * count above the limit, so later calls take the other branch. Above the limit it refuses
     * unless a positive extra threshold is exceeded; then the whole group is deleted and the write
     * allowed. Example: limit 100 and threshold 20 with count 121 clear the group, while count 110
     * only refuses.
     */
    private boolean enforceLimit(Context context, EventType type) {
        boolean doWrite = true;
        int limit = ServiceContainer.getInstance().getConfigStore().getIntConfig(context, KLConstants.cX);
        long numRows = countEvents(context, type.isAboveThreshold());
        if (numRows == limit) {
            doWrite = false;
            insertRow(context, getTableName(), buildRecord(toJsonParams("ALERT_DB_STA_MAX_REACHED", new String[]{String.valueOf(limit), String.valueOf(numRows), type.name()}), type));
        } else if (numRows > limit) {
            doWrite = false;
            int threshold = ServiceContainer.getInstance().getConfigStore().getIntConfig(context, KLConstants.eW);
            if (threshold > 0 && numRows > limit + threshold) {
                String thresholdStatement = "f_int_Type";
                if (type.isAboveThreshold())
                    thresholdStatement += " >= ?";
                else
                    thresholdStatement += " < ?";
                // Deletes every row of this group, not just the excess.
                deleteRows(context, getTableName(), thresholdStatement, new String[]{String.valueOf(EventType.getThreshold())});
                doWrite = true;
            }
        }
        return doWrite;
    }

    @Override
    public boolean recordCustomEvent(Context context, String action, String[] args, TimedValue<Boolean> key) {
        EventType type = EventType.CUSTOM;
        return (
                canLog(context, key, type) &&
                        insertRow(context, getTableName(), buildRecord(toJsonParams(action, args), type)) != -1
        );
    }

    @Override
    public boolean recordAppLaunch(Context context, Date date) {
        boolean saveResult = true;
        EventType type = EventType.APP_LAUNCH;
        // Content is [date, latitude, longitude]. The result is false when logging is refused or
        // the insert fails.
        if (canLog(context, KLConstants.gD, type)) {
            LocationRecord loc = ServiceContainer.getInstance().getLocationStore().getLatestLocation(context);
            // -6488 stands in for both coordinates when no location is known
            if (loc == null) {
                if (insertRow(context, getTableName(), buildRecord(toJsonOrEmpty(new String[]{formatDate(date), String.valueOf(-6488), String.valueOf(-6488)}), type)) == -1)
                    saveResult = false;
            } else if (insertRow(context, getTableName(), buildRecord(toJsonOrEmpty(new String[]{formatDate(date), String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude())}), type)) == -1)
                saveResult = false;
        } else
            saveResult = false;
        return saveResult;
    }

    @Override
    public boolean recordUserEvent(Context context, String action, String[] args, boolean blocked) {
        EventType type;

        // blocked chooses USER_EVENT_FORCE instead of USER_EVENT; both are gated by the same
        // config flag.
        if (blocked)
            type = EventType.USER_EVENT_FORCE;
        else
            type = EventType.USER_EVENT;

        return (
                canLog(context, KLConstants.gG, type) &&
                        insertRow(context, getTableName(), buildRecord(toJsonParams(action, args), type)) != -1
        );
    }

    @Override
    public boolean recordImmediateOpen(Context context, String[] args, TimedValue<Boolean> key) {
        // Here an empty args array stores "[]", unlike toJsonOrEmpty.
        EventType type = EventType.IMM_OPEN;
        return (
                canLog(context, key, type) &&
                        insertRow(context, getTableName(), buildRecord(toJsonArray(args).toString(), type)) != -1
        );
    }

    @Override
    public boolean recordLocation(Context context, Date date, LocationRecord loc, boolean hasDistance) {
        EventType type = EventType.LOCATION;
        // A null loc returns false before any config lookup or count. The caller's date is stored,
        // not the current time.
        return (
                loc != null &&
                        canLog(context, KLConstants.gE, type) &&
                        insertRow(context, getTableName(), createRecord(date, locationToJson(loc, hasDistance), type)) != -1
        );
    }

    @Override
    public long clearEvents(Context context) {
        return deleteRows(context, getTableName(), null, null);
    }

    @Override
    public boolean deleteEvents(Context context, ArrayList<StatisticsRecord> records) {
        // Deletion continues past failures. The result is true only when every record was deleted,
        // and also for a null or empty list, since 0 equals 0.
        boolean result = false;
        if (records != null) {
            int count = 0;
            for (StatisticsRecord next : records) {
                if (deleteEntity(context, getTableName(), next))
                    count++;
            }
            if (count == records.size())
                result = true;
        } else
            result = true;
        return result;
    }

    @Override
    public ArrayList<StatisticsRecord> loadEvents(Context context, boolean above) {
        ArrayList<StatisticsRecord> staList = new ArrayList<>();
        // Row cap from config: 0 loads nothing, a positive value becomes the LIMIT clause, and a
        // negative value loads the whole group.
        long length = ServiceContainer.getInstance().getConfigStore().getLongConfig(context, KLConstants.dg);
        if (length != 0) {
            String statement = "(f_int_Type";
            if (above)
                statement += " >= ?)";
            else
                statement += " < ?)";
            String limitStatement = null;
            if (length > 0)
                limitStatement = String.valueOf(length);
            staList.addAll(queryRows(context, getTableName(), statement, new String[]{String.valueOf(EventType.getThreshold())}, limitStatement));
        }
        return staList;
    }

    @Override
    protected String[] columnNames() {
        return new String[]{
                idColumnName(),
                "f_int_Type",
                "f_txt_Content",
                "f_txt_Date"
        };
    }

    @Override
    protected StatisticsRecord fromCursor(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent from
        // the cursor.
        long dbId = c.getLong(c.getColumnIndexOrThrow(idColumnName()));
        String date = c.getString(c.getColumnIndexOrThrow("f_txt_Date"));
        String value = c.getString(c.getColumnIndexOrThrow("f_txt_Content"));
        int type = c.getInt(c.getColumnIndexOrThrow("f_int_Type"));

        return new StatisticsRecord(dbId, date, value, type);
    }
}
