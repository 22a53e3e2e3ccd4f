/*
 * Models one work shift: name, short name, type, an alarm time, start and end times in minutes,
 * and an optional manual split of the hours into day, afternoon and night parts. getDuration and
 * getCountHoursMode both switch on whether any manual part is non-zero: manual shifts sum the
 * parts and report MANUAL_ modes, the others compute from start and end and report AUTO_ modes.
 * fromCursor and createShiftContentValues map a shift from and to a database row, and ShiftBuilder
 * assembles one through the same setters. The nested ShiftType enum holds a color and display name
 * per type that init overwrites, so every shift of that type sees the change.
 */
package com.velrara.shiftschedulelib;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrara.shiftschedulelib.db.ShiftContract;

import java.util.EnumMap;

public class Shift {
			
	/**
	 * Count-hours mode codes: only THIS_DAY and NEXT_DAY are remapped by getCountHoursMode, into
	 * their MANUAL_ or AUTO_ variants; any other value, SPLIT_SHIFT included, is returned as
	 * stored.
	 */
	public static final int THIS_DAY = 0;
	public static final int NEXT_DAY = 1;
	public static final int MANUAL_THIS_DAY = 2;
	public static final int MANUAL_NEXT_DAY = 3;
	public static final int SPLIT_SHIFT = 4;
	public static final int AUTO_THIS_DAY = 5;
	public static final int AUTO_NEXT_DAY = 6;
	
	/**
	 * Default alarm time of 06:00, used by the short constructors and by ShiftBuilder.
	 */
	public static final int DEFAULT_ALARM_HOUR = 6;
	public static final int DEFAULT_ALARM_MINUTE = 0;
			
	private String mName;
	private String mShortName;
	private ShiftType mType;
	private boolean mAlarmEnabled;
	private int mAlarmHour;
	private int mAlarmMinute;
	/**
	 * Minutes from midnight, e.g. 480 for 08:00; when both start and end are 0 the shift has no
	 * set time and getDuration returns 0.
	 */
	private int mStartTime;
	private int mEndTime;
	/**
	 * Manual per-period durations; any non-zero value among the three puts the shift in manual
	 * mode, which changes both getDuration and getCountHoursMode.
	 */
	private int mDayHoursDuration;
	private int mAfternoonHoursDuration;
	private int mNightHoursDuration;
	/**
	 * Raw stored mode; callers see the value derived by getCountHoursMode instead.
	 */
	private int mCountHoursMode;
	
	public Shift(String name, ShiftType type,
			boolean alarm_enabled, int alarm_hour, int alarm_minute,
			int start_time, int end_time, int day_hours_duration,
			int swing_hours_duration, int night_hours_duration, 
			int count_hours_mode) {
		// Set first so that this constructor never leaves a null short name, which
		// isShiftTimeParamsAreEquals would dereference; the 12-argument constructor overwrites it
		// afterwards.
		mShortName = "";
		setName(name);
		setType(type);
		setAlarmEnabled(alarm_enabled);
		// Alarm hour and minute go through the range-checking setters, while the time and duration
		// fields below are stored as given.
		setAlarmHour(alarm_hour);
		setAlarmMinute(alarm_minute);
		mStartTime = start_time;
		mEndTime = end_time;
		mDayHoursDuration = day_hours_duration;
		mAfternoonHoursDuration = swing_hours_duration;
		mNightHoursDuration = night_hours_duration;
		mCountHoursMode = count_hours_mode;
	}
	
	public Shift() {
		this("", ShiftType.UNDEFINED_SHIFT);
	}
	
	public Shift(String name, ShiftType type) {
		this(name, type, false, DEFAULT_ALARM_HOUR, DEFAULT_ALARM_MINUTE);
	}
	
	public Shift(String name, ShiftType type, boolean alarm_enabled,
			int alarm_hour, int alarm_minute) {
		this(name, type, alarm_enabled, alarm_hour, alarm_minute, 0, 0, 0, 0, 0, 0);
	}
	
