/*
 * Opens the KitLocateDatabase file, creates its seven tables and brings older stored versions up
 * to date. onUpgrade either wipes a version 1 database, or runs onCreate and then the
 * DatabaseMigrations steps in a fixed order. Those steps are chosen partly by the version range
 * crossed and partly by columns found missing. Every upgrade ends with onCreate and a statistics
 * row recording the old and new versions.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import org.json.JSONArray;

public class KitLocateDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "KitLocateDatabase";
    /**
     * A stored version lower than this value triggers onUpgrade, and each newVersion >= n check
     * there compares against it.
     */
    public static final int DATABASE_VERSION = 14;

    public KitLocateDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    /**
     * IF EXISTS lets this run even when some of the tables are absent.
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL(dropTableSql(GeofenceTable.getTableName()));
        db.execSQL(dropTableSql(StatisticsTable.getTableName()));
        db.execSQL(dropTableSql(LocationTable.getTableName()));
        db.execSQL(dropTableSql(KeyValueTable.getTableName()));
        db.execSQL(dropTableSql(LocalSettingsTable.getTableName()));
        db.execSQL(dropTableSql(TurTable.getTableName()));
        db.execSQL(dropTableSql(SelectionTable.getTableName()));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GeofenceTable.getCreateTableSql());
        db.execSQL(StatisticsTable.getCreateTableSql());
        db.execSQL(LocationTable.getCreateTableSql());
        db.execSQL(KeyValueTable.getCreateTableSql());
        db.execSQL(LocalSettingsTable.getCreateTableSql());
        db.execSQL(TurTable.getCreateTableSql());
        db.execSQL(SelectionTable.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal versions skip every migration but still reach onCreate and logUpgrade below.
        if (oldVersion == newVersion) {
            //Nothing to be done
        } else if (oldVersion == 1) {
            // Version 1 data is discarded, and the onCreate after the branch recreates the tables
            // empty.
            dropAllTables(db);
        } else {
            // Creates any missing table first, so the migrations and isColumnMissing checks below
            // have a table to query.
            onCreate(db);

            if (newVersion >= 3 && oldVersion < 3) {
                // drops the old geofence table and recreates it, so the column checks below find it
                db.execSQL(dropTableSql(GeofenceTable.getTableName()));
                db.execSQL(GeofenceTable.getCreateTableSql());
            }

            if (newVersion >= 5 && oldVersion < 5) {
                DatabaseMigrations.migrateV5(db);
                DatabaseMigrations.dropLocationTable(db);
            }

            // This column check and the ones below run whatever the version range, so they add the
            // column from any starting version where it is absent.
            if (DatabaseMigrations.isColumnMissing(db, LocalSettingsTable.getTableName(), "f_int_IsUserSettings")) {
                DatabaseMigrations.addUserSettingsColumn(db);
            }

            if (newVersion >= 7 && oldVersion < 7) {
                DatabaseMigrations.migrateContentFormat(db);
            }

            if (newVersion >= 8 && oldVersion < 8) {
                DatabaseMigrations.addColumnsV8(db);
            }

            if (newVersion >= 9 && oldVersion < 9) {
                DatabaseMigrations.upgradeV9();
            }

            if (newVersion >= 10 && oldVersion < 10) {
                DatabaseMigrations.upgradeV10();
            }

            // The Tur table is rebuilt when either table lacks f_int_motionTime or the upgrade
            // crosses version 11. rebuildMotionTable also rebuilds the selection table, so both
            // lose their rows.
            if (DatabaseMigrations.isColumnMissing(db, TurTable.getTableName(), "f_int_motionTime") ||
                    DatabaseMigrations.isColumnMissing(db, SelectionTable.getTableName(), "f_int_motionTime") ||
                    (newVersion >= 11 && oldVersion < 11)) {
                DatabaseMigrations.rebuildMotionTable(db);
            }

            if (DatabaseMigrations.isColumnMissing(db, GeofenceTable.getTableName(), GeofenceTable.flagsColumn)) {
                DatabaseMigrations.addFlagsColumn(db);
            }

            // This check comes after the rebuild above, so a selection table recreated there from
            // current SQL is seen in its new shape.
            if (DatabaseMigrations.isColumnMissing(db, SelectionTable.getTableName(), "f_int_Flags")) {
                DatabaseMigrations.rebuildTable(db);
            }

            if (newVersion >= 14 && oldVersion < 14) {
                DatabaseMigrations.migrateCustomContent(db);
            }
        }

        // Runs on every path, so tables dropped by dropAllTables exist again before logUpgrade
        // inserts into the statistics table.
        onCreate(db);

        logUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Inserts a CUSTOM (400) statistics row whose content nests the two versions as JSON text. For
     * example, old 6 and new 14 give ["ALERT_DB_UPGRADE","[\"6\",\"14\"]"], the same nesting that
     * migrateCustomContent produces. The values are concatenated into the SQL inside single
     * quotes.
     */
    private void logUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JSONArray array = new JSONArray();
        array.put("ALERT_DB_UPGRADE");

        JSONArray arrayVersions = new JSONArray();
        arrayVersions.put(String.valueOf(oldVersion));
        arrayVersions.put(String.valueOf(newVersion));
        array.put(arrayVersions.toString());

        String sql = "INSERT INTO " + StatisticsTable.getTableName() + " (f_int_Type, f_txt_Content, f_txt_Date) " +
                "VALUES (" + EventType.CUSTOM.getCode() + ", '" + array.toString() + "', '" + DateUtils.formatDateDefault(new Date()) + "')";
        db.execSQL(sql);
    }

}
