/*
 * Persists SDK settings as text rows whose id is the key's getTime value. Each typed setter turns
 * its value into a string and stores it through insertRow. Each typed getter reads that text back
 * through findSingleById and parses it to its type. A row that is missing or holds empty text
 * counts as unset, so hasSetting gives false and the getters return the key's own getValue.
 * NamedRecord carries a row between the id and value columns, in both directions.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The SDK's own settings: one row per key id, the value kept as text. A missing or empty row reads
 * as the key's default value.
 */
public class LocalSettingsTable extends BaseTable<NamedRecord> implements SettingsStore {

    private static final String valueColumn = "f_txt_Value";

    public static String getTableName() {
        return "KitLocateLclTable";
    }

    public static String getCreateTableSql() {
        return "create table if not exists " + getTableName() + " (" + primaryKeyDefinition(false)
                + valueColumn + " text, f_int_IsUserSettings integer);";
    }

    @Override
    protected String[] columnNames() {
        // Only the id and value columns are read, which is all fromCursor needs to build a
        // NamedRecord.
        return new String[] {idColumnName(), valueColumn};
    }

    @Override
    protected ContentValues toContentValues(NamedRecord record) {
        ContentValues values = new ContentValues();
        values.put(idColumnName(), record.getId());
        values.put(valueColumn, record.getValue());
        return values;
    }

    @Override
    protected NamedRecord fromCursor(Cursor cursor) {
        return new NamedRecord(cursor.getLong(cursor.getColumnIndexOrThrow(idColumnName())), cursor.getString(cursor.getColumnIndexOrThrow(valueColumn)));
    }

    private boolean write(Context context, ActivatableBase key, String value) {
        // Any row id from insertRow other than -1 counts as success.
        return insertRow(context, getTableName(), new NamedRecord(key.getTime(), value)) != -1;
    }

    /**
     * The stored text, or null when the row is missing or empty.
     */
    private String read(Context context, ActivatableBase key) {
        NamedRecord record = findSingleById(context, getTableName(), key.getTime());
        // Empty text is handled like a missing row, so after setStringSetting with "" the getters
        // return the key's default and hasSetting gives false.
        if (record == null || record.getValue() == null || record.getValue().length() == 0) {
            return null;
        }
        return record.getValue();
    }

    @Override
    public boolean setLongSetting(Context context, ActivatableBase key, long val) {
        return write(context, key, String.valueOf(val));
    }

    @Override
    public boolean setFloatSetting(Context context, ActivatableBase key, float val) {
        return write(context, key, String.valueOf(val));
    }

    @Override
    public boolean setStringSetting(Context context, ActivatableBase key, String val) {
        return write(context, key, val);
    }

    @Override
    public boolean setBooleanSetting(Context context, ActivatableBase key, boolean val) {
        return write(context, key, String.valueOf(val));
    }

    @Override
    public boolean setObjectSetting(Context context, ActivatableBase key, DefaultableBoolean val) {
        // Stores the numeric code, which getObjectSetting turns back into a value through
        // fromCode, with the key's own value passed as the fallback.
        return write(context, key, String.valueOf(val.getCode()));
    }

    @Override
    public boolean setIntSetting(Context context, ActivatableBase key, int val) {
        return write(context, key, String.valueOf(val));
    }

    @Override
    public boolean hasSetting(Context context, ActivatableBase key) {
        return read(context, key) != null;
    }

    @Override
    public boolean removeSetting(Context context, ActivatableBase key) {
        // Matches rows whose id column equals the key's getTime value. The result is true even
        // when zero rows were deleted, since only a negative count gives false.
        return deleteRows(context, getTableName(), columnCriterion(idColumnName(), true), new String[] {String.valueOf(key.getTime())}) >= 0;
    }

    @Override
    public float getFloatSetting(Context context, TimedValueBase<Float> key) {
        String value = read(context, key);
        // Stored text that is not a valid float makes parseFloat throw NumberFormatException,
        // which this getter does not catch. The int and long getters behave the same way.
        return value != null ? Float.parseFloat(value) : key.getValue();
    }

    @Override
    public String getStringSetting(Context context, TimedValueBase<String> key) {
        String value = read(context, key);
        return value != null ? value : key.getValue();
    }

    @Override
    public int getIntSetting(Context context, TimedValueBase<Integer> key) {
        String value = read(context, key);
        return value != null ? Integer.parseInt(value) : key.getValue();
    }

    @Override
    public long getLongSetting(Context context, TimedValueBase<Long> key) {
        String value = read(context, key);
        return value != null ? Long.parseLong(value) : key.getValue();
    }

    @Override
    public boolean getBooleanSetting(Context context, TimedValueBase<Boolean> key) {
        String value = read(context, key);
        // parseBoolean gives true only for "true" in any letter case, so any other non-empty
        // stored text reads as false rather than as the default.
        return value != null ? Boolean.parseBoolean(value) : key.getValue();
    }

    @Override
    public DefaultableBoolean getObjectSetting(Context context, TimedValueBase<DefaultableBoolean> key) {
        String value = read(context, key);
        return value != null ? DefaultableBoolean.fromCode(Integer.parseInt(value), key.getValue()) : key.getValue();
    }
}
