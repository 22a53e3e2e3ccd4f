/*
 * Extends the shift columns with four computed or joined columns at indices 17 to 20, following
 * the 17 inherited ones.
 */
package com.velrara.shiftschedulelib.db;

public class ShiftsDataContract extends ShiftContract {
    public static final String PAY_COUNT = "pay_count";
    public static final int PAY_COUNT_IDX = 17;

    public static final String EVENTS_COUNT = "events_count";
    public static final int EVENTS_COUNT_IDX = 18;

    public static final String ADDITIONAL_INDICATION = "additional_indication";
    public static final int ADDITIONAL_INDICATION_IDX = 19;

    /**
     * HOLIDAY_TITLE refers to the column named is_holiday.
     */
    public static final String HOLIDAY_TITLE = "is_holiday";
    public static final int HOLIDAY_TITLE_IDX = 20;


    /**
     * Hides ShiftContract.WRITABLE_COLUMNS: the first 17 entries repeat the parent order, then the
     * extra four, so which array is used depends on the class named when referring to it.
     */
    public static final String[] WRITABLE_COLUMNS = new String[]{_ID, NAME, DATE, SCHEDULE_ID,
            SHIFT_SHORT_NAME, TYPE, ALARM_ENABLED, ALARM_HOUR, ALARM_MINUTE,
            START_TIME, END_TIME, DAY_HOURS_DURATION, SWING_HOURS_DURATION,
            NIGHT_HOURS_DURATION, COUNT_HOURS_MODE, TEAM_ID, IS_PAYMENT, PAY_COUNT,
            EVENTS_COUNT, ADDITIONAL_INDICATION, HOLIDAY_TITLE};


}
