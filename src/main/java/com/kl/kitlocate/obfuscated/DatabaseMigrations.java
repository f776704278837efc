/*
 * Holds the schema and data migration steps that KitLocateDbHelper.onUpgrade runs against an open
 * SQLiteDatabase. Each step issues SQL directly and none opens a transaction or closes the
 * database. Column steps alter a table in place. Rebuild steps drop a table, recreate it and lose
 * its rows. The geofence step copies rows through a temporary table. The two content steps walk
 * statistics rows with a cursor, rewrite each row's content into a JSON array, then update that
 * row by id, or delete it when the new content is null. isColumnMissing lets onUpgrade apply
 * column steps only where a column is absent.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kl.kitlocate.shared.KLConstants;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Collection of database migration functions.
 *
 * <p>Contains static methods to migrate and update the database schema
 * across database versions, handling tables and columns accordingly.</p>
 *
 */

public class DatabaseMigrations {

    /**
     * Splits content on splitMarker and returns the pieces as JSON array text, or null when
     * content is null. String.split treats the marker as a regex and drops trailing empty pieces.
     * With addEmpty the array is padded with empty strings to at least two elements, so "a!==!==b"
     * gives ["a","b"], "a" gives ["a",""] and "" gives ["",""].
     */
    private static String splitContent(String content, String splitMarker, boolean addEmpty) {
        String newContent = null;
        if (content != null) {
            JSONArray newArray = new JSONArray();
            String[] fields = content.split(splitMarker);
            for (String field : fields) {
                newArray.put(field);
            }

            if (addEmpty) {
                while (newArray.length() < 2) {
                    newArray.put("");
                }
            }

            newContent = newArray.toString();

        }

        return newContent;
    }

    /**
     * Parses content as a JSON array and replaces its second element with that element split on
     * the ±-±-±- marker. The result is stored as JSON text, not as a nested array, so
     * ["X","p1±-±-±-p2"] becomes ["X","[\"p1\",\"p2\"]"]. Returns null for null content, or when
     * parsing or reading element 1 throws.
     */
    private static String reformatContent(String content) {
        String newContent = null;
        if (content != null) {
            try {
                JSONArray array = new JSONArray(content);
                String params = array.getString(1);
                params = splitContent(params, "±-±-±-", false);
                if (params != null) {
                    array.put(1, params);
                    newContent = array.toString();
                }
            } catch (JSONException e) {
                // unparsable content yields null, so the row is deleted
            }
        }

        return newContent;
    }

    /**
     * Rebuilds the geofence table through FEN_TEMP, and the order matters. Rows must be copied
     * before the old table is dropped, and the rename needs the original name to be free.
     */
    static void migrateV5(SQLiteDatabase db) {
        createTempFenceTable(db);
        copyFenceRows(db);
        dropFenceTable(db);
        renameTempToFence(db);
    }

    /**
     * Rewrites every statistics row's content from the !==!== delimited form into a JSON array of
     * at least two elements. A row whose content is null is deleted.
     */
    static void migrateContentFormat(SQLiteDatabase db) {
        Cursor cursor = db.query(
                StatisticsTable.getTableName(),
                new String[] {StatisticsTable.idColumnName(), "f_txt_Content"},
                null,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            // The result of moveToFirst is not checked. On an empty cursor getCount is 0, so the
            // loop body never runs.
            cursor.moveToFirst();
            long id;
            String content;
            // One ContentValues is reused, and each pass overwrites its single f_txt_Content entry
            // before the update.
            ContentValues row = new ContentValues();

            for (int c = 0; c < cursor.getCount(); c++) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(StatisticsTable.idColumnName()));
                content = cursor.getString(cursor.getColumnIndexOrThrow("f_txt_Content"));
                content = splitContent(content, "!==!==", true);

                if (content != null) {
                    row.put("f_txt_Content", content);
                    db.update(
                            StatisticsTable.getTableName(),
                            row,
                            StatisticsTable.idColumnName() + " = ?",
                            new String[] {String.valueOf(id)}
                    );
                } else {
                    db.delete(
                            StatisticsTable.getTableName(),
                            StatisticsTable.idColumnName() + " = ?",
                            new String[] {String.valueOf(id)}
                    );
                }

                // The loop is bounded by both getCount and moveToNext, so it stops after the last
                // row either way.
                if (!cursor.moveToNext()) {
                    break;
                }
            }

