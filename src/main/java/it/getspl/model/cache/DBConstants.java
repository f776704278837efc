/*
 * Database file name and schema version used when the cache database opens.
 */
package it.getspl.model.cache;

public final class DBConstants {
    public static final String DB_NAME = "it.getspl.split_db";
    public static final int DB_VERSION = 6;
}
