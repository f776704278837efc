/*
 * Maps LocationRecord to rows of a SQLite table and back, through BaseTable's insert, find, count
 * and delete helpers. Rows are addressed by id. updateLocation writes a copy of the record under
 * the id asked for. The latest location uses the fixed id 3002 for both save and read.
 * getCreateTableSql, columnNames, toContentValues and fromCursor must name the same columns, so
 * adding a field means changing all four.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stored locations, one row per entry id (3000 periodic reference, 3001 last found fix, ...). The
 * latest resolved location has an entry of its own. Rows are written from copies, so the
 * caller's record keeps its id.
 */
public class LocationTable extends BaseTable<LocationRecord> implements LocationStore {

    /**
     * Entry id of the latest resolved location, next to 3000 and 3001.
     */
    private static final long latestLocationId = 3002L;

    /**
     * These three names are used by the create statement and by both mappings; a change here
     * reaches all of them, while the other columns are literals.
     */
    public static String networkOperatorColumn = "f_txt_NetworkOperator";
    public static String networkTypeColumn = "f_txt_NetworkType";
    public static String signalStrengthColumn = "f_int_SignalStrength";

    public static String getTableName() {
        return "KitLocateLocTable";
    }

    public static String getCreateTableSql() {
        // "if not exists" lets this run on every open without failing on an existing table. The
        // numeric data columns are not null, while the text columns and the signal strength may be
        // null.
        return "create table if not exists " + getTableName() + " (" + primaryKeyDefinition(false)
                + "f_txt_Time text, "
                + "f_txt_ReceivedTime text, "
                + "f_int_Flags integer not null, "
                + "f_int_Timestamp integer not null, "
                + "f_flt_Latitude float not null, "
                + "f_flt_Longitude float not null, "
                + "f_flt_Accuracy float not null, "
                + "f_flt_Speed float not null, "
                + "f_txt_Provider text, "
                + networkOperatorColumn + " text, "
                + networkTypeColumn + " text, "
                + signalStrengthColumn + " integer);";
    }

    @Override
    protected String[] columnNames() {
        // Same names, in the same order, as the create statement.
        return new String[] {idColumnName(), "f_txt_Time", "f_txt_ReceivedTime", "f_int_Flags", "f_int_Timestamp", "f_flt_Latitude", "f_flt_Longitude",
                "f_flt_Accuracy", "f_flt_Speed", "f_txt_Provider", networkOperatorColumn, networkTypeColumn, signalStrengthColumn};
    }

    /**
     * Each record field goes to the column of the same meaning; time is the timestamp.
     */
    @Override
    protected ContentValues toContentValues(LocationRecord record) {
        ContentValues values = new ContentValues();
        // The id is written as an ordinary value, so the row takes whatever id the record carries;
        // updateLocation sets it first.
        values.put(idColumnName(), record.getId());
        values.put("f_txt_Time", record.getFixTime());
        values.put("f_txt_ReceivedTime", record.getReceivedTime());
        values.put("f_int_Flags", record.getFlags());
        // The numeric time goes to f_int_Timestamp, while f_txt_Time holds the fix time text.
        values.put("f_int_Timestamp", record.getTime());
        values.put("f_flt_Latitude", record.getLatitude());
        values.put("f_flt_Longitude", record.getLongitude());
        values.put("f_flt_Accuracy", record.getAccuracy());
        values.put("f_flt_Speed", record.getSpeed());
        values.put("f_txt_Provider", record.getProvider());
        values.put(networkOperatorColumn, record.getNetworkOperator());
        values.put(networkTypeColumn, record.getNetworkType());
        values.put(signalStrengthColumn, record.getSignalStrength());
        return values;
    }

    @Override
    protected LocationRecord fromCursor(Cursor cursor) {
        // Arguments follow the column order. getColumnIndexOrThrow throws IllegalArgumentException
        // when the cursor lacks a column.
        return new LocationRecord(
                cursor.getLong(cursor.getColumnIndexOrThrow(idColumnName())),
                cursor.getString(cursor.getColumnIndexOrThrow("f_txt_Time")),
                cursor.getString(cursor.getColumnIndexOrThrow("f_txt_ReceivedTime")),
                cursor.getInt(cursor.getColumnIndexOrThrow("f_int_Flags")),
                cursor.getLong(cursor.getColumnIndexOrThrow("f_int_Timestamp")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("f_flt_Latitude")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("f_flt_Longitude")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("f_flt_Accuracy")),
                cursor.getFloat(cursor.getColumnIndexOrThrow("f_flt_Speed")),
                cursor.getString(cursor.getColumnIndexOrThrow("f_txt_Provider")),
                cursor.getString(cursor.getColumnIndexOrThrow(networkOperatorColumn)),
                cursor.getString(cursor.getColumnIndexOrThrow(networkTypeColumn)),
                cursor.getInt(cursor.getColumnIndexOrThrow(signalStrengthColumn)));
    }

    @Override
    public boolean updateLocation(Context context, long id, LocationRecord locationData) {
        // Writing a copy leaves the caller's record with its own id; only the copy gets the target
        // id.
        LocationRecord row = new LocationRecord();
        row.copyFrom(locationData);
        row.setId(id);
        // Any result other than -1 from insertRow counts as success.
        return insertRow(context, getTableName(), row) != -1;
    }

    @Override
    public LocationRecord getLocationById(Context context, long id) {
        return findSingleById(context, getTableName(), id);
    }

    /**
     * Stores the latest resolved location.
     */
    @Override
    public boolean saveLatestLocation(Context context, LocationRecord locationData) {
        // For example, a record with id 3001 is stored under 3002, and the record keeps 3001.
        return updateLocation(context, latestLocationId, locationData);
    }

    @Override
    public LocationRecord getLatestLocation(Context context) {
        // Reads back the row saved under 3002 by saveLatestLocation.
        return getLocationById(context, latestLocationId);
    }

    @Override
    public boolean deleteLocation(Context context, long id) {
        return deleteById(context, getTableName(), id);
    }

    @Override
    public int getLocationCount(Context context) {
        // A null selection counts every row, the fixed entries included, and the long count is
        // narrowed to int.
        return (int) countRows(context, getTableName(), null, null);
    }
}
