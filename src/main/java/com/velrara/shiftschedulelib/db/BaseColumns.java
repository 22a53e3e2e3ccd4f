/*
 * Holds the shared primary-key column name used by several contract classes.
 */
package com.velrara.shiftschedulelib.db;

public class BaseColumns {

    public static final String _ID = "_id";

}
