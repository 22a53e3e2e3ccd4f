/*
 * Column names for rows that tie a date to a payment day and a schedule.
 */
package com.velrara.shiftschedulelib.db;

public class PaymentDayInstancesContract {

    public static final String _ID = "_id";
    public static final String DATE = "date";
    public static final String PAYMENT_DAY_ID = "payment_day_id";
    public static final String SCHEDULE_ID = "schedule_id";
}
