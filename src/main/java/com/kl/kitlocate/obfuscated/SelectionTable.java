package com.kl.kitlocate.obfuscated;

/**
 * The selection table, rebuilt together with TurTable. Only its schema is used.
 */
public class SelectionTable implements MarkerInterface {

    public static String getTableName() {
        return "KitLocateSelTable";
    }

    public static String getCreateTableSql() {
        return "create table if not exists " + getTableName() + " (" + BaseTable.primaryKeyDefinition(false)
                + "f_int_Flags integer not null, "
                + "f_int_motionTime integer not null);";
    }
}
