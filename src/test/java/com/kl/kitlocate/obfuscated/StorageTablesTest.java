/*
 * Tests the SQLite-backed stores: location entries kept by id, insert-or-replace of geofences and
 * records, config defaults, and schema migrations from older versions up to 14. Each test gets a
 * new ScopedStorage over the Robolectric application. Migration tests build old-schema tables by
 * hand, either in memory or at the SDK's own database path, then let the helper or the migration
 * code upgrade them. location() builds the GPS fix with 10 m accuracy and the current wall-clock
 * time that other test classes in this package reuse.
 */
package com.kl.kitlocate.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.shared.KLConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTablesTest {
    private Application app;
    private ScopedStorage storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = new ScopedStorage(app);
    }

    @Test
    public void locationEntriesAreKeptByIdWithoutTouchingTheCallersValue() {
        KLLocationValue fix = new KLLocationValue(app, location(45.46, 9.19), false);
        // The same value is stored as entry 3001 and as the latest location, which is why the
        // record count below is 2.
        assertTrue(storage.updateLocationEntry(3001L, fix));
        assertTrue(ServiceContainer.getInstance().getLocationStore().saveLatestLocation(app, fix.getData()));

        // The caller's value still has id −1 after both saves, so saving gives the stored row an
        // id without writing it back into the value.
        assertEquals(-1L, fix.getId());
        assertTrue(storage.loadLocationValue(3001L, null).isEqual(fix));
        assertTrue(storage.loadLatestLocation(null).isEqual(fix));
        assertEquals(2, storage.getRecordCount());
        assertTrue(storage.deleteLocationEntry(3001L));
        // A deleted entry loads as a value that reports no location, not as null.
        assertFalse(storage.loadLocationValue(3001L, null).isLocationFound());
    }

    @Test
    public void insertOrReplaceGivesNewRowsAnIdAndReplacesRowsWithTheirId() {
        KLGeofence geofence = new KLGeofence(45.46f, 9.19f, 150f, KLGeofence.Type.IN).setIDUser("home");
        long id = storage.saveGeofence(geofence);
        assertTrue(id > 0);
        assertEquals("home", storage.findGeofenceById(id).getIDUser());

        TurStore records = ServiceContainer.getInstance().getRecordStore();
        // Both records use key 7, so the second replaces the first: the reads below return its 3
        // and 400.
        assertTrue(records.storeRecord(app, new TurRecord(7, 1, 100L, 2, 200L)));
        assertTrue(records.storeRecord(app, new TurRecord(7, 3, 300L, 4, 400L)));
        assertEquals(3, records.findRecord(app, 7).locationFlags);
        assertEquals(400L, records.findRecord(app, 7).motionTime);
        // A key with no row gives null.
        assertNull(records.findRecord(app, 8));

        ConfigReader config = ServiceContainer.getInstance().getConfigStore();
        // With no stored row the default given in the TimedValue comes back; after saving, the
        // string "1234" is read as the long 1234.
        assertEquals(60000L, config.getLongConfig(app, new TimedValue<>(9004L, 60000L)));
        assertTrue(config.saveConfig(app, 9004L, "1234"));
        assertEquals(1234L, config.getLongConfig(app, new TimedValue<>(9004L, 60000L)));
    }

    @Test
    public void upgradeFromVersion2ReplacesTheOldGeofenceTable() {
        // An in-memory database holding only a version-2 geofence table with two columns.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table " + GeofenceTable.getTableName() + " (_id integer primary key, f_txt_Name text)");
        // Calls the upgrade step directly from 2 to 3, without opening the SDK's database file.
        new KitLocateDbHelper(app).onUpgrade(db, 2, 3);
        assertFalse(DatabaseMigrations.isColumnMissing(db, GeofenceTable.getTableName(), GeofenceTable.serverUniqueIdColumn));
        db.close();
    }

    @Test
    public void upgradeFromVersion7KeepsTheRowsAndBringsEachTableToTheCurrentSchema() {
        // Builds a version-7 database file at the SDK's path; the storage opens it on first access
        // and its open helper upgrades it, as SQLiteOpenHelper does when the stored version is
        // lower.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(KitLocateDbHelper.DATABASE_NAME), null);
        old.execSQL("create table " + StatisticsTable.getTableName() + " (_id integer primary key autoincrement, f_int_Type integer not null, f_txt_Content text, f_txt_Date text not null)");
        old.execSQL("create table " + LocationTable.getTableName() + " (_id integer primary key, f_txt_Time text, f_txt_ReceivedTime text, f_int_Flags integer not null, f_int_Timestamp integer not null, f_flt_Latitude float not null, f_flt_Longitude float not null, f_flt_Accuracy float not null, f_flt_Speed float not null, f_txt_Provider text)");
        old.execSQL("create table " + LocalSettingsTable.getTableName() + " (_id integer primary key, f_txt_Value text)");
        old.execSQL("create table " + TurTable.getTableName() + " (_id integer primary key, f_int_locationFlags integer not null)");
        old.execSQL("create table " + SelectionTable.getTableName() + " (_id integer primary key)");
        ContentValues custom = new ContentValues();
        custom.put("f_int_Type", EventType.CUSTOM.getCode());
        // Content whose second element joins two values with the old separator; the assertion at
        // the end shows its upgraded form.
        custom.put("f_txt_Content", "[\"FUN_X\",\"a±-±-±-b\"]");
        custom.put("f_txt_Date", "20200101120000+0000");
        old.insert(StatisticsTable.getTableName(), null, custom);
        old.execSQL("insert into " + LocationTable.getTableName() + " values (3001, null, null, 0, 5, 45.5, 9.5, 20, 0, 'gps')");
        old.execSQL("insert into " + LocalSettingsTable.getTableName() + " values (" + KLConstants.USER_SETTING_1.getTime() + ", 'x')");
        // Marks the file as version 7, the version the upgrade path starts from.
        old.setVersion(7);
        old.close();

        // This first read through the storage opens the file and runs the upgrade; the location
        // row must survive it.
        assertEquals(45.5f, storage.loadLocationValue(3001L, null).getLatitude(), 0f);
        assertEquals("x", storage.getStringPref(new TimedValueBase<>(KLConstants.USER_SETTING_1.getTime(), "")));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(KitLocateDbHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(14, db.getVersion());
            // The custom event's second element now holds the two values as an escaped JSON array.
            assertEquals("[\"FUN_X\",\"[\\\"a\\\",\\\"b\\\"]\"]", single(db, "select f_txt_Content from " + StatisticsTable.getTableName() + " where _id = 1"));
            // The setting row inserted above is flagged as a user setting after the upgrade.
            assertEquals("1", single(db, "select f_int_IsUserSettings from " + LocalSettingsTable.getTableName()));
            assertFalse(DatabaseMigrations.isColumnMissing(db, TurTable.getTableName(), "f_int_motionTime"));
            assertFalse(DatabaseMigrations.isColumnMissing(db, SelectionTable.getTableName(), "f_int_Flags"));
            // The upgrade logs a statistics row of its own, the second row after the custom event.
            assertTrue(single(db, "select f_txt_Content from " + StatisticsTable.getTableName() + " where _id = 2").startsWith("[\"ALERT_DB_UPGRADE\""));
        } finally {
            db.close();
        }
    }

    @Test
    public void theVersion5RebuildKeepsTheGeofencesUnderTheIdColumn() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(GeofenceTable.getCreateTableSql());
        // The row is inserted with id 7; the query below finds it under id 1, so the rebuild
        // renumbers the rows while keeping their data.
        db.execSQL("insert into " + GeofenceTable.getTableName() + " values (7, 's', 'home', 'g', '', 1, 45.5, 9.5, 150, 300, 0, 0, 0, 0, '', '', 0, 0, 0, 0, 0, 0, 0)");
        DatabaseMigrations.migrateV5(db);
        assertEquals("home", single(db, "select " + GeofenceTable.userUniqueIdColumn + " from " + GeofenceTable.getTableName() + " where " + GeofenceTable.idColumnName() + " = 1"));
        db.close();
    }

    /**
     * Returns the first column of the first row; moveToFirst's result is not checked, so an empty
     * result fails in getString instead of returning null.
     */
    private static String single(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
