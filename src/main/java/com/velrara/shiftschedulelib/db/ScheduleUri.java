/*
 * Builds content URIs under the schedule provider's authority. Shift queries pick a data source
 * path from the schedule type, then encode schedule, team and Julian-day range as path segments.
 * Another builder encodes a start time in milliseconds for next-alarm data.
 */
package com.velrara.shiftschedulelib.db;

import android.net.Uri;

public class ScheduleUri {
    public static final String SCHEDULES_PATH="schedules";
    public static final String TEAMS_PATH="teams";
    public static final String SHIFTS_PATH="shifts";

    public static final String FROM_JULIAN_DAY_PATH_FRAGMENT="from_julian_day";
    public static final String TO_JULIAN_DAY_PATH_FRAGMENT="to_julian_day";

    public static final String FROM_MILLIS_PATH_FRAGMENT="from_millis";

    public static final String AUTHORITY="com.velrara.shiftschedule.providers.SCHEDULE_PROVIDER";

    public static final Uri SCHEDULES_CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, SCHEDULES_PATH));
    public static final Uri TEAMS_CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, TEAMS_PATH));

    public static final Uri SHIFTS_CONTENT_URI = Uri.parse(
            String.format("content://%s/%s", AUTHORITY, SHIFTS_PATH));

    /**
     * Maps the schedule type to a data source path; SCHEDULE_TYPE_UNDEFINED or any other value
     * falls through to a null return, so callers must handle null.
     */
    public static Uri makeShiftsUri(long scheduleID, long teamID, long julianDayFrom,
                                    long julianDayTo, int scheduleType) {
        switch (scheduleType) {
            case ScheduleDataContract.SCHEDULE_TYPE_FROM_DB:
                return makeShiftsUri(scheduleID, teamID, julianDayFrom, julianDayTo, "dbshifts");
            case ScheduleDataContract.SCHEDULE_TYPE_FROM_XML:
                return makeShiftsUri(scheduleID, teamID, julianDayFrom, julianDayTo, "xmlshifts");
        }
        return null;
    }

    private static Uri makeShiftsUri(long scheduleID, long teamID,
                                     long julianDayFrom, long julianDayTo, String dataSource) {
        String s = String.format(
                "content://%s/" + dataSource +
                        "/schedule_id/%s" +
                        "/team_id/%s" +
                        "/" + FROM_JULIAN_DAY_PATH_FRAGMENT + "/%s" +
                        "/" + TO_JULIAN_DAY_PATH_FRAGMENT + "/%s/",
                AUTHORITY,
                String.valueOf(scheduleID),
                String.valueOf(teamID),
                String.valueOf(julianDayFrom),
                String.valueOf(julianDayTo));
        return Uri.parse(s);
    }

    public static Uri makeNextAlarmDataUri(long fromDateMillis) {
        String s = String.format(
                "content://%s/next_alarm_data" +
                        "/%s" +
                        "/" + FROM_MILLIS_PATH_FRAGMENT + "/%s",
                AUTHORITY,
                "",
                String.valueOf(fromDateMillis));
        return Uri.parse(s);
    }
}
