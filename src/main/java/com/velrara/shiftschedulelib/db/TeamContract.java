/*
 * Column names and indices for team rows, each belonging to a schedule and carrying a short name.
 */
package com.velrara.shiftschedulelib.db;

public class TeamContract {
    public static final String _ID = BaseColumns._ID;

    public static final String NAME = "name";
    /**
     * No _ID_IDX is defined, yet the indices still follow WRITABLE_COLUMNS, where _ID is at
     * position 0.
     */
    public static final int NAME_IDX = 1;

    public static final String SCHEDULE_ID = "schedule_id";
    public static final int SCHEDULE_ID_IDX = 2;

    public static final String TEAM_SHORT_NAME = "team_short_name";
    public static final int TEAM_SHORT_NAME_IDX = 3;

    public static final String[] WRITABLE_COLUMNS = new String[]{
            _ID,
            NAME,
            SCHEDULE_ID,
            TEAM_SHORT_NAME};



}
