/*
 * Builds every content URI for the main provider authority, which differs from
 * ScheduleUri.AUTHORITY, so the two sets resolve to separate providers. Table URIs use a Tables
 * name as one segment, and single-row URIs append an id to them. Query URIs for shifts and alarms
 * encode each parameter as a label segment followed by its value, joined with SEPARATOR, for the
 * provider to parse back.
 */
package com.velrara.shiftschedulelib.db;

import android.net.Uri;

import com.velrara.shiftschedulelib.IndicationMode;

public class UriCreator {
    public static final long UNDEFINED_ID = -1;
    public static final String AUTHORITY = "com.velrara.shiftschedule.providers.MAIN_PROVIDER";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    public static final String SHIFTS_DATA_URI_SEGMENT = "shifts_data";
    public static final String MAIN_SHIFTS_DATA_SEGMENT = "main_shifts_data";
    /**
     * Segment separator for the StringBuilder-built URIs; the concatenated ones use a literal
     * slash instead.
     */
    public static final char SEPARATOR = '/';
    public static final String TEAM_ID_SEGMENT = "teamId";
    public static final String BEGIN_DATE_SEGMENT = "begin_date";
    public static final String END_DATE_SEGMENT = "end_date";
    public static final String INDICATION_MODE_SEGMENT = "IndicationMode";
    public static final String ALARM_PATH_SEGMENT = "alarm";
    public static final String FROM_MS_SEGMENT = "from_ms";
    public static final String JOINED_PAY_DAY_INSTANCES_SEGMENT = "joined_pay_day_instances";

    public static Uri shiftsUri(long teamId,
                                int julianDayFrom, int julianDayTo,
                                IndicationMode indication) {
        StringBuilder b = new StringBuilder("content://");
        b.append(AUTHORITY).append(SEPARATOR);
        b.append(SHIFTS_DATA_URI_SEGMENT).append(SEPARATOR);
        b.append(TEAM_ID_SEGMENT).append(SEPARATOR).append(teamId).append(SEPARATOR);

        b.append(BEGIN_DATE_SEGMENT).append(SEPARATOR).append(julianDayFrom).append(SEPARATOR);
        b.append(END_DATE_SEGMENT).append(SEPARATOR).append(julianDayTo).append(SEPARATOR);

        b.append(INDICATION_MODE_SEGMENT).append(SEPARATOR).append(indication);
        return Uri.parse(b.toString());
    }

    public static Uri teamsTableUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + Tables.TEAMS);
    }

    public static Uri schedulesTableUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + Tables.SCHEDULES);
    }

    public static Uri oneTeamUri(long teamId) {
        return Uri.withAppendedPath(teamsTableUri(), String.valueOf(teamId));
    }

    public static Uri oneScheduleUri(long scheduleId) {
        return Uri.withAppendedPath(schedulesTableUri(), String.valueOf(scheduleId));
    }

    /**
     * The extra schedule segment keeps this apart from oneTeamUri: schedule 4 gives
     * .../teams/schedule/4, while team 4 gives .../teams/4.
     */
    public static Uri scheduleTeamsUri(long scheduleID) {
        Uri ret = Uri.parse("content://" +
                AUTHORITY + "/" +
                Tables.TEAMS + "/schedule");
        ret = Uri.withAppendedPath(ret, String.valueOf(scheduleID));
        return ret;
    }

    public static Uri payDaysTableUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + Tables.PAYMENT_DAYS);
    }

    public static Uri onePayDayUri(long payDayId) {
        return Uri.withAppendedPath(payDaysTableUri(), String.valueOf(payDayId));
    }

    public static Uri payDayInstancesTableUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + Tables.PAYMENT_DAY_INSTANCES);
    }

    /**
     * Uses its own segment instead of a table name, so the provider can serve payment day
     * instances joined with other data rather than the plain table.
     */
    public static Uri joinedPaymentInstacesUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + JOINED_PAY_DAY_INSTANCES_SEGMENT);
    }

    public static Uri shiftsTableUri() {
        return Uri.parse("content://" + AUTHORITY + "/" + Tables.SHIFTS);
    }

    /**
     * Example: team 5 from 1700000000000 ms gives .../alarm/teamId/5/from_ms/1700000000000, with
     * no trailing slash.
     */
    public static Uri alarmUri(long teamId, long fromMs) {
        StringBuilder b = new StringBuilder("content://");
        b.append(AUTHORITY).append(SEPARATOR);
        b.append(ALARM_PATH_SEGMENT).append(SEPARATOR);
        b.append(TEAM_ID_SEGMENT).append(SEPARATOR).append(teamId).append(SEPARATOR);

        b.append(FROM_MS_SEGMENT).append(SEPARATOR).append(fromMs);
        return Uri.parse(b.toString());
    }

    /**
     * Same layout as shiftsUri but under main_shifts_data and with no team segment, so the range
     * is not tied to one team in the path.
     */
    public static Uri mainShiftsUri(int beginJulianDay,
                                    int endJulianDay,
                                    IndicationMode indication) {
        StringBuilder b = new StringBuilder("content://");
        b.append(AUTHORITY).append(SEPARATOR);
        b.append(MAIN_SHIFTS_DATA_SEGMENT).append(SEPARATOR);

        b.append(BEGIN_DATE_SEGMENT).append(SEPARATOR).append(beginJulianDay).append(SEPARATOR);
        b.append(END_DATE_SEGMENT).append(SEPARATOR).append(endJulianDay).append(SEPARATOR);

        b.append(INDICATION_MODE_SEGMENT).append(SEPARATOR).append(indication);
        return Uri.parse(b.toString());
    }
}
