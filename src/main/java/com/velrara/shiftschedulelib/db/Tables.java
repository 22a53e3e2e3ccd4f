/*
 * Table names, which UriCreator appends as the single path segment of its table URIs.
 */
package com.velrara.shiftschedulelib.db;

public class Tables {
    public static final String SCHEDULES = "schedules";
    public static final String TEAMS = "teams";
    public static final String SHIFTS = "shifts";
    public static final String PAYMENT_DAYS = "payment_days";
    public static final String PAYMENT_DAY_INSTANCES = "payment_days_instances";
}
