/*
 * Decides whether radio shutdown should be held off because the current moment lies outside a
 * nightly sleep window. The constructor reads the settings once into fields. keepEnabled then
 * builds a window in one of two ways: from a fixed user start time plus eight hours, or from the
 * alarm of today's or tomorrow's shift read through a content provider. If neither shift alarm is
 * still ahead, it falls back to the user time. Each check builds its windows from a fresh
 * Calendar, so only the preference values are cached.
 */
package com.draderio.goodnight;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.db.UriCreator;
import com.draderio.goodnight.preferences.Preferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeToDisableChecker {
    /**
     * Length in hours of the sleep window, added after the user start time or subtracted from a
     * shift alarm time.
     */
    private static final int SLEEP_TIME_DURATION = 8;
    private static final String TAG = "TimeToDisableChecker";
    private int startHour;
    private int startMinute;
    private boolean isTakeTimeFromSchedule;
    private boolean disableOnlyBeforeGoingToBed;
    private Context context;

    public TimeToDisableChecker(Context context) {
        this.context = context;
        // Settings are read only here, so a preference changed later is seen only by a new
        // instance.
        readPreferences();
    }

    private void readPreferences() {
        SharedPreferences p = Preferences.getPreferences(context);
        disableOnlyBeforeGoingToBed = p.getBoolean(Preferences.BEFORE_GOIN_TO_BED, false);
        isTakeTimeFromSchedule = p.getBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, false);
        // The stored value is minutes since midnight; the default 21 * 60 = 1260 splits into hour
        // 21 and minute 0.
        int time = p.getInt(Preferences.TIME_TO_SLEEP, Preferences.TIME_TO_SLEEP_DEFAULT);
        startHour = time / 60;
        startMinute = time % 60;
    }

    /**
     * True only when the "only before going to bed" option is on and now lies outside the sleep
     * window; with the option off this is always false.
     */
    boolean keepEnabled() {
        return disableOnlyBeforeGoingToBed && !isTimeToDisableRadio();
    }

    private boolean isTimeToDisableRadio() {
        Calendar now = GregorianCalendar.getInstance();
        if (isTakeTimeFromSchedule) {
            return isTimeFromSchedule(now);
        } else {
            return isTimeFromUser(now);
        }
    }

    private boolean isTimeFromUser(Calendar now) {
        Log.d(TAG, "isTimeFromUser");
        // Both ends are built on today's date, with the start at the user clock time and the end
        // eight hours later, possibly on the next day.
        Calendar startTime = (Calendar) now.clone();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);
        Calendar endTime = (Calendar) startTime.clone();
        endTime.add(Calendar.HOUR_OF_DAY, SLEEP_TIME_DURATION);

        int nowDayMinute = getDayMinute(now);
        // If now is earlier in the day than both the start and end clock times, it belongs to last
        // night's window, so both ends move back a day. Example: start 21:00, end 05:00. At 02:00,
        // 120 < 300 and 120 < 1260, so the window becomes yesterday 21:00 to today 05:00 and
        // contains now. At 10:00, 600 is not below 300, so the window stays today 21:00 to
        // tomorrow 05:00.
        if (nowDayMinute < getDayMinute(endTime)
                && nowDayMinute < getDayMinute(startTime)) {
            startTime.add(Calendar.DAY_OF_MONTH, -1);
            endTime.add(Calendar.DAY_OF_MONTH, -1);
        }

        boolean timeInside = isTimeInside(now, endTime, startTime);

        logCalendar("now", now);
        logCalendar("startTime", startTime);
        logCalendar("endTime", endTime);
        Log.d(TAG, "timeInside: " + timeInside);

        return timeInside;
    }

    private int getDayMinute(Calendar time) {
        // Minutes since midnight with the date ignored, so callers compare clock times only.
        return 60 * time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE);
    }

    private void logCalendar(String what, Calendar c) {
        Log.d(TAG, what + ": " + c.get(Calendar.DAY_OF_MONTH) + ", "
                + c.get(Calendar.HOUR_OF_DAY) + ":"
                + c.get(Calendar.MINUTE));
    }

    private boolean isTimeFromSchedule(Calendar now) {
        Cursor c = getShiftsCursor(now);
        boolean result;
        // A null cursor gives false, so keepEnabled then simply returns the "only before going to
        // bed" option.
        if (c == null) {
            result = false;
        } else {
            // The first row is read as today's shift and the second as tomorrow's.
            c.moveToFirst();
            Shift todayShift = Shift.fromCursor(c);
            c.moveToNext();
            Shift tomorrowShift = Shift.fromCursor(c);

            Log.d(TAG, "name: " + todayShift.getName());

            c.close();
            Shift currentShift;
            // Today's alarm is used while it is still ahead of now; otherwise tomorrow's alarm; if
            // neither qualifies, the fixed user window decides.
            if (beforeTodayAlarmTime(now, todayShift)) {
                currentShift = todayShift;
            } else if (beforeTomorrowAlarmTime(now, tomorrowShift)) {
                currentShift = tomorrowShift;
            } else {
                return isTimeFromUser(now);
            }

            // The window ends at the chosen alarm and starts eight hours earlier. For example,
            // today's alarm at 06:30 gives yesterday 22:30 to today 06:30. For tomorrow's shift
            // the end moves forward one day.
            Calendar endTime = (Calendar) now.clone();
            endTime.set(Calendar.HOUR_OF_DAY, currentShift.getAlarmHour());
            endTime.set(Calendar.MINUTE, currentShift.getAlarmMinute());
            if (currentShift == tomorrowShift) {
                endTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            Calendar startTime = (Calendar) endTime.clone();
            startTime.add(Calendar.HOUR_OF_DAY, -SLEEP_TIME_DURATION);

            result = isTimeInside(now, endTime, startTime);

            logCalendar("now", now);
            logCalendar("startTime", startTime);
            logCalendar("endTime", endTime);
            Log.d(TAG, "timeInside: " + result);
        }
        return result;
    }

    /**
     * Queries shifts from today's Julian day to two days later. Any exception thrown by the query
     * leaves the result null.
     */
    private Cursor getShiftsCursor(Calendar now) {
        Cursor cursor = null;
        int beginJulianDay = JulianDayConverter.julianDayFromCalendar(now);

        try {
            cursor = context.getContentResolver().query(
                    UriCreator.mainShiftsUri(beginJulianDay, beginJulianDay + 2, IndicationMode.NONE),
                    null, null, null, null
            );
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Both bounds are exclusive, so a time exactly equal to the start or end counts as outside.
     */
    private boolean isTimeInside(Calendar time, Calendar endTime, Calendar startTime) {
        return time.after(startTime) && time.before(endTime);
    }

    /**
     * Compares clock times on the same day, so this is true only for an enabled alarm still later
     * today.
     */
    private boolean beforeTodayAlarmTime(Calendar now, Shift todayShift) {
        return todayShift.isAlarmEnabled()
                && getDayMinute(now) < todayShift.getAlarmHour() * 60 + todayShift.getAlarmMinute();
    }

    private boolean beforeTomorrowAlarmTime(Calendar time, Shift tomorrowShift) {
        if (!tomorrowShift.isAlarmEnabled()) {
            return false;
        }

        // The copy is moved to tomorrow's date at the alarm time. Because of that date, an enabled
        // alarm compares as later than now.
        Calendar tomorrowTime = (Calendar) time.clone();
        tomorrowTime.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowTime.set(Calendar.HOUR_OF_DAY, tomorrowShift.getAlarmHour());
        tomorrowTime.set(Calendar.MINUTE, tomorrowShift.getAlarmMinute());

        logCalendar("time: ", time);
        logCalendar("tomorrowTime: ", tomorrowTime);

        return time.before(tomorrowTime);
    }
}
