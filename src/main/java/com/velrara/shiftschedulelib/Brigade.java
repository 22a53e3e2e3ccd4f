package com.velrara.shiftschedulelib;

import java.util.GregorianCalendar;

/**
 * A team of a schedule: its name, short name and the date of its first shift. Teams are one per
 * name, so equals and hashCode look at the name alone.
 */
public class Brigade {

	private final String mName;
	private final String mShortName;
	private GregorianCalendar mDate;

	/**
	 * @param month zero-based, as Calendar.MONTH
	 */
	public Brigade(String name, String shortName, int year, int month, int day) {
		mName = name;
		mShortName = shortName;
		mDate = new GregorianCalendar(year, month, day);
	}

	public String getName() {
		return mName;
	}

	public String getShortName() {
		return mShortName;
	}

	public GregorianCalendar getDate() {
		return mDate;
	}

	public void setDate(GregorianCalendar date) {
		mDate = date;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Brigade && mName.equals(((Brigade) o).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}
}
