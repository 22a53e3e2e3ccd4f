package com.velrara.shiftschedulelib;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A payment date that is either single or repeats every count months or every count days from
 * that date on.
 */
public class PaymentDay {

	public enum RepeatMode {
		NONE,
		ONCE_PER_N_MONTH,
		EVERY_N_DAYS
	}

	private final GregorianCalendar mPaymentDate;
	private final RepeatMode mRepeatMode;
	private final int mCount;

	/**
	 * @param month zero-based, as Calendar.MONTH
	 */
	public PaymentDay(int year, int month, int day, RepeatMode repeatMode, int count) {
		mPaymentDate = new GregorianCalendar(year, month, day);
		mRepeatMode = repeatMode;
		mCount = count;
	}

	public RepeatMode getRepeatMode() {
		return mRepeatMode;
	}

	public int getCount() {
		return mCount;
	}

	public GregorianCalendar getPaymentDate() {
		return mPaymentDate;
	}

	public boolean isPayment(GregorianCalendar date) {
		switch (mRepeatMode) {
		case ONCE_PER_N_MONTH:
			int months = 12 * (date.get(Calendar.YEAR) - mPaymentDate.get(Calendar.YEAR))
					+ date.get(Calendar.MONTH) - mPaymentDate.get(Calendar.MONTH);
			if (months < 0 || mCount < 1 || months % mCount != 0)
				return false;
			// Calendar.add keeps the day of month where it can and takes the month's last day
			// where it can't, so the 31st is paid on the 30th of a 30-day month.
			GregorianCalendar payment = (GregorianCalendar) mPaymentDate.clone();
			payment.add(Calendar.MONTH, months);
			return sameDay(payment, date);
		case EVERY_N_DAYS:
			int days = JulianDayConverter.julianDayFromCalendar(date)
					- JulianDayConverter.julianDayFromCalendar(mPaymentDate);
			return days >= 0 && mCount > 0 && days % mCount == 0;
		default:
			return sameDay(mPaymentDate, date);
		}
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
