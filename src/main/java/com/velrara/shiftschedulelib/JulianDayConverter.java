package com.velrara.shiftschedulelib;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Julian day numbers, the values of the provider's date column.
 */
public class JulianDayConverter {

	/** The Julian day of 1970-01-01. */
	private static final int EPOCH_JULIAN_DAY = 2440588;
	private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * The Julian day of the calendar's own local date; its time of day plays no part.
	 */
	public static int julianDayFromCalendar(Calendar calendar) {
		GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		return (int) (utc.getTimeInMillis() / MS_PER_DAY) + EPOCH_JULIAN_DAY;
	}
}
