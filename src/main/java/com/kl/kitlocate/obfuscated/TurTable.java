/*
 * Maps TurRecord objects to rows of the Tur table. Static methods give the table name and the
 * create SQL that KitLocateDbHelper and DatabaseMigrations run. Instance methods hand storage and
 * lookup to BaseTable helpers, supplying the column list and the cursor and row conversions.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stores one row per TurRecord. Fields map by position: locationFlags, locationTime, motionFlags and motionTime go
 * to the four f_int columns in order.
 */
public class TurTable extends BaseTable<TurRecord> implements TurStore {

    public static String getIdColumn() {
        return "_id";
    }

    public static String getTableName() {
        return "KitLocateTurTable";
    }

    public static String getCreateTableSql() {
        return "create table if not exists " + getTableName() + " ("
                + primaryKeyDefinition(false)
                + "f_int_locationFlags integer not null, "
                + "f_int_locationTime integer not null, "
                + "f_int_motionFlags integer not null, "
                + "f_int_motionTime integer not null"
                + ");";
    }

    @Override
    public boolean storeRecord(Context context, TurRecord record) {
        // Reports success only when insertRow returns something other than -1.
        return insertRow(context, getTableName(), record) != -1;
    }

    @Override
    public TurRecord findRecord(Context context, long recordId) {
        return findById(context, getTableName(), recordId);
    }

    @Override
    protected TurRecord fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    protected TurRecord readEntity(Cursor cursor) {
        // Finds columns by name with getColumnIndexOrThrow, so a cursor lacking any of the five,
        // such as one from a table without f_int_motionTime, throws IllegalArgumentException.
        return new TurRecord(
                cursor.getLong(cursor.getColumnIndexOrThrow(getIdColumn())),
                cursor.getInt(cursor.getColumnIndexOrThrow("f_int_locationFlags")),
                cursor.getLong(cursor.getColumnIndexOrThrow("f_int_locationTime")),
                cursor.getInt(cursor.getColumnIndexOrThrow("f_int_motionFlags")),
                cursor.getLong(cursor.getColumnIndexOrThrow("f_int_motionTime"))
        );
    }

    protected ContentValues toContentValues(TurRecord model) {
        ContentValues row = new ContentValues();

        // Puts the record's id into the row together with the four data columns.
        row.put(getIdColumn(), model.getId());
        row.put("f_int_locationFlags", model.locationFlags);
        row.put("f_int_locationTime", model.locationTime);
        row.put("f_int_motionFlags", model.motionFlags);
        row.put("f_int_motionTime", model.motionTime);

        return row;
    }

    @Override
    protected String[] columnNames() {
        // Lists all five columns that readEntity reads; dropping one would make readEntity throw.
        return new String[] {
                getIdColumn(),
                "f_int_locationFlags",
                "f_int_locationTime",
                "f_int_motionFlags",
                "f_int_motionTime"
        };
    }

}
