/*
 * Keeps configuration values as text keyed by numeric id in KitLocateGlbTable, using BaseTable for
 * inserts, lookups and deletes. The typed getters take the key from a TimedValue's getTime and
 * fall back to its getValue when the row is missing or empty, or, for float, long and int, when
 * the text does not parse.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class KeyValueTable
  extends BaseTable<NamedRecord>
  implements ConfigReader
{
  private static String valueColumn = "f_txt_Value";
  
  @Override
  protected ContentValues toContentValues(NamedRecord paramIdentifiedRecord)
  {
    return toValues(paramIdentifiedRecord);
  }
  
  @Override
  protected NamedRecord fromCursor(Cursor paramCursor)
  {
    return readRecord(paramCursor);
  }
  
  @Override
  public boolean saveConfig(Context paramContext, long id, String value)
  {
    // The caller's id becomes the row id through toValues; success means insertRow returned zero
    // or more.
    if (insertRow(paramContext, getTableName(), new NamedRecord(id, value)) >= 0L) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean deleteConfig(Context context, long id)
  {
    return deleteById(context, getTableName(), id);
  }
  
  @Override
  public boolean clearConfig(Context paramContext)
  {
    // A null criterion deletes every row; the result is true unless the count is negative.
    if (deleteRows(paramContext, getTableName(), null, null) >= 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public float getFloatConfig(Context context, TimedValue<Float> timedfloat)
  {
  	NamedRecord keyrecord = findSingleById(context, getTableName(), timedfloat.getTime());
    if (hasValue(keyrecord)) {
			try
			{
				// A value that does not parse falls through to the default below.
				return Float.valueOf(keyrecord.getValue()).floatValue();
			}
			catch (NumberFormatException numberformatexception) {
			}
  	}
    return timedfloat.getValue();
  }
  
  @Override
  public long getLongConfig(Context context, TimedValue<Long> timedlong)
  {
  	NamedRecord keyrecord = findSingleById(context, getTableName(), timedlong.getTime());
    if (hasValue(keyrecord)) {
			try
			{
				return Long.valueOf(keyrecord.getValue()).longValue();
			}
			catch (NumberFormatException numberformatexception) {
			}
  	}
    return timedlong.getValue();
  }
  
  @Override
  public String getStringConfig(Context context, TimedValue<String> timedstring)
  {
  	NamedRecord keyrecord = findSingleById(context, getTableName(), timedstring.getTime());
    if (hasValue(keyrecord)) {
      return keyrecord.getValue();
  	}
    return timedstring.getValue();
  }
  
  @Override
  public boolean getBooleanConfig(Context context, TimedValue<Boolean> timedbool)
  {
  	NamedRecord keyrecord = findSingleById(context, getTableName(), timedbool.getTime());
    if (hasValue(keyrecord)) {
      // Booleans have no parse fallback; any non-empty text goes to DateUtils.parseBoolean as is.
      return DateUtils.parseBoolean(keyrecord.getValue());
  	}
    return timedbool.getValue();
  }

  @Override
  public int getIntConfig(Context context, TimedValue<Integer> timedint)
  {
  	NamedRecord keyrecord = findSingleById(context, getTableName(), timedint.getTime());
    if (hasValue(keyrecord)) {
			try
			{
				return Integer.valueOf(keyrecord.getValue()).intValue();
			}
			catch (NumberFormatException numberformatexception) {}
		}
    return timedint.getValue();
  }
  
  private boolean hasValue(NamedRecord record)
  {
    // A null or empty value counts as unset.
    return (record != null) && (record.getValue() != null) && (!record.getValue().equalsIgnoreCase(""));
  }
  
  @Override
  protected String[] columnNames()
  {
    return new String[] { idColumnName(), valueColumn };
  }
  
  protected NamedRecord readRecord(Cursor cursor)
  {
    return new NamedRecord(cursor.getLong(cursor.getColumnIndexOrThrow(idColumnName())), cursor.getString(cursor.getColumnIndexOrThrow(valueColumn)));
  }
  
  protected ContentValues toValues(NamedRecord record)
  {
    ContentValues values = new ContentValues();
    // The id is written explicitly, so the caller chooses each key.
    values.put(idColumnName(), Long.valueOf(record.getId()));
    values.put(valueColumn, record.getValue());
    return values;
  }
  
  public static String getTableName()
  {
    return "KitLocateGlbTable";
  }
  
  public static String getCreateTableSql()
  {
    return "create table if not exists " + getTableName() + " (" + primaryKeyDefinition(false) + valueColumn + " text not null);";
  }
}
