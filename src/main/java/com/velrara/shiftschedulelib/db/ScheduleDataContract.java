/*
 * Column names, cursor indices and type codes for schedule rows.
 */
package com.velrara.shiftschedulelib.db;

public class ScheduleDataContract {
    public static final String _ID = BaseColumns._ID;
    /**
     * Each _IDX is that column's position in WRITABLE_COLUMNS, so a cursor built with that
     * projection can be read by index.
     */
    public static final int _ID_IDX = 0;

    public static final String NAME = "name";
    public static final int NAME_IDX = 1;

    public static final String SCHEDULE_TYPE = "schedule_type";
    public static final int SCHEDULE_TYPE_IDX = 2;

    public static final String PATH_TO_SCHEDULE = "path_to_schedule";
    public static final int PATH_TO_SCHEDULE_IDX = 3;

    /**
     * Codes for SCHEDULE_TYPE; ScheduleUri.makeShiftsUri builds a URI only for FROM_DB and
     * FROM_XML.
     */
    public static final int SCHEDULE_TYPE_UNDEFINED = 0;
    public static final int SCHEDULE_TYPE_FROM_DB = 1;
    public static final int SCHEDULE_TYPE_FROM_XML = 2;

    public static final String[] WRITABLE_COLUMNS = new String[] {_ID, NAME, SCHEDULE_TYPE, PATH_TO_SCHEDULE};
}