	public Shift(String name, ShiftType type, boolean alarm_enabled,
			int alarm_hour, int alarm_minute, int start_time, int end_time,
			int day_hours_duration, int swing_hours_duration,
			int night_hours_duration, int count_hours_mode, String short_name) {
		this(name, type, alarm_enabled, alarm_hour, alarm_minute, start_time, 
				end_time, day_hours_duration, swing_hours_duration,
				night_hours_duration, count_hours_mode);
		mShortName = short_name;
	}
	
	/**
	 * The type string must be the exact enum constant name, otherwise ShiftType.valueOf throws
	 * IllegalArgumentException.
	 */
	public Shift(String name, String type) {
		this(name, ShiftType.valueOf(type));
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String mName) {
		this.mName = mName;
	}

	public ShiftType getType() {
		return mType;
	}
	
	public void setType(ShiftType mType) {
		this.mType = mType;
	}
	
	public boolean isAlarmEnabled() {
		return mAlarmEnabled;
	}
	
	public void setAlarmEnabled(boolean mAlarmEnabled) {
		this.mAlarmEnabled = mAlarmEnabled;
	}
	
	public int getAlarmHour() {
		return mAlarmHour;
	}
	
	/**
	 * An hour outside 0..23 is stored as -1, e.g. 24 gives -1, so getAlarmHour can return -1.
	 */
	public void setAlarmHour(int mAlarmHour) {
		if ((mAlarmHour >= 0) && (mAlarmHour <= 23)) {
			this.mAlarmHour = mAlarmHour;
		} else {
			this.mAlarmHour = -1;
		}
	}
	
	public int getAlarmMinute() {
		return mAlarmMinute;
	}
	
	/**
	 * Unlike the hour, an out-of-range minute falls back to 0, e.g. 75 gives 0.
	 */
	public void setAlarmMinute(int mAlarmMinute) {
		if ((mAlarmMinute >= 0) && (mAlarmMinute <= 59)) {
			this.mAlarmMinute = mAlarmMinute;
		} else {
			this.mAlarmMinute = 0;
		}
	}
	
	/**
	 * Manual mode sums the three parts. Otherwise: start 480, end 1020 gives 540; start 1320
	 * (22:00), end 360 (06:00) gives 1440 - 1320 + 360 = 480; equal non-zero start and end give a
	 * full 1440.
	 */
	public int getDuration() {
		int ret;
		
		if (!isManualMode()) {
			ret = 0;
			if ((mEndTime == 0) && (mStartTime == 0)) {
				ret = 0;
			} else {
				if (mEndTime > mStartTime) {
					ret = mEndTime - mStartTime;
				}
				else if (mEndTime <= mStartTime) {
					// shift passes midnight: 1440 minutes per day
					ret = 1440 - mStartTime + mEndTime;
				}
			}
		} else {
			ret = mDayHoursDuration + mAfternoonHoursDuration + mNightHoursDuration;
		}
		return ret;
	}
	
	/**
	 * True when any part is non-zero, negative values included.
	 */
	public boolean isManualMode() {
		return !((mDayHoursDuration == 0) && (mAfternoonHoursDuration == 0) && (mNightHoursDuration == 0));
	}
	
	public int getDayHoursDuration() {
		return mDayHoursDuration;
	}
	
	public void setDayHoursDuration(int dayHoursDuration) {
		mDayHoursDuration = dayHoursDuration;
	}

	public int getAfternoonHoursDuration() {
		return mAfternoonHoursDuration;
	}
	
	public void setSwingHoursDuration(int swingHoursDuration) {
		mAfternoonHoursDuration = swingHoursDuration;
	}
	
	public int getNightHoursDuration() {
		return mNightHoursDuration;
	}
	
	public void setNightHoursDuration(int nightHoursDuration) {
		mNightHoursDuration = nightHoursDuration;
	}
	
