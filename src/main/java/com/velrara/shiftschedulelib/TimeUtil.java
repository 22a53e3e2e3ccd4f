/*
 * Splits a count of minutes into whole hours and minute of hour, e.g. 1330 gives 22 and 10.
 */
package com.velrara.shiftschedulelib;

public class TimeUtil {
	private final static int MIN_PER_HOUR = 60;

	public static int getHours(int timeInMin) {
		return timeInMin / MIN_PER_HOUR;
	}

	public static int getMinutesOfHour(int timeInMin) {
		return timeInMin % MIN_PER_HOUR;
	}
}
