package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * SQLite base of the record tables. Every operation opens the shared database through
 * DatabaseManagerHolder and closes it again; errors are reported there and give the "nothing
 * done" result (-1, false, null or the rows read so far).
 */
public abstract class BaseTable<T extends BaseRecord> {

    public static String idColumnName() {
        return "_id";
    }

    /**
     * The id column definition, ending with the separator for the next column.
     */
    public static String primaryKeyDefinition(boolean autoincrement) {
        return idColumnName() + " integer primary key" + (autoincrement ? " autoincrement" : "") + ", ";
    }

    protected abstract String[] columnNames();

    protected abstract ContentValues toContentValues(T record);

    protected abstract T fromCursor(Cursor cursor);

    protected String columnCriterion(String column, boolean equal) {
        return column + (equal ? " = ?" : " != ?");
    }

    /**
     * Insert-or-replace: a record with an id updates that row if it exists, otherwise a row is
     * inserted. The record gets the row's id. Returns the id, or -1 on failure.
     */
    protected long insertRow(Context context, String tableName, T record) {
        long id = -1;
        DatabaseManager manager = DatabaseManagerHolder.getInstance();
        manager.openDatabase(context, tableName);
        try {
            SQLiteDatabase db = manager.getDatabase();
            ContentValues values = toContentValues(record);
            if (record.getId() >= 0 && db.update(tableName, values, columnCriterion(idColumnName(), true), new String[] {String.valueOf(record.getId())}) > 0) {
                id = record.getId();
            } else {
                id = db.insertOrThrow(tableName, null, values);
            }
            record.setId(id);
        } catch (Exception e) {
            manager.reportError(context, tableName, e);
            id = -1;
        } finally {
            manager.closeDatabase(tableName);
        }
        return id;
    }

    /**
     * Returns the number of deleted rows, or -1 on failure. A null criterion deletes every row.
     */
    protected int deleteRows(Context context, String tableName, String criterion, String[] criterionArgs) {
        int count = -1;
        DatabaseManager manager = DatabaseManagerHolder.getInstance();
        manager.openDatabase(context, tableName);
        try {
            count = manager.getDatabase().delete(tableName, criterion, criterionArgs);
        } catch (Exception e) {
            manager.reportError(context, tableName, e);
        } finally {
            manager.closeDatabase(tableName);
        }
        return count;
    }

    /**
     * True when a row with this id was deleted.
     */
    protected boolean deleteById(Context context, String tableName, long id) {
        return deleteRows(context, tableName, columnCriterion(idColumnName(), true), new String[] {String.valueOf(id)}) > 0;
    }

    /**
     * Removes the record's row; true when a row was removed.
     */
    protected boolean deleteEntity(Context context, String tableName, T record) {
        return record != null && deleteById(context, tableName, record.getId());
    }

    protected long countRows(Context context, String tableName, String criterion, String[] criterionArgs) {
        long count = 0;
        DatabaseManager manager = DatabaseManagerHolder.getInstance();
        manager.openDatabase(context, tableName);
        try {
            count = DatabaseUtils.queryNumEntries(manager.getDatabase(), tableName, criterion, criterionArgs);
        } catch (Exception e) {
            manager.reportError(context, tableName, e);
        } finally {
            manager.closeDatabase(tableName);
        }
        return count;
    }

    protected T findSingleById(Context context, String tableName, long id) {
        ArrayList<T> rows = queryRows(context, tableName, columnCriterion(idColumnName(), true), new String[] {String.valueOf(id)}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    protected T findById(Context context, String tableName, long id) {
        return findSingleById(context, tableName, id);
    }

    /**
     * Rows whose columns equal the given values; null columns select every row.
     */
    protected ArrayList<T> queryRowsByColumns(Context context, String tableName, String[] columns, String[] values, String limit) {
        String criterion = null;
        if (columns != null && columns.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String column : columns) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(columnCriterion(column, true));
            }
            criterion = builder.toString();
        }
        return queryRows(context, tableName, criterion, values, limit);
    }

    protected ArrayList<T> queryRows(Context context, String tableName, String criterion, String[] criterionArgs, String limit) {
        ArrayList<T> rows = new ArrayList<>();
        DatabaseManager manager = DatabaseManagerHolder.getInstance();
        manager.openDatabase(context, tableName);
        try {
            Cursor cursor = manager.getDatabase().query(tableName, columnNames(), criterion, criterionArgs, null, null, null, limit);
            try {
                readRows(context, cursor, rows);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            manager.reportError(context, tableName, e);
        } finally {
            manager.closeDatabase(tableName);
        }
        return rows;
    }

    protected void readRows(Context context, Cursor cursor, ArrayList<T> rows) {
        while (cursor.moveToNext()) {
            rows.add(fromCursor(cursor));
        }
    }

    /**
     * The result of function (e.g. "max", "min") over column, as text, or defaultValue when there
     * is none.
     */
    protected String selectSingleValue(Context context, String tableName, String function, String column, String criterion, String[] criterionArgs, String defaultValue) {
        String result = defaultValue;
        DatabaseManager manager = DatabaseManagerHolder.getInstance();
        manager.openDatabase(context, tableName);
        try {
            Cursor cursor = manager.getDatabase().rawQuery("SELECT " + function + "(" + column + ") FROM " + tableName + (criterion != null ? " WHERE " + criterion : ""), criterionArgs);
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    result = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            manager.reportError(context, tableName, e);
        } finally {
            manager.closeDatabase(tableName);
        }
        return result;
    }
}