	/**
	 * Example: stored NEXT_DAY with a 120-minute night part returns MANUAL_NEXT_DAY (3); stored
	 * THIS_DAY with all parts 0 returns AUTO_THIS_DAY (5).
	 */
	public int getCountHoursMode() {
		int mode = mCountHoursMode;
		boolean man_mode = isManualMode();
		if ((mode == THIS_DAY) && man_mode) {
			mode = MANUAL_THIS_DAY;
		} else if ((mode == NEXT_DAY) && man_mode) {
			mode = MANUAL_NEXT_DAY;
		} else if ((mode == THIS_DAY) && !man_mode) {
			mode = AUTO_THIS_DAY;
		} else if ((mode == NEXT_DAY) && !man_mode) {
			mode = AUTO_NEXT_DAY;
		}
		return mode;
	}
	
	public void setCountHoursMode(int countHoursMode) {
		mCountHoursMode = countHoursMode;
	}
	
	public int getStartTime() {
		return mStartTime;
	}
	
	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}
	
	public int getEndTime() {
		return mEndTime;
	}
	
	public void setEndTime(int endTime) {
		mEndTime = endTime;
	}
	
	/**
	 * Compares only the alarm, time, duration and count-mode fields plus the short name; name and
	 * type are ignored. Modes are compared after remapping, and a null short name in sh throws
	 * NullPointerException.
	 */
	public boolean isShiftTimeParamsAreEquals(Shift sh) {
		boolean ret;
			
		if ((sh.isAlarmEnabled() == isAlarmEnabled()) && 
			(sh.getAlarmHour() == getAlarmHour()) &&
			(sh.getShortName().equals(getShortName())) &&
			(sh.getAlarmMinute() == getAlarmMinute()) &&
			(sh.getStartTime() == getStartTime()) && (sh.getEndTime() == getEndTime()) &&
			(sh.getCountHoursMode() == getCountHoursMode()) &&
			(sh.getDayHoursDuration() == getDayHoursDuration()) &&
			(sh.getAfternoonHoursDuration() == getAfternoonHoursDuration()) &&
			(sh.getNightHoursDuration() == getNightHoursDuration()) &&
			(sh.getDuration() == getDuration())) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * mCountHoursMode receives sh's remapped mode, e.g. 5 rather than 0, so the raw value can
	 * differ from sh's; getCountHoursMode still returns the same value because 5 is not remapped
	 * again.
	 */
	public void copyTimeParams(Shift sh) {
		mAlarmEnabled = sh.isAlarmEnabled();
		mAlarmHour = sh.getAlarmHour();
		mAlarmMinute = sh.getAlarmMinute();
		mStartTime = sh.getStartTime();
		mEndTime = sh.getEndTime();
		mCountHoursMode = sh.getCountHoursMode();
		mDayHoursDuration = sh.getDayHoursDuration();
		mAfternoonHoursDuration = sh.getAfternoonHoursDuration();
		mNightHoursDuration = sh.getNightHoursDuration();
		mShortName = sh.getShortName();
	}
	
	public String getShortName() {
		return mShortName;
	}
	
	public void setShortName(String mShortName) {
		this.mShortName = mShortName;
	}
	
		
	/**
	 * Each constant has a color and a fixed order; color and display name are mutable state on the
	 * enum constant itself, so changes apply process-wide to every Shift of that type.
	 */
	public enum ShiftType {
		DAY_SHIFT(-6528, 2),
		SWING_SHIFT(-6768024, 4),
		NIGHT_SHIFT(-11567899, 5),
		WEEKEND(-2331026, 100),
		DIURNAL_SHIFT(-17049, 3), 
		MORNIGN_SHIFT(-11514885, 1),
		USER_SHIFT_1(-825667, 6),
		USER_SHIFT_2(-9921998, 7),
		USER_SHIFT_3(-5674514, 8),
		VACATION(-7540288, 101),
		AFTER_NIGHT_SHIFT(-3518986, 102),
		COMPENSATORY_HOLYDAY(-28928, 103),
		SICK_LIST(-12845182, 104),
		TRAINING_SHIFT(-54272, 105),
		UNDEFINED_SHIFT(0, 106);
		
		private int mShiftColor;
		/**
		 * Empty until init supplies a name.
		 */
		private String mShiftTypeName = "";
		private final int mOrder;
		
		private ShiftType(int color, int order) {
			mShiftColor = color;
			mOrder = order;
		}
		
		public void setColor(int color) {
			mShiftColor = color;
		}
		
		public int getColor() {
			return mShiftColor;
		}
		
		public String getShiftTypeName() {
			// Returns a fresh copy of the stored name.
			return new String(mShiftTypeName);
		}
		
		private void setShiftTypeName(String name) {
			mShiftTypeName = name;
		}
		
		public int getOrder() {
			return mOrder;
		}
		
		/**
		 * Only keys present in the map are updated, and the others keep their current color and
		 * name; a null params value throws NullPointerException.
		 */
		public static void init(EnumMap<ShiftType, ShiftTypeParams> map) {
			for (ShiftType key: map.keySet()) {
				ShiftTypeParams params = map.get(key);
				key.setShiftTypeName(params.shiftTypeName);
				key.setColor(params.shiftColor);
			}
		}
		
		static public class ShiftTypeParams {
			public String shiftTypeName;
			public int shiftColor;
		}
	}
	
	/**
	 * Defaults: empty name and short name, UNDEFINED_SHIFT, alarm off at 06:00, all times,
	 * durations and mode 0.
	 */
	public static class ShiftBuilder {
		private String mName = "";
		private ShiftType mType = ShiftType.UNDEFINED_SHIFT;
		private boolean mAlarmEnabled;
		private int mAlarmHours = DEFAULT_ALARM_HOUR;
		private int mAlarmMinutes = DEFAULT_ALARM_MINUTE;
		private int mStartTime;
		private int mEndTime;
		private int mDayTimeDuration;
		private int mAfternoonTimeDuration;
		private int mNightTimeDuration;
		private int mCountHoursMode;
		private String mShortName = "";

		/**
		 * Values pass through Shift's setters, so alarm validation applies here, e.g.
		 * setAlarmHours(30) yields an alarm hour of -1.
		 */
		public Shift create() {
			Shift shift = new Shift();
			shift.setName(mName);
			shift.setType(mType);
			shift.setAlarmEnabled(mAlarmEnabled);
			shift.setAlarmHour(mAlarmHours);
			shift.setAlarmMinute(mAlarmMinutes);
			shift.setStartTime(mStartTime);
			shift.setEndTime(mEndTime);
			shift.setDayHoursDuration(mDayTimeDuration);
			shift.setSwingHoursDuration(mAfternoonTimeDuration);
			shift.setNightHoursDuration(mNightTimeDuration);
			shift.setCountHoursMode(mCountHoursMode);
			shift.setShortName(mShortName);
			return shift;
		}
		
		public ShiftBuilder setName(String name) {
			mName = name; return this;
		}
		
		public ShiftBuilder setType(ShiftType type) {
			mType = type; return this;
		}
		
		public ShiftBuilder setAlarmEnabled(boolean alarmEnabled) {
			mAlarmEnabled = alarmEnabled; return this;
		}
		
		public ShiftBuilder setAlarmHours(int alarmHours) {
			mAlarmHours = alarmHours; return this;
		}
		
		public ShiftBuilder setAlarmMinutes(int alarmMinutes) {
			mAlarmMinutes = alarmMinutes; return this;
		}
		
		public ShiftBuilder setBeginTimeInMinutes(int timeInMin) {
			mStartTime = timeInMin; return this;
		}
		
		public ShiftBuilder setEndTimeInMinutes(int timeInMin) {
			mEndTime = timeInMin; return this;
		}
		
		public ShiftBuilder setDayTimeDuration(int dayTimeInMin) {
			mDayTimeDuration = dayTimeInMin; return this;
		}
		
		public ShiftBuilder setAfternoonTimeDuration(int afternoonTimeInMin) {
			mAfternoonTimeDuration = afternoonTimeInMin; return this;
		}
		
		public ShiftBuilder setNightHoursDuration(int nigntTimeInMin) {
			mNightTimeDuration = nigntTimeInMin; return this;
		}
		
		public ShiftBuilder setCountHoursMode(int mode) {
			mCountHoursMode = mode; return this;
		}
		
		public ShiftBuilder setmShortName(String shortName) {
			mShortName = shortName; return this;
		}
	}
	
	/**
	 * Reads columns by their ShiftContract positions: name, short name, type constant name, alarm
	 * flag, then the ints up to the count-hours mode. The query projection must keep this order.
	 * The _ID, DATE and SCHEDULE_ID columns are not read.
	 */
	public static Shift fromCursor(Cursor cursor) {		
		String name = cursor.getString(ShiftContract.NAME_IDX);
		String short_name = cursor.getString(ShiftContract.SHIFT_SHORT_NAME_IDX);
		// Expects the constant name written by createShiftContentValues through toString; an
		// unknown name throws IllegalArgumentException.
		ShiftType type = ShiftType.valueOf(cursor.getString(ShiftContract.TYPE_IDX));
		// The alarm flag is stored as the text "1" or "0", and only "1" counts as enabled.
		boolean alarm_enabled = cursor.getString(ShiftContract.ALARM_ENABLED_IDX).equals("1");
		int alarm_hour = cursor.getInt(ShiftContract.ALARM_HOUR_IDX);
		int alarm_minute = cursor.getInt(ShiftContract.ALARM_MINUTE_IDX);
		int shift_start_time = cursor.getInt(ShiftContract.START_TIME_IDX);
		int shift_end_time = cursor.getInt(ShiftContract.END_TIME_IDX);
		int day_hours_duration = cursor.getInt(ShiftContract.DAY_HOURS_DURATION_IDX);
		int swing_hours_duration = cursor.getInt(ShiftContract.SWING_HOURS_DURATION_IDX);
		int night_hours_duration = cursor.getInt(ShiftContract.NIGHT_HOURS_DURATION_IDX);
		int count_hours_mode = cursor.getInt(ShiftContract.COUNT_HOURS_MODE_IDX);
		Shift shift = new Shift(name, type, alarm_enabled, alarm_hour,
				alarm_minute, shift_start_time, shift_end_time,
				day_hours_duration, swing_hours_duration,
				night_hours_duration, count_hours_mode, short_name);
		return shift;
	}
	
	/**
	 * Keys here are literal column names, while fromCursor reads by ShiftContract positions, so
	 * both must refer to the same columns. count_hours_mode stores the remapped mode, e.g. 5 for
	 * an automatic THIS_DAY shift, so a shift read back holds that value as its raw mode.
	 */
	public ContentValues createShiftContentValues(long schedulerId, long teamId, int julianDay, boolean isPaymentDay) {
		ContentValues values = new ContentValues();
		values.put("name", getName());
		values.put("date", julianDay);
		values.put("schedule_id", schedulerId);
		values.put("shift_short_name", getShortName());
		values.put("type", getType().toString());
		// Booleans are written as "1"/"0" text, matching the comparison with "1" in fromCursor;
		// is_payment uses the same encoding.
		values.put("alarm_enabled", isAlarmEnabled() ? "1" : "0");
		values.put("alarm_hour", getAlarmHour());
		values.put("alarm_minute", getAlarmMinute());
		values.put("start_time", getStartTime());
		values.put("end_time", getEndTime());
		values.put("day_hours_duration", getDayHoursDuration());
		values.put("swing_hours_duration", getAfternoonHoursDuration());
		values.put("night_hours_duration", getNightHoursDuration());
		values.put("count_hours_mode", getCountHoursMode());
		values.put("team_id", teamId);
		values.put("is_payment", isPaymentDay ? "1" : "0");
		return values;
	}
}