            cursor.close();
        }
    }

    /**
     * Works like migrateContentFormat, but only on rows whose f_int_Type equals EventType.CUSTOM's
     * code, 400, and it rewrites the second element through reformatContent. Rows whose content
     * does not parse or has no second element are deleted.
     */
    static void migrateCustomContent(SQLiteDatabase db) {
        Cursor cursor = db.query(
                StatisticsTable.getTableName(),
                new String[] {StatisticsTable.idColumnName(), "f_txt_Content"},
                "f_int_Type = " + EventType.CUSTOM.getCode(),
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            cursor.moveToFirst();
            long id;
            String content;
            ContentValues row = new ContentValues();

            for (int c = 0; c < cursor.getCount(); c++) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(StatisticsTable.idColumnName()));
                content = cursor.getString(cursor.getColumnIndexOrThrow("f_txt_Content"));
                content = reformatContent(content);

                if (content != null) {
                    row.put("f_txt_Content", content);
                    db.update(
                            StatisticsTable.getTableName(),
                            row,
                            StatisticsTable.idColumnName() + " = ?",
                            new String[] {String.valueOf(id)}
                    );
                } else {
                    db.delete(
                            StatisticsTable.getTableName(),
                            StatisticsTable.idColumnName() + " = ?",
                            new String[] {String.valueOf(id)}
                    );
                }

                if (!cursor.moveToNext()) {
                    break;
                }
            }

            cursor.close();
        }
    }

    /**
     * Adds f_int_IsUserSettings to the local settings table, where existing rows start as NULL. It
     * then sets 1 on the rows whose id equals one of the getTime() results of the 25
     * KLConstants.USER_SETTING values. Rows outside that list keep NULL, not 0.
     */
    static void addUserSettingsColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + LocalSettingsTable.getTableName() + " ADD COLUMN f_int_IsUserSettings integer;");
        db.execSQL("UPDATE " + LocalSettingsTable.getTableName() + " SET f_int_IsUserSettings = 1 WHERE " + LocalSettingsTable.idColumnName() + " IN (" + String.valueOf(KLConstants.USER_SETTING_1.getTime()) +
                "," + KLConstants.USER_SETTING_2.getTime() +
                "," + KLConstants.USER_SETTING_3.getTime() +
                "," + KLConstants.USER_SETTING_4.getTime() +
                "," + KLConstants.USER_SETTING_5.getTime() +
                "," + KLConstants.USER_SETTING_6.getTime() +
                "," + KLConstants.USER_SETTING_7.getTime() +
                "," + KLConstants.USER_SETTING_8.getTime() +
                "," + KLConstants.USER_SETTING_9.getTime() +
                "," + KLConstants.USER_SETTING_10.getTime() +
                "," + KLConstants.USER_SETTING_11.getTime() +
                "," + KLConstants.USER_SETTING_12.getTime() +
                "," + KLConstants.USER_SETTING_13.getTime() +
                "," + KLConstants.USER_SETTING_14.getTime() +
                "," + KLConstants.USER_SETTING_15.getTime() +
                "," + KLConstants.USER_SETTING_16.getTime() +
                "," + KLConstants.USER_SETTING_17.getTime() +
                "," + KLConstants.USER_SETTING_18.getTime() +
                "," + KLConstants.USER_SETTING_19.getTime() +
                "," + KLConstants.USER_SETTING_20.getTime() +
                "," + KLConstants.USER_SETTING_21.getTime() +
                "," + KLConstants.USER_SETTING_22.getTime() +
                "," + KLConstants.USER_SETTING_23.getTime() +
                "," + KLConstants.USER_SETTING_24.getTime() +
                "," + KLConstants.USER_SETTING_25.getTime() +
                ");");
    }

    /**
     * Uses a plain DROP TABLE without IF EXISTS, so the location table must exist; onUpgrade runs
     * onCreate before this, which creates it.
     */
    static void dropLocationTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + LocationTable.getTableName());
    }

    /**
     * Reports whether column is absent from table by reading the column names of a SELECT * LIMIT
     * 1 result. The names come from the statement, so this also works on an empty table. The table
     * must exist or rawQuery throws, and the cursor is closed in finally even when the check
     * throws.
     */
    static boolean isColumnMissing(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);

        try {
            return cursor.getColumnIndex(column) == -1;

        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the network operator, network type and signal strength columns to the location table;
     * existing rows get NULL in all three.
     */
    static void addColumnsV8(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + LocationTable.getTableName() + " ADD COLUMN " + LocationTable.networkOperatorColumn + " text;");
        db.execSQL("ALTER TABLE " + LocationTable.getTableName() + " ADD COLUMN " + LocationTable.networkTypeColumn + " text;");
        db.execSQL("ALTER TABLE " + LocationTable.getTableName() + " ADD COLUMN " + LocationTable.signalStrengthColumn + " integer;");
    }

    /**
     * Has no body, so the version 9 step in onUpgrade changes nothing.
     */
    static void upgradeV9() {
    }

    /**
     * Has no body, so the version 10 step in onUpgrade changes nothing.
     */
    static void upgradeV10() {
    }

    /**
     * Drops the Tur table and recreates it from TurTable's current SQL, which discards all its
     * rows. It then rebuilds the selection table too, so both tables lose their data.
     */
    static void rebuildMotionTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + TurTable.getTableName());
        db.execSQL(TurTable.getCreateTableSql());
        rebuildTable(db);
    }

    /**
     * Adds the flags column as integer NOT NULL DEFAULT 0. SQLite allows a NOT NULL column to be
     * added only with a non-null default, and every existing geofence row gets 0.
     */
    static void addFlagsColumn(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + GeofenceTable.getTableName() + " ADD "
                        + GeofenceTable.flagsColumn + " integer not null DEFAULT(0)");
    }

    /**
     * Drops and recreates the selection table from its current SQL, so every existing row is lost.
     */
    static void rebuildTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + SelectionTable.getTableName());
        db.execSQL(SelectionTable.getCreateTableSql());
    }

    /**
     * Creates FEN_TEMP with the geofence columns in the order copyFenceRows lists them. Because of
     * IF NOT EXISTS, a leftover FEN_TEMP is reused as it stands. The table has no flags column;
     * onUpgrade adds one later through addFlagsColumn when it is missing.
     */
    private static void createTempFenceTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists FEN_TEMP (" +
                GeofenceTable.idColumnName() + " integer primary key autoincrement, " +
                GeofenceTable.serverUniqueIdColumn + " text not null, " +
                GeofenceTable.userUniqueIdColumn + " text not null, " +
                GeofenceTable.groupColumn + " text not null, " +
                GeofenceTable.additionalInfoColumn + " text not null, " +
                GeofenceTable.typeColumn + " integer not null, " +
                GeofenceTable.latitudeColumn + " float not null, " +
                GeofenceTable.longitudeColumn + " float not null, " +
                GeofenceTable.radiusPushColumn + " float not null, " +
                GeofenceTable.radiusNearColumn + " float not null, " +
                GeofenceTable.inVerificationsColumn + " integer not null, " +
                GeofenceTable.inVerificationTimeColumn + " integer not null, " +
                GeofenceTable.outVerificationsColumn + " integer not null, " +
                GeofenceTable.outVerificationTimeColumn + " integer not null, " +
                GeofenceTable.inCounterColumn + " text not null, " +
                GeofenceTable.outCounterColumn + " text not null, " +
                GeofenceTable.intermediateCounterColumn + " integer not null, " +
                GeofenceTable.disposalColumn + " integer not null, " +
                GeofenceTable.selfDisposalDateColumn + " integer not null, " +
                GeofenceTable.triggerColumn + " integer not null, " +
                GeofenceTable.triggerDefaultValueColumn + " integer not null, " +
                GeofenceTable.receivedColumn + " integer not null);"
        );
    }

    /**
     * Copies every geofence row into FEN_TEMP without the id column, so rows get new autoincrement
     * ids instead of keeping their old ones. The two column lists are positional: each selected
     * expression fills the insert column at the same place.
     */
    private static void copyFenceRows(SQLiteDatabase db) {
        db.execSQL("INSERT INTO FEN_TEMP (" +
                GeofenceTable.serverUniqueIdColumn + " , " +
                GeofenceTable.userUniqueIdColumn + " , " +
                GeofenceTable.groupColumn + " , " +
                GeofenceTable.additionalInfoColumn + " , " +
                GeofenceTable.typeColumn + " , " +
                GeofenceTable.latitudeColumn + " , " +
                GeofenceTable.longitudeColumn + " , " +
                GeofenceTable.radiusPushColumn + " , " +
                GeofenceTable.radiusNearColumn + " , " +
                GeofenceTable.inVerificationsColumn + " , " +
                GeofenceTable.inVerificationTimeColumn + " , " +
                GeofenceTable.outVerificationsColumn + " , " +
                GeofenceTable.outVerificationTimeColumn + " , " +
                GeofenceTable.inCounterColumn + " , " +
                GeofenceTable.outCounterColumn + " , " +
                GeofenceTable.intermediateCounterColumn + " , " +
                GeofenceTable.disposalColumn + " , " +
                GeofenceTable.selfDisposalDateColumn + " , " +
                GeofenceTable.triggerColumn + " , " +
                GeofenceTable.triggerDefaultValueColumn + " , " +
                GeofenceTable.receivedColumn +
                ") SELECT " +
                GeofenceTable.serverUniqueIdColumn + " , " +
                GeofenceTable.userUniqueIdColumn + " , " +
                GeofenceTable.groupColumn + " , " +
                GeofenceTable.additionalInfoColumn + " , " +
                GeofenceTable.typeColumn + " , " +
                GeofenceTable.latitudeColumn + " , " +
                GeofenceTable.longitudeColumn + " , " +
                GeofenceTable.radiusPushColumn + " , " +
                GeofenceTable.radiusNearColumn + " , " +
                GeofenceTable.inVerificationsColumn + " , " +
                GeofenceTable.inVerificationTimeColumn + " , " +
                GeofenceTable.outVerificationsColumn + " , " +
                GeofenceTable.outVerificationTimeColumn + " , '' , '' , " + // empty inCounter and outCounter
                GeofenceTable.intermediateCounterColumn + " , " +
                GeofenceTable.disposalColumn + " , " +
                GeofenceTable.selfDisposalDateColumn + " , " +
                GeofenceTable.triggerColumn + " , " +
                GeofenceTable.triggerDefaultValueColumn + " , " +
                GeofenceTable.receivedColumn +
                " FROM " + GeofenceTable.getTableName()
        );
    }

    /**
     * Must run after dropFenceTable, because the rename fails while a table with the geofence name
     * still exists.
     */
    private static void renameTempToFence(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE FEN_TEMP RENAME TO " + GeofenceTable.getTableName());
    }

    /**
     * Deletes the original geofence table and its rows; by this point copyFenceRows has already
     * moved the rows into FEN_TEMP.
     */
    private static void dropFenceTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + GeofenceTable.getTableName());
    }

}
