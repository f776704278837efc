/*
 * Stores geofence records in the KitLocatePoiTable SQLite table and answers the location queries
 * built on it. Saving goes through saveRecord: a record with id -1 is inserted through BaseTable,
 * and any other id gets an update of only its changed columns. The saveUserGeofence and
 * saveServerGeofence paths first match the record to a stored row by its user or server key. When
 * a save writes a radius or a delete removes rows, refreshGeofenceRadii recomputes push and near
 * radius bounds into the settings store. listGeofencesInPushRange and listGeofencesInNearRange
 * read those settings back to size the boxes that findInRadius queries with geofenceWhereClause,
 * and the queries written out here pair each openDatabase with a closeDatabase under the same tag
 * and report failures instead of throwing.
 */
package com.kl.kitlocate.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.shared.KLConstants;

import java.util.ArrayList;

/**
 * Extends BaseTable so its shared insert, delete, count and query helpers work on GeofenceRecord
 * through the toContentValues and fromCursor hooks below.
 */
public class GeofenceTable
  extends BaseTable<GeofenceRecord>
  implements GeofenceStore
{
  /**
   * Matches rows inside a box; its four placeholders take lower latitude, upper latitude, lower
   * longitude and upper longitude, in that order.
   */
  private static final String areaWhereClause;
  /**
   * Selection used by findInRadius, with 23 placeholders whose order the argument array there must
   * follow.
   */
  private static final String geofenceWhereClause;
  /**
   * The static block below reads these names when the class loads, so the where clauses keep the
   * values present then; the same names define the schema in getCreateTableSql and must stay in
   * step with columnNames, readRecord and toValuesFiltered.
   */
  public static String typeColumn = "f_int_Type";
  public static String inVerificationsColumn = "f_int_InVerificationsCounter";
  public static String inVerificationTimeColumn = "f_int_InVerificationTimeInSeconds";
  public static String outVerificationsColumn = "f_int_OutVerificationsCounter";
  public static String outVerificationTimeColumn = "f_int_OutVerificationTimeInSeconds";
  public static String inCounterColumn = "f_txt_InCounter";
  public static String outCounterColumn = "f_txt_OutCounter";
  public static String intermediateCounterColumn = "f_int_IntermediateCounter";
  public static String disposalColumn = "f_int_Disposal";
  public static String selfDisposalDateColumn = "f_int_DateForSelfDisposal";
  public static String triggerColumn = "f_int_Trigger";
  public static String triggerDefaultValueColumn = "f_int_TriggerDefaultValue";
  public static String receivedColumn = "f_int_Received";
  public static String flagsColumn = "f_int_Flags";
  public static String serverUniqueIdColumn = "f_txt_ServerUniqueID";
  public static String userUniqueIdColumn = "f_txt_UserUniqueID";
  public static String groupColumn = "f_txt_Group";
  public static String additionalInfoColumn = "f_txt_AdditionalInfo";
  public static String latitudeColumn = "f_flt_Latitude";
  public static String longitudeColumn = "f_flt_Longitude";
  public static String radiusPushColumn = "f_flt_RadiusPushInMeters";
  public static String radiusNearColumn = "f_flt_RadiusNearInMeters";
  
  static
  {
    // With the values findInRadius binds, the clause ORs three branches. First: inside the wide
    // box, and either type IN with an out counter other than the none value or a non-zero trigger,
    // or type OUT with an out counter other than none or a zero trigger. Second: outside the
    // narrow box, and either type IN with an in counter other than none or a zero trigger, or type
    // OUT with an in counter other than none or a non-zero trigger. Third: disposal equal to 0, or
    // a self-disposal date from 0 up to the current time.
    areaWhereClause = latitudeColumn + " >= ? AND " + latitudeColumn + " <= ? AND " + longitudeColumn + " >= ? AND " + longitudeColumn + " <= ? ";geofenceWhereClause = "((" + areaWhereClause + ") AND (" + buildClause(typeColumn, outCounterColumn, " != ", triggerColumn, " != ") + " OR " + buildClause(typeColumn, outCounterColumn, " != ", triggerColumn, " = ") + ")) OR (((" + latitudeColumn + " < ? OR " + latitudeColumn + " > ? OR " + longitudeColumn + " < ? OR " + longitudeColumn + " > ? )) AND (" + buildClause(typeColumn, inCounterColumn, " != ", triggerColumn, " = ") + " OR " + buildClause(typeColumn, inCounterColumn, " != ", triggerColumn, " != ") + ")) OR (" + disposalColumn + " = ? OR (" + selfDisposalDateColumn + "<= ? AND " + selfDisposalDateColumn + ">= ?))";
  }
  
  /**
   * Routes this table's insert hook to saveRecord, which makes it an insert or a changed-column
   * update depending on the record id.
   */
  @Override
  protected long insertRow(Context context, String tableName, GeofenceRecord record)
  {
    return saveRecord(context, tableName, record);
  }
  
  @Override
  public ContentValues toContentValues(GeofenceRecord paramIdentifiedRecord)
  {
    return toValues(paramIdentifiedRecord);
  }
  
  @Override
  public GeofenceRecord fromCursor(Cursor paramCursor)
  {
    return readRecord(paramCursor);
  }
  
  public static String getTableName()
  {
    return "KitLocatePoiTable";
  }
  
  public static String getCreateTableSql()
  {
    // Every column is not null, so a full insert from toValues needs each string field of the
    // record to be non-null; the column order differs from columnNames, which does not matter for
    // reading because readRecord looks each column up by name.
    return "create table if not exists " + getTableName() + " (" + primaryKeyDefinition(true) + serverUniqueIdColumn + " text not null, " + userUniqueIdColumn + " text not null, " + groupColumn + " text not null, " + additionalInfoColumn + " text not null, " + typeColumn + " integer not null, " + latitudeColumn + " float not null, " + longitudeColumn + " float not null, " + radiusPushColumn + " float not null, " + radiusNearColumn + " float not null, " + inVerificationsColumn + " integer not null, " + inVerificationTimeColumn + " integer not null, " + outVerificationsColumn + " integer not null, " + outVerificationTimeColumn + " integer not null, " + inCounterColumn + " text not null, " + outCounterColumn + " text not null, " + intermediateCounterColumn + " integer not null, " + disposalColumn + " integer not null, " + selfDisposalDateColumn + " integer not null, " + triggerColumn + " integer not null, " + triggerDefaultValueColumn + " integer not null, " + flagsColumn + " integer not null, " + receivedColumn + " integer not null);";
  }
  
  @Override
  public String[] columnNames()
  {
    // Projection for queries that readRecord reads; every column readRecord looks up with
    // getColumnIndexOrThrow must be listed here or that call throws.
    return new String[] { idColumnName(), serverUniqueIdColumn, userUniqueIdColumn, groupColumn, additionalInfoColumn, typeColumn, latitudeColumn, longitudeColumn, radiusPushColumn, radiusNearColumn, inVerificationsColumn, inVerificationTimeColumn, outVerificationsColumn, outVerificationTimeColumn, inCounterColumn, outCounterColumn, intermediateCounterColumn, disposalColumn, selfDisposalDateColumn, triggerColumn, triggerDefaultValueColumn, receivedColumn, flagsColumn };
  }
  
  public GeofenceRecord readRecord(Cursor paramCursor)
  {
    // Arguments follow the GeofenceRecord constructor order, not the column order; the
    // intermediate counter and self-disposal date are read as long, coordinates and radii as
    // float.
    return new GeofenceRecord(paramCursor.getLong(paramCursor.getColumnIndexOrThrow(idColumnName())), paramCursor.getString(paramCursor.getColumnIndexOrThrow(serverUniqueIdColumn)), paramCursor.getString(paramCursor.getColumnIndexOrThrow(userUniqueIdColumn)), paramCursor.getString(paramCursor.getColumnIndexOrThrow(groupColumn)), paramCursor.getString(paramCursor.getColumnIndexOrThrow(additionalInfoColumn)), paramCursor.getInt(paramCursor.getColumnIndex(typeColumn)), paramCursor.getFloat(paramCursor.getColumnIndexOrThrow(latitudeColumn)), paramCursor.getFloat(paramCursor.getColumnIndexOrThrow(longitudeColumn)), paramCursor.getFloat(paramCursor.getColumnIndexOrThrow(radiusPushColumn)), paramCursor.getFloat(paramCursor.getColumnIndexOrThrow(radiusNearColumn)), paramCursor.getInt(paramCursor.getColumnIndexOrThrow(inVerificationsColumn)), paramCursor.getInt(paramCursor.getColumnIndexOrThrow(inVerificationTimeColumn)), paramCursor.getInt(paramCursor.getColumnIndexOrThrow(outVerificationsColumn)), paramCursor.getInt(paramCursor.getColumnIndexOrThrow(outVerificationTimeColumn)), paramCursor.getString(paramCursor.getColumnIndexOrThrow(inCounterColumn)), paramCursor.getString(paramCursor.getColumnIndexOrThrow(outCounterColumn)), paramCursor.getLong(paramCursor.getColumnIndexOrThrow(intermediateCounterColumn)), paramCursor.getInt(paramCursor.getColumnIndexOrThrow(disposalColumn)), paramCursor.getLong(paramCursor.getColumnIndexOrThrow(selfDisposalDateColumn)), paramCursor.getInt(paramCursor.getColumnIndex(triggerColumn)), paramCursor.getInt(paramCursor.getColumnIndex(triggerDefaultValueColumn)), paramCursor.getInt(paramCursor.getColumnIndex(flagsColumn)), paramCursor.getInt(paramCursor.getColumnIndex(receivedColumn)));
  }
  
  public ContentValues toValues(GeofenceRecord paramPrimitivPolyGeofence)
  {
    // Full form used on insert: every column is written regardless of the change flags.
    return toValuesFiltered(true, paramPrimitivPolyGeofence);
  }
  
  // with paramBoolean false only the changed fields are written
  public ContentValues toValuesFiltered(boolean paramBoolean, GeofenceRecord paramPrimitivPolyGeofence)
  {
    // Each getter goes to the column of the same meaning. readRecord and this method must keep the
    // same pairing.
    ContentValues localContentValues = new ContentValues();
    // No id column is ever put; saveRecord selects the row to update through the id criterion
    // instead.
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isServerUniqueIdChanged())) {
      localContentValues.put(serverUniqueIdColumn, paramPrimitivPolyGeofence.getServerUniqueId());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isUserUniqueIdChanged())) {
      localContentValues.put(userUniqueIdColumn, paramPrimitivPolyGeofence.getUserUniqueId());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isGroupChanged())) {
      localContentValues.put(groupColumn, paramPrimitivPolyGeofence.getGroup());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isInCounterChanged())) {
      localContentValues.put(inCounterColumn, paramPrimitivPolyGeofence.getInCounter());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isOutCounterChanged())) {
      localContentValues.put(outCounterColumn, paramPrimitivPolyGeofence.getOutCounter());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isAdditionalInfoChanged())) {
      localContentValues.put(additionalInfoColumn, paramPrimitivPolyGeofence.getAdditionalInfo());
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isTypeChanged())) {
      // Numbers are boxed to match their column: Integer for the int columns, Float for
      // coordinates and radii, Long for the intermediate counter and self-disposal date.
      localContentValues.put(typeColumn, Integer.valueOf(paramPrimitivPolyGeofence.getType()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isLatitudeChanged())) {
      localContentValues.put(latitudeColumn, Float.valueOf(paramPrimitivPolyGeofence.getLatitude()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isLongitudeChanged())) {
      localContentValues.put(longitudeColumn, Float.valueOf(paramPrimitivPolyGeofence.getLongitude()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isPushRadiusChanged())) {
      localContentValues.put(radiusPushColumn, Float.valueOf(paramPrimitivPolyGeofence.getPushRadius()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isNearRadiusChanged())) {
      localContentValues.put(radiusNearColumn, Float.valueOf(paramPrimitivPolyGeofence.getNearRadius()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isInVerificationsChanged())) {
      localContentValues.put(inVerificationsColumn, Integer.valueOf(paramPrimitivPolyGeofence.getInVerifications()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isInVerificationSecondsChanged())) {
      localContentValues.put(inVerificationTimeColumn, Integer.valueOf(paramPrimitivPolyGeofence.getInVerificationSeconds()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isOutVerificationsChanged())) {
      localContentValues.put(outVerificationsColumn, Integer.valueOf(paramPrimitivPolyGeofence.getOutVerifications()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isOutVerificationSecondsChanged())) {
      localContentValues.put(outVerificationTimeColumn, Integer.valueOf(paramPrimitivPolyGeofence.getOutVerificationSeconds()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isIntermediateCounterChanged())) {
      localContentValues.put(intermediateCounterColumn, Long.valueOf(paramPrimitivPolyGeofence.getIntermediateCounter()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isDisposalChanged())) {
      localContentValues.put(disposalColumn, Integer.valueOf(paramPrimitivPolyGeofence.getDisposal()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isSelfDisposalDateChanged())) {
      localContentValues.put(selfDisposalDateColumn, Long.valueOf(paramPrimitivPolyGeofence.getSelfDisposalDate()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isTriggerChanged())) {
      localContentValues.put(triggerColumn, Integer.valueOf(paramPrimitivPolyGeofence.getTrigger()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isReceivedChanged())) {
      localContentValues.put(receivedColumn, Integer.valueOf(paramPrimitivPolyGeofence.getReceived()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isTriggerDefaultChanged())) {
      localContentValues.put(triggerDefaultValueColumn, Integer.valueOf(paramPrimitivPolyGeofence.getTriggerDefault()));
    }
    if ((paramBoolean) || (paramPrimitivPolyGeofence.isFlagsChanged())) {
      localContentValues.put(flagsColumn, Integer.valueOf(paramPrimitivPolyGeofence.getFlags()));
    }
    return localContentValues;
  }
  
  /**
   * Returns the record's id after saving, or -1 when an update matched no row; on the insert path
   * it returns the id the record holds afterwards, not the value super.insertRow returns.
   */
  protected long saveRecord(Context context, String paramString, GeofenceRecord paramPrimitivPolyGeofence)
  {
    if (paramPrimitivPolyGeofence.getId() == -1L) {
      // Calls BaseTable's insertRow directly, because this class's own insertRow override leads
      // back into saveRecord.
      super.insertRow(context, paramString, paramPrimitivPolyGeofence);
    }
    else
    {
      try
      {
        // an existing row only gets its changed columns updated
        ContentValues localContentValues = toValuesFiltered(false, paramPrimitivPolyGeofence);
        // With no changed fields the database is not opened, and the record is still treated as
        // saved below.
        if (localContentValues.size() > 0)
        {
          DatabaseManagerHolder.getInstance().openDatabase(context, "FENInsert");
          try
          {
            // Writes only the changed columns into the row whose id equals the record's id.
            int i = DatabaseManagerHolder.getInstance().getDatabase().update(getTableName(), localContentValues, columnCriterion(idColumnName(), true), new String[] { String.valueOf(paramPrimitivPolyGeofence.getId()) });
            // Zero rows means the stored row is gone; setting the id to -1 makes the method return
            // -1 and skips the flag reset below, so a later save inserts it again.
            if (i == 0) {
              paramPrimitivPolyGeofence.setId(-1L);
            } else if (i > 1) {
              // Several rows for one id are reported, but the update stays applied.
              DatabaseManagerHolder.getInstance().reportError(context, "499", null);
            }
          }
          catch (Exception localException2)
          {
            DatabaseManagerHolder.getInstance().reportError(context, "478", localException2);
          }
          // Runs after the inner catch, so a failed update still closes the tag opened above; an
          // exception from toValuesFiltered goes to the outer catch before any open.
          DatabaseManagerHolder.getInstance().closeDatabase("FENInsert");
        }
      }
      catch (Exception localException1)
      {
        DatabaseManagerHolder.getInstance().reportError(context, "473", localException1);
      }
    }
    // Runs whenever the id is not -1, which includes an update that threw and was reported above;
    // only a record left at -1 keeps its change flags.
    if (paramPrimitivPolyGeofence.getId() != -1L)
    {
      // Tested before resetChangeFlags clears the flags this check reads; the radius bounds are
      // recomputed only when one of the two radii was written.
      if ((paramPrimitivPolyGeofence.isPushRadiusChanged()) || (paramPrimitivPolyGeofence.isNearRadiusChanged())) {
        refreshGeofenceRadii(context);
      }
      paramPrimitivPolyGeofence.resetChangeFlags(false);
    }
    return paramPrimitivPolyGeofence.getId();
  }
  
  @Override
  public boolean updateStoredGeofence(Context paramContext, GeofenceRecord paramGeofenceRecord)
  {
    // Returns true unless saving an existing row returns -1; a null record, or one with no stored
    // row, is not saved and still yields true, so this path never inserts.
    boolean bool = true;
    if (paramGeofenceRecord != null)
    {
      if (paramGeofenceRecord.getId() != -1L)
      {
        // Confirms the id still exists; a missing row sets the id to -1, which skips the save
        // below.
        GeofenceRecord storedRecord = findGeofenceById(paramContext, paramGeofenceRecord.getId());
        if (storedRecord != null) {
          paramGeofenceRecord.setId(storedRecord.getId());
        } else {
          paramGeofenceRecord.setId(-1L);
        }
      }
      if ((paramGeofenceRecord.getId() != -1L) && (saveRecord(paramContext, getTableName(), paramGeofenceRecord) == -1L)) {
        bool = false;
      }
    }
    return bool;
  }
  
  @Override
  public boolean deleteGeofenceRow(Context paramContext, GeofenceRecord paramGeofenceRecord)
  {
    return deleteEntity(paramContext, getTableName(), paramGeofenceRecord);
  }
  
  @Override
  protected int deleteRows(Context context, String tableName, String criterion, String[] criterionArgs)
  {
    // Any deleted row may have held the smallest or largest radius, so the settings bounds are
    // recomputed; a count of zero leaves them untouched.
    int rowCount = super.deleteRows(context, tableName, criterion, criterionArgs);
    if (rowCount > 0) {
      refreshGeofenceRadii(context);
    }
    return rowCount;
  }
  
  /**
   * Insert-or-update keyed on the user id; returns the saved row id, or -1 for a null record or a
   * failed save.
   */
  @Override
  public long saveUserGeofence(Context context, GeofenceRecord paramGeofenceRecord)
  {
    long l1 = -1L;
    if (paramGeofenceRecord != null)
    {
      if (paramGeofenceRecord.getId() == -1L)
      {
        // A null or empty user id skips the lookup, so the record keeps id -1 and is inserted as a
        // new row.
        if ((paramGeofenceRecord.getUserUniqueId() != null) && (!paramGeofenceRecord.getUserUniqueId().equalsIgnoreCase("")))
        {
          // getReceived is passed as the int key, which findGeofenceByTypeKey matches against the
          // received column together with the user id; a single match turns the insert into an
          // update of that row.
          GeofenceRecord storedRecord = findGeofenceByTypeKey(context, paramGeofenceRecord.getReceived(), paramGeofenceRecord.getUserUniqueId());
          if (storedRecord != null) {
            paramGeofenceRecord.setId(storedRecord.getId());
          }
        }
      }
      else
      {
        // A caller-supplied id is kept only if that row still exists; otherwise it becomes -1 and
        // the record is inserted afresh.
        GeofenceRecord storedRecord = findGeofenceById(context, paramGeofenceRecord.getId());
        if (storedRecord != null) {
          paramGeofenceRecord.setId(storedRecord.getId());
        } else {
          paramGeofenceRecord.setId(-1L);
        }
      }
      l1 = saveRecord(context, getTableName(), paramGeofenceRecord);
    }
    return l1;
  }
  
  // resets the in, out and intermediate counters of all rows
  @Override
  public boolean resetGeofenceCounters(Context context)
  {
    try
    {
      // Becomes false when an update throws; an error opening the database returns false through
      // the outer catch.
      boolean bool = true;
      ContentValues localContentValues1 = new ContentValues();
      // In and out counters go back to an empty string and the intermediate counter to -1, each in
      // its own ContentValues because each update writes one column.
      localContentValues1.put(inCounterColumn, "");
      ContentValues localContentValues2 = new ContentValues();
      localContentValues2.put(outCounterColumn, "");
      ContentValues localContentValues3 = new ContentValues();
      localContentValues3.put(intermediateCounterColumn, Integer.valueOf(-1));
      DatabaseManagerHolder.getInstance().openDatabase(context, "FENReset");
      try
      {
        // Each update is restricted by columnCriterion with false against that column's reset
        // value; if one throws, the later updates are skipped, but the database is still closed
        // below.
        DatabaseManagerHolder.getInstance().getDatabase().update(getTableName(), localContentValues1, columnCriterion(inCounterColumn, false), new String[] { "" });
        DatabaseManagerHolder.getInstance().getDatabase().update(getTableName(), localContentValues2, columnCriterion(outCounterColumn, false), new String[] { "" });
        DatabaseManagerHolder.getInstance().getDatabase().update(getTableName(), localContentValues3, columnCriterion(intermediateCounterColumn, false), new String[] { String.valueOf(-1) });
      }
      catch (Exception localException1)
      {
        DatabaseManagerHolder.getInstance().reportError(context, "n1", localException1);
        bool = false;
      }
      DatabaseManagerHolder.getInstance().closeDatabase("FENReset");
      return bool;
    }
    catch (Exception localException2)
    {
      DatabaseManagerHolder.getInstance().reportError(context, "n2", localException2);
      return false;
    }
  }
  
  /**
   * Same flow as saveUserGeofence, keyed only on the server unique id with no received value in
   * the match.
   */
  @Override
  public long saveServerGeofence(Context context, GeofenceRecord paramGeofenceRecord)
  {
    long l1 = -1L;
    if (paramGeofenceRecord != null)
    {
      if (paramGeofenceRecord.getId() == -1L)
      {
        if ((paramGeofenceRecord.getServerUniqueId() != null) && (!paramGeofenceRecord.getServerUniqueId().equalsIgnoreCase("")))
        {
          // findGeofenceByKey returns null for zero or several matches, so a server id stored
          // twice leads to another insert.
          GeofenceRecord storedRecord = findGeofenceByKey(context, paramGeofenceRecord.getServerUniqueId());
          if (storedRecord != null) {
            paramGeofenceRecord.setId(storedRecord.getId());
          }
        }
      }
      else
      {
        GeofenceRecord storedRecord = findGeofenceById(context, paramGeofenceRecord.getId());
        if (storedRecord != null) {
          paramGeofenceRecord.setId(storedRecord.getId());
        } else {
          paramGeofenceRecord.setId(-1L);
        }
      }
      l1 = saveRecord(context, getTableName(), paramGeofenceRecord);
    }
    return l1;
  }
  
  /**
   * Recomputes push and near bounds the same way, each fed the default radius, the configured
   * radius for that kind and a margin of 20 in the radius columns' unit.
   */
  private void refreshGeofenceRadii(Context paramContext)
  {
    updateRadiusRange(paramContext, radiusPushColumn, KLGeofence.getRadiusDefault(), ServiceContainer.getInstance().getConfigStore().getFloatConfig(paramContext, KLConstants.PUSH_RADIUS_CONFIG), KLConstants.PUSH_RADIUS_MAX, KLConstants.PUSH_RADIUS_MIN, 20.0F);
    updateRadiusRange(paramContext, radiusNearColumn, KLGeofence.getRadiusDefault(), ServiceContainer.getInstance().getConfigStore().getFloatConfig(paramContext, KLConstants.NEAR_RADIUS_CONFIG), KLConstants.NEAR_RADIUS_MAX, KLConstants.NEAR_RADIUS_MIN, 20.0F);
  }
  
  /**
   * Stores in the settings the largest radius plus minusradius under max and the smallest minus
   * minusradius under min, with constantradiuschange standing in for rows that hold
   * geofenceRadius. Example: max 300 and min 100 from the selection, some default rows, configured
   * 250, margin 20: max becomes max(300, 250) + 20 = 320 and min becomes max(0, min(100, 250) -
   * 20) = 80.
   */
  private void updateRadiusRange(Context context, String column, float geofenceRadius, float constantradiuschange, TimedValueBase<Float> max, TimedValueBase<Float> min, float minusradius)
  {
    try
    {
      String[] parameters = new String[1];
      parameters[0] = String.valueOf(geofenceRadius);
      // Counts rows whose radius equals geofenceRadius; only when there is at least one does
      // constantradiuschange join the max and min.
      long count = countRows(context, getTableName(), columnCriterion(column, true), parameters);
      String defaultValue = String.valueOf(KLGeofence.getRadiusDefault());
      // Takes max over rows matched by columnCriterion with false, passing defaultValue as
      // selectSingleValue's default; a null or empty result skips the max setting.
      String maxStr = selectSingleValue(context, getTableName(), "max", column, columnCriterion(column, false), parameters, defaultValue);
      if ((maxStr != null) && (!"".equalsIgnoreCase(maxStr)))
      {
        float currentRadius = Float.valueOf(maxStr).floatValue();
        float maxRadius = currentRadius;
        if (count > 0L) {
          maxRadius = Math.max(currentRadius, constantradiuschange);
        }
        // A negative bound removes the max setting instead of storing it.
        if (maxRadius >= 0.0F) {
          ServiceContainer.getInstance().getSettingsStore().setFloatSetting(context, max, maxRadius + minusradius);
        } else {
          ServiceContainer.getInstance().getSettingsStore().removeSetting(context, max);
        }
      }
      String minStr = selectSingleValue(context, getTableName(), "min", column, columnCriterion(column, false), parameters, defaultValue);
      if ((minStr != null) && (!"".equalsIgnoreCase(minStr)))
      {
        float minradius = Float.valueOf(minStr).floatValue();
        if (count > 0L) {
          minradius = Math.min(minradius, constantradiuschange);
        }
        if (minradius >= 0.0F)
        {
          // The margin is clamped at 0, so a smallest radius of 10 with margin 20 stores 0, not
          // -10.
          minradius = Math.max(0.0F, minradius - minusradius);
          ServiceContainer.getInstance().getSettingsStore().setFloatSetting(context, min, minradius);
          return;
        }
        ServiceContainer.getInstance().getSettingsStore().removeSetting(context, min);
        return;
      }
    }
    catch (Exception localException)
    {
      // Any failure, including a max or min string that Float.valueOf cannot parse, is reported,
      // and settings written before it stay.
      DatabaseManagerHolder.getInstance().reportError(context, "55", localException);
    }
  }
  
  @Override
  public long countGeofencesOfType(Context context, int paramInt)
  {
    // The type here is the received value, not the type column; deleteGeofencesOfType and
    // findGeofenceByTypeKey match the same column.
    return countRows(context, getTableName(), columnCriterion(receivedColumn, true), new String[] { String.valueOf(paramInt) });
  }
  
  @Override
  public long countAllGeofences(Context context)
  {
    // A null criterion counts every row.
    return countRows(context, getTableName(), null, null);
  }
  
  @Override
  public int deleteGeofencesOfType(Context context, int paramInt)
  {
    // Goes through this class's deleteRows, so removing any row also refreshes the radius
    // settings.
    return deleteRows(context, getTableName(), columnCriterion(receivedColumn, true), new String[] { String.valueOf(paramInt) });
  }
  
  @Override
  public ArrayList<GeofenceRecord> listAllGeofences(Context paramContext)
  {
    return queryRowsByColumns(paramContext, getTableName(), null, null, null);
  }
  
  @Override
  public GeofenceRecord findGeofenceByTypeKey(Context context, int paramInt, String paramString)
  {
    ArrayList<GeofenceRecord> list = queryRowsByColumns(context, getTableName(), new String[] { receivedColumn, userUniqueIdColumn }, new String[] { String.valueOf(paramInt), paramString }, null);
    // Zero and several matches both give null, so callers cannot tell a missing key from a
    // duplicated one.
    if ((list != null) && (list.size() == 1)) {
      return list.get(0);
    }
    return null;
  }
  
  @Override
  public GeofenceRecord findGeofenceByKey(Context context, String paramString)
  {
    ArrayList<GeofenceRecord> list = queryRowsByColumns(context, getTableName(), new String[] { serverUniqueIdColumn }, new String[] { paramString }, null);
    if ((list != null) && (list.size() == 1)) {
      return list.get(0);
    }
    return null;
  }
  
  @Override
  public GeofenceRecord findGeofenceById(Context paramContext, long paramLong)
  {
    return findSingleById(paramContext, getTableName(), paramLong);
  }
  
  /**
   * Returns rows whose coordinates lie in the box DateUtils.boundingBox builds around the
   * location, with no finer distance test here; a radius of 0 or less returns an empty list
   * without opening the database.
   */
  @Override
  public ArrayList<GeofenceRecord> listGeofencesNear(Context context, LocationRecord paramLocationRecord, float paramFloat)
  {
    ArrayList<GeofenceRecord> list = new ArrayList<GeofenceRecord>();
    if (paramFloat > 0.0F)
    {
      // Accuracy widens the search: a radius of 200 with accuracy 50 searches a box for 250.
      float radius = paramFloat + paramLocationRecord.getAccuracy();
      Point4f df = DateUtils.boundingBox(paramLocationRecord.getLatitude(), paramLocationRecord.getLongitude(), radius);
      // Uses the shared DatabaseManagerHolder instance, unlike the save paths; the finally block
      // closes the same tag even when the query throws.
      DatabaseManagerHolder.getSharedInstance().openDatabase(context, "FENToHandle");
      try
      {
        // Bounds fill areaWhereClause in order: getY and getX are the lower and upper latitude,
        // getAccuracy and getZ the lower and upper longitude.
        Cursor localCursor = DatabaseManagerHolder.getSharedInstance().getDatabase().query(false, getTableName(), columnNames(), areaWhereClause, new String[] { String.valueOf(df.getY()), String.valueOf(df.getX()), String.valueOf(df.getAccuracy()), String.valueOf(df.getZ()) }, null, null, null, null);
        if (localCursor != null) {
          try
          {
            // A read failure is reported, not thrown, and the cursor is closed in either case.
            readRows(context, localCursor, list);
          }
          catch (Exception readException)
          {
            DatabaseManagerHolder.getSharedInstance().reportError(context, "n478", readException);
          }
          finally
          {
            localCursor.close();
          }
        }
      }
      catch (Exception queryException)
      {
        DatabaseManagerHolder.getSharedInstance().reportError(context, "n453", queryException);
      }
      finally
      {
        DatabaseManagerHolder.getSharedInstance().closeDatabase("FENToHandle");
      }
    }
    return list;
  }
  
  @Override
  public ArrayList<GeofenceRecord> listGeofencesInPushRange(Context context, LocationRecord locationrecord)
  {
  	// Reads the bounds updateRadiusRange stores: the max sizes the wide box and the min is the
  	// limit for the narrow box.
  	float inrangeradius = ServiceContainer.getInstance().getSettingsStore().getFloatSetting(context, KLConstants.PUSH_RADIUS_MAX);
  	float inlistlimit = ServiceContainer.getInstance().getSettingsStore().getFloatSetting(context, KLConstants.PUSH_RADIUS_MIN);
    return findInRadius(context, locationrecord, inrangeradius, inlistlimit);
  }
  
  @Override
  public ArrayList<GeofenceRecord> listGeofencesInNearRange(Context context, LocationRecord locationrecord)
  {
    // Same as the push case, with the near bounds.
    float inrangeradius = ServiceContainer.getInstance().getSettingsStore().getFloatSetting(context, KLConstants.NEAR_RADIUS_MAX);
    float nearlimit = ServiceContainer.getInstance().getSettingsStore().getFloatSetting(context, KLConstants.NEAR_RADIUS_MIN);
    return findInRadius(context, locationrecord, inrangeradius, nearlimit);
  }
  
  /**
   * Returns the rows geofenceWhereClause selects around the location; a radius of 0 or less gives
   * an empty list, and any error is reported rather than thrown.
   */
  public ArrayList<GeofenceRecord> findInRadius(Context context, LocationRecord locationrecord, float radius, float limit)
  {
    ArrayList<GeofenceRecord> list = new ArrayList<GeofenceRecord>();
    if (radius > 0.0F)
    {
      float locationaccuracy = locationrecord.getAccuracy();
      // Example: radius 320 and accuracy 30 give a wide box for 350.
      float radiuswidearea = locationaccuracy + radius;
      try
      {
        // half side of the square inscribed in the circle of radius (limit - accuracy)
        float radiusnarrowarea = 0.0F;
        // An accuracy above limit leaves the narrow radius at 0; with limit 100 and accuracy 30 it
        // is 70 / 1.414, about 49.5.
        if (locationaccuracy <= limit) {
          radiusnarrowarea = (limit - locationaccuracy) / (float)Math.sqrt(2.0D);
        }
        Point4f widerbox = DateUtils.boundingBox(locationrecord.getLatitude(), locationrecord.getLongitude(), radiuswidearea);
        Point4f narrowerbox = DateUtils.boundingBox(locationrecord.getLatitude(), locationrecord.getLongitude(), radiusnarrowarea);
        // Opened only after both boxes are computed, so a failure in boundingBox reaches the outer
        // catch with nothing to close.
        DatabaseManagerHolder.getSharedInstance().openDatabase(context, "FENToHandle");
        Cursor cursor;
        try
        {
          // Order: wide box, then IN, none, 0, OUT, none, 0 for the first branch; narrow box and
          // the same six for the second; then 0 for disposal, and the current time and 0 as the
          // self-disposal bounds, 23 values in all.
          cursor = DatabaseManagerHolder.getSharedInstance().getDatabase().query(false, getTableName(), columnNames(), geofenceWhereClause, new String[] { String.valueOf(widerbox.getY()), String.valueOf(widerbox.getX()), String.valueOf(widerbox.getAccuracy()), String.valueOf(widerbox.getZ()), String.valueOf(KLGeofence.Type.IN.getValue()), String.valueOf(KLGeofence.getNoneValue()), String.valueOf(0), String.valueOf(KLGeofence.Type.OUT.getValue()), String.valueOf(KLGeofence.getNoneValue()), String.valueOf(0), String.valueOf(narrowerbox.getY()), String.valueOf(narrowerbox.getX()), String.valueOf(narrowerbox.getAccuracy()), String.valueOf(narrowerbox.getZ()), String.valueOf(KLGeofence.Type.IN.getValue()), String.valueOf(KLGeofence.getNoneValue()), String.valueOf(0), String.valueOf(KLGeofence.Type.OUT.getValue()), String.valueOf(KLGeofence.getNoneValue()), String.valueOf(0), String.valueOf(0), String.valueOf(KLGeofence.getCurrentTimeMillis()), String.valueOf(0) }, null, null, null, null);
        }
        catch (Exception queryException)
        {
          DatabaseManagerHolder.getSharedInstance().reportError(context, "n454", queryException);
          // A failed query leaves the cursor null, so an empty list comes back and the database is
          // still closed below.
          cursor = null;
        }
        if (cursor != null)
        {
          try
          {
            readRows(context, cursor, list);
          }
          catch (Exception readException)
          {
            DatabaseManagerHolder.getSharedInstance().reportError(context, "n479", readException);
          }
          cursor.close();
        }
        DatabaseManagerHolder.getSharedInstance().closeDatabase("FENToHandle");
        return list;
      }
      catch (Exception localException)
      {
        DatabaseManagerHolder.getSharedInstance().reportError(context, "76", localException);
      }
    }
    return list;
  }
  
  /**
   * Builds "(a = ? AND (b op1 ? OR c op2 ?))", adding three placeholders per call; for example
   * typeColumn, outCounterColumn, " != ", triggerColumn, " = " gives (f_int_Type = ? AND
   * (f_txt_OutCounter != ? OR f_int_Trigger = ?)).
   */
  private static String buildClause(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    return "(" + paramString1 + " = ? AND (" + paramString2 + paramString3 + "? OR " + paramString4 + paramString5 + "?))";
  }
}
