/*
 * Parses a schedule XML document through SAX callbacks into a list of shifts, a set of brigades, a
 * list of payment days, a schedule name and an unperiodic flag. startElement moves one state field
 * down into the element just opened and clears the text field that element feeds. characters
 * appends the element's text, with whitespace cut from both ends, to that field. endElement moves
 * the state back up, and on closing a shift, brigade or payment day it turns the gathered strings
 * into one object and adds it to its collection. Because the state decides which field gets the
 * text, a shared tag such as name or day is read into different fields depending on the enclosing
 * element. The getters return the very collections the handler fills, so they hold complete data
 * only after parsing has finished.
 */
package com.velrara.shiftschedulelib;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Nothing is reset in startDocument, so parsing a second document with the same instance appends
 * to the collections left by the first.
 */
public class ScheduleDataHandler2 extends DefaultHandler {
	
	private static final boolean DEBUG = false;
	private static final String TAG = "ScheduleDataHandler";
	public static final String SCHEDULE_NAME_TAG = "name";
	public static final String SCHEDULE_TAG = "schedule";
	public static final String BRIGADES_TAG = "brigades";
	public static final String BRIGADE_TAG = "brigade";
	public static final String BRIGADE_NAME_TAG = "name";
	public static final String BRIGADE_FIRST_SHIFT_DATE_TAG = "first_shift_date";
	public static final String BR_FSD_YEAR_TAG = "year";
	public static final String BR_FSD_MONTH_TAG = "month";
	public static final String BR_FSD_DAY_TAG = "day";
	public static final String PAY_DAYS_TAG = "payment_days";
	public static final String PAY_DAY_TAG = "payment_day";
	public static final String PAY_DAY_DAY_TAG = "day";
	public static final String PAY_DAY_MONTH_TAG = "month";
	public static final String PAY_DAY_YEAR_TAG = "year";
	public static final String PAY_DAY_REPEAT_TYPE_TAG = "repeat_type";
	public static final String PAY_DAY_REPEAT_COUNT_TAG = "repeat_count";
	public static final String PAY_DAY_DATE_TAG = "payment_day_date";
	public static final String BRIGADE_SHORT_NAME_TAG = "brigade_short_name";
	public static final String SHIFT_ARRAY_TAG = "shift_array";
	public static final String SHIFT_TAG = "shift";
	public static final String SHIFT_NAME_TAG = "name";
	public static final String SHIFT_SHORT_NAME_TAG = "short_name";
	public static final String SHIFT_TYPE_TAG = "type";
	public static final String SHIFT_ALARM_ENABLED_TAG = "alarm_enabled";
	public static final String SHIFT_ALARM_HOUR_TAG = "alarm_hour";
	public static final String SHIFT_ALARM_MINUTE_TAG = "alarm_minute";
	public static final String START_TIME_TAG = "start_time";
	public static final String END_TIME_TAG = "end_time";
	public static final String DAY_HOURS_DURATION_TAG = "day_hours_duration";
	public static final String SWING_HOURS_DURATION_TAG = "swing_hours_duration";
	public static final String NIGHT_HOURS_DURATION_TAG = "night_hours_duration";
	public static final String COUNT_HOURS_MODE_TAG = "count_hours_mode";
	public static final String IS_UNPERIODIC = "is_unperiodic";
	/**
	 * Each leaf state names the element whose text is being gathered, and each container state
	 * decides which child tags it accepts. An end tag that matches the current state returns to
	 * the parent state, so the states form a tree with IDLE just below the schedule root.
	 */
	enum State
	{
		OUTSIDE_DOCUMENT,
		
		IDLE,			
		
		GET_SCHEDULER_NAME,
		GET_IS_UNPERIODIC,
		
		GET_ALL_SHIFTS,
		GET_SHIFT,
		GET_SHIFT_NAME,
		GET_SHIFT_SHORT_NAME,
		GET_SHIFT_TYPE,
		GET_SHIFT_ALARM_ENABLED,
		GET_SHIFT_ALARM_HOUR,
		GET_SHIFT_ALARM_MINUTE,
		GET_START_TIME_TAG,
		GET_END_TIME_TAG,
		GET_DAY_HOURS_DURATION_TAG,
		GET_SWING_HOURS_DURATION_TAG,
		GET_NIGHT_HOURS_DURATION_TAG,
		GET_COUNT_HOURS_MODE_TAG,
		
		GET_ALL_BRIGADES,
		GET_BRIGADE,
		GET_BRIGADE_NAME,
		GET_BRIGADE_SHORT_NAME,
		GET_FIRST_SHIFT_DATE,
		GET_FIRST_SHIFT_DATE_YEAR,
		GET_FIRST_SHIFT_DATE_MONTH,
		GET_FIRST_SHIFT_DATE_DAY,
		
		GET_ALL_PAYMENT_DAYS,
		GET_PAYMENT_DAY,
		GET_PAYMENT_DAY_REPEAT_TYPE,
		GET_PAYMENT_DAY_REPEAT_COUNT,
		GET_PAYMENT_DAY_DATE,
		GET_PAYMENT_DAY_DATE_YEAR,
		GET_PAYMENT_DAY_DATE_MONTH,
		GET_PAYMENT_DAY_DATE_DAY,
	};
	/**
	 * Nothing is read until a schedule start tag moves this out of OUTSIDE_DOCUMENT, and a
	 * schedule end tag seen in IDLE puts it back.
	 */
	private State mState = State.OUTSIDE_DOCUMENT;
	private String mSchedulerName;
	/**
	 * Stays empty when the document has no is_unperiodic element, and isUnPeriodic reads the empty
	 * string as false.
	 */
	private String isUnPeriodic = "";
	
	//shift
	private String mShiftName;
	private String mShiftShortName = "";
	/**
	 * Shift fields are cleared only when their own start tag arrives, never when a shift begins or
	 * ends. The defaults here therefore serve only the first shift, and a later shift that omits
	 * an element reuses the previous shift's value. This field starts null, so a first shift
	 * without a type element makes ShiftType.valueOf throw NullPointerException.
	 */
	private String mShiftType;
	private ArrayList<Shift> mShifts = new ArrayList<Shift>();
	private ArrayList<PaymentDay> mPaymentDays = new ArrayList<PaymentDay>();
	/**
	 * Because this is a set, a brigade equal to one already added is dropped, and iteration
	 * follows the order in which brigades were read.
	 */
	private LinkedHashSet<Brigade> mBrigades = new LinkedHashSet<Brigade>();
	/**
	 * The same carry-over rule as the shift fields applies here: the value is set to "" once, then
	 * kept from one brigade to the next when brigade_short_name is absent.
	 */
	private String mBrigadeShortName = "";
	private String mShiftAlarmEnabled = "false";
	private String mShiftAlarmHour = "6";
	private String mShiftAlarmMinute = "0";
	private String mStartTime = "0";
	private String mEndTime = "0";
	private String mDayHoursDuration = "0";
	private String mSwingHoursDuration = "0";
	private String mNightHoursDuration = "0";
	private String mCountHoursMode = "0";
	
	//brigade
	private String mBrigadeName;
	/**
	 * These start null, and Integer.valueOf(null) throws NumberFormatException, so a first brigade
	 * without a complete first_shift_date fails the parse.
	 */
	private String mFsdYear;
	private String mFsdMonth;
	private String mFsdDay;
	
	//paymentDay
	private String mPayDayDay;
	private String mPayDayMonth;
	private String mPayDayYear;
	/**
	 * A first payment day with no repeat_type leaves this null, so RepeatMode.valueOf throws
	 * NullPointerException. A later payment day without one reuses the previous day's mode.
	 */
	private String mPayDayRepeatType;
	private String mPayDayRepeatCount;
	
	//text of the open element: whitespace held back from the end of the last chunk, and
	//whether any text has come yet
	private String mHeldSpace = "";
	private boolean mTextStarted;
	
	
	
	@Override
	public void startDocument() throws SAXException 
	{
	}
	
	@Override
	public void endDocument() throws SAXException
	{
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Text collection restarts with every element, so whitespace held back from the previous
		// element never leaks into the next field.
		mHeldSpace = "";
		mTextStarted = false;
		switch(mState)
		{
		case OUTSIDE_DOCUMENT:
				// Only the root schedule element is recognised here. Under any other root the
				// state never leaves OUTSIDE_DOCUMENT and the whole document is ignored.
				if (localName == SCHEDULE_TAG)
					mState = State.IDLE;
				break;
		case IDLE:
				// The schedule's own name is matched only directly under schedule. Name elements
				// inside a shift or brigade are handled by the GET_SHIFT and GET_BRIGADE cases.
				if (localName == SCHEDULE_NAME_TAG)
				{
					mSchedulerName = "";
					mState = State.GET_SCHEDULER_NAME;
				}
				else if (localName == IS_UNPERIODIC)
				{
					isUnPeriodic = "";
					mState = State.GET_IS_UNPERIODIC;
				}
				else if (localName == SHIFT_ARRAY_TAG)
					mState = State.GET_ALL_SHIFTS;
				else if (localName == BRIGADES_TAG)
					mState = State.GET_ALL_BRIGADES;
				else if (localName == PAY_DAYS_TAG)
					mState = State.GET_ALL_PAYMENT_DAYS;
				break;
		case GET_SCHEDULER_NAME:
				break;
		case GET_ALL_SHIFTS:
				if (localName == SHIFT_TAG)
					mState = State.GET_SHIFT;
				break;
		// A shift's child tags may come in any order, and any of them may be absent. Each one
		// clears its field first, so its text is never appended to the previous shift's value.
		case GET_SHIFT:
				if (localName == SHIFT_NAME_TAG)
				{
					mShiftName = "";
					mState = State.GET_SHIFT_NAME;
				}
				else if (localName == SHIFT_SHORT_NAME_TAG)
				{
					mShiftShortName = "";
					mState = State.GET_SHIFT_SHORT_NAME;
				}
				else if (localName == SHIFT_TYPE_TAG)
				{
					mShiftType = "";
					mState = State.GET_SHIFT_TYPE;
				}
				else if (localName == SHIFT_ALARM_ENABLED_TAG)
				{
					mShiftAlarmEnabled = "";
					mState = State.GET_SHIFT_ALARM_ENABLED;
				}
				else if (localName == SHIFT_ALARM_HOUR_TAG)
				{
					mShiftAlarmHour = "";
					mState = State.GET_SHIFT_ALARM_HOUR;
				}
				else if (localName == SHIFT_ALARM_MINUTE_TAG)
				{
					mShiftAlarmMinute = "";
					mState = State.GET_SHIFT_ALARM_MINUTE;
				}
				else if (localName == START_TIME_TAG)
				{
					mStartTime = "";
					mState = State.GET_START_TIME_TAG;
				}
				else if (localName == END_TIME_TAG)
				{
					mEndTime = "";
					mState = State.GET_END_TIME_TAG;
				}
				else if (localName == DAY_HOURS_DURATION_TAG)
				{
					mDayHoursDuration = "";
					mState = State.GET_DAY_HOURS_DURATION_TAG;
				}
				else if (localName == SWING_HOURS_DURATION_TAG)
				{
					mSwingHoursDuration = "";
					mState = State.GET_SWING_HOURS_DURATION_TAG;
				}
				else if (localName == NIGHT_HOURS_DURATION_TAG)
				{
					mNightHoursDuration = "";
					mState = State.GET_NIGHT_HOURS_DURATION_TAG;
				}
				else if (localName == COUNT_HOURS_MODE_TAG)
				{
					// This is reset to "0" rather than "". An empty count_hours_mode element,
					// which gives no text, then still parses as mode 0 instead of failing
					// Integer.valueOf.
					mCountHoursMode = "0";
					mState = State.GET_COUNT_HOURS_MODE_TAG;
				}
				break;
		case GET_ALL_BRIGADES:
				if (localName == BRIGADE_TAG)
					mState = State.GET_BRIGADE;
				break;
		// Brigade names use the same name tag as shift names, and only the state decides which
		// field receives the text. first_shift_date has no field of its own; it only opens the
		// year, month and day states below it.
		case GET_BRIGADE:
				if (localName == BRIGADE_NAME_TAG)
				{
					mBrigadeName = "";
					mState = State.GET_BRIGADE_NAME;
				}
				else if (localName == BRIGADE_SHORT_NAME_TAG)
				{
					mBrigadeShortName = "";
					mState = State.GET_BRIGADE_SHORT_NAME;
				}
				else if (localName == BRIGADE_FIRST_SHIFT_DATE_TAG)
					mState = State.GET_FIRST_SHIFT_DATE;
				break;
		case GET_FIRST_SHIFT_DATE:
				if (localName == BR_FSD_YEAR_TAG)
				{
					mFsdYear = "";
					mState = State.GET_FIRST_SHIFT_DATE_YEAR;
				}
				else if (localName == BR_FSD_MONTH_TAG)
				{
					mFsdMonth = "";
					mState = State.GET_FIRST_SHIFT_DATE_MONTH;
				}
				else if (localName == BR_FSD_DAY_TAG)
				{
					mFsdDay = "";
					mState = State.GET_FIRST_SHIFT_DATE_DAY;
				}
				break;
		case GET_ALL_PAYMENT_DAYS:
				if (localName == PAY_DAY_TAG)
					mState = State.GET_PAYMENT_DAY;
				break;
		// payment_day_date, like first_shift_date, only opens the year, month and day states. Its
		// day, month and year tags share names with the brigade date tags and are told apart by
		// state alone.
		case GET_PAYMENT_DAY:
				if (localName == PAY_DAY_REPEAT_TYPE_TAG)
				{
					mPayDayRepeatType = "";
					mState = State.GET_PAYMENT_DAY_REPEAT_TYPE;
				}
				else if (localName == PAY_DAY_REPEAT_COUNT_TAG)
				{
					mPayDayRepeatCount = "";
					mState = State.GET_PAYMENT_DAY_REPEAT_COUNT;
				}
				else if (localName == PAY_DAY_DATE_TAG)
					mState = State.GET_PAYMENT_DAY_DATE;
				break;
		case GET_PAYMENT_DAY_DATE:
				if (localName == PAY_DAY_YEAR_TAG)
				{
					mPayDayYear = "";
					mState = State.GET_PAYMENT_DAY_DATE_YEAR;
				}
				else if (localName == PAY_DAY_MONTH_TAG)
				{
					mPayDayMonth = "";
					mState = State.GET_PAYMENT_DAY_DATE_MONTH;
				}
				else if (localName == PAY_DAY_DAY_TAG)
				{
					mPayDayDay = "";
					mState = State.GET_PAYMENT_DAY_DATE_DAY;
				}
				break;
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		try{
			// DefaultHandler's endElement does nothing, so this only rewraps any SAXException it
			// raises; the switch below does the real work.
			super.endElement(namespaceURI, localName, qName);}catch(SAXException e)
			{ throw new SAXException("Error processing end element", e); }
		
		switch(mState)
		{
		case OUTSIDE_DOCUMENT:
			break;
		case IDLE:
			if (localName == SCHEDULE_TAG)
				mState = State.OUTSIDE_DOCUMENT;
			break;
		case GET_SCHEDULER_NAME:
			if (localName == SCHEDULE_NAME_TAG)
				mState = State.IDLE;
			break;
		case GET_IS_UNPERIODIC:
			if (localName == IS_UNPERIODIC)
				mState = State.IDLE;
			break;
		case GET_ALL_SHIFTS:
			if (localName == SHIFT_ARRAY_TAG)
				mState = State.IDLE;
		case GET_SHIFT:
			if (localName == SHIFT_TAG)
			{
				// Scheduler.saveToXml writes the derived mode (2 to 6), so its NEXT_DAY variants are
				// read back as "1". Any other mode but "0" or "1" is forced to "0" before the shift
				// is built, so "2" or "" becomes 0 rather than failing the parse.
				if (mCountHoursMode.equals(String.valueOf(Shift.MANUAL_NEXT_DAY)) ||
					mCountHoursMode.equals(String.valueOf(Shift.AUTO_NEXT_DAY)))
					mCountHoursMode = "1";
				if(	
					!mCountHoursMode.equals("0") && 
					!mCountHoursMode.equals("1")
					)
					mCountHoursMode = "0";
				
				try
				{
					// Any bad value aborts the whole parse. An unknown type name gives
					// IllegalArgumentException, a null type gives NullPointerException, and a
					// non-numeric field gives NumberFormatException, and each is rewrapped as a
					// SAXException. Boolean.valueOf never fails, so any alarm_enabled text other
					// than true, in any letter case, becomes false.
					mShifts.add(new Shift(mShiftName, Shift.ShiftType.valueOf(mShiftType),
							Boolean.valueOf(mShiftAlarmEnabled),
							Integer.valueOf(mShiftAlarmHour),
							Integer.valueOf(mShiftAlarmMinute),
							Integer.valueOf(mStartTime),
							Integer.valueOf(mEndTime),
							Integer.valueOf(mDayHoursDuration),
							Integer.valueOf(mSwingHoursDuration),
							Integer.valueOf(mNightHoursDuration),
							Integer.valueOf(mCountHoursMode),
							mShiftShortName));
					
					// For example, start_time text "8:00" fails Integer.valueOf above, so the
					// shift is never added and this line is not reached.
					mState = State.GET_ALL_SHIFTS;
					}
				catch(NumberFormatException e)
				{
					throw new SAXException("Error creating of shift ", e);
				}
				catch(IllegalArgumentException e) 
				{
					throw new SAXException("Error creating of shift ", e);
				}
				catch(NullPointerException e)
				{
					throw new SAXException("Error creating of shift ", e);
				}
			}
			break;
		case GET_SHIFT_NAME:
			if (localName == SHIFT_NAME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_SHORT_NAME:
			if (localName == SHIFT_SHORT_NAME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_TYPE:
			if (localName == SHIFT_TYPE_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_ENABLED:
			if (localName == SHIFT_ALARM_ENABLED_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_HOUR:
			if (localName == SHIFT_ALARM_HOUR_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SHIFT_ALARM_MINUTE:
			if (localName == SHIFT_ALARM_MINUTE_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_START_TIME_TAG:
			if (localName == START_TIME_TAG)
				mState = State.GET_SHIFT;
			break;		
		case GET_END_TIME_TAG:
			if (localName == END_TIME_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_DAY_HOURS_DURATION_TAG:
			if (localName == DAY_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_SWING_HOURS_DURATION_TAG:
			if (localName == SWING_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;	
		case GET_NIGHT_HOURS_DURATION_TAG:
			if (localName == NIGHT_HOURS_DURATION_TAG)
				mState = State.GET_SHIFT;
			break;
		case GET_COUNT_HOURS_MODE_TAG:
			if (localName == COUNT_HOURS_MODE_TAG)
				mState = State.GET_SHIFT;
			break;				
		case GET_ALL_BRIGADES:
			if (localName == BRIGADES_TAG)
				mState = State.IDLE;
			break;
		case GET_BRIGADE:
			if (localName == BRIGADE_TAG)
				try
			{
					// The brigade is built from whatever the fields hold when the brigade closes;
					// a day collected as "15" becomes the int 15. Only NumberFormatException is
					// rewrapped here, so any other exception from the constructor reaches the
					// parser unchanged.
					mBrigades.add(new Brigade(mBrigadeName,
							mBrigadeShortName,
							Integer.valueOf(mFsdYear),
							Integer.valueOf(mFsdMonth),
							Integer.valueOf(mFsdDay)));
					mState = State.GET_ALL_BRIGADES;
			}
			catch(NumberFormatException e)
			{
				throw new SAXException("Error creating of brigade ", e);
			}
			break;
		case GET_BRIGADE_NAME:
			if (localName == BRIGADE_NAME_TAG)
				mState = State.GET_BRIGADE;
			break;
		case GET_BRIGADE_SHORT_NAME:
			if (localName == BRIGADE_SHORT_NAME_TAG)
				mState = State.GET_BRIGADE;
			break;
		case GET_FIRST_SHIFT_DATE:
			if (localName == BRIGADE_FIRST_SHIFT_DATE_TAG)
				mState = State.GET_BRIGADE;
			break;	
		case GET_FIRST_SHIFT_DATE_YEAR:
			if (localName == BR_FSD_YEAR_TAG)
				mState = State.GET_FIRST_SHIFT_DATE;
			break;
		case GET_FIRST_SHIFT_DATE_MONTH:
			if (localName == BR_FSD_MONTH_TAG)
				mState = State.GET_FIRST_SHIFT_DATE;
			break;
		case GET_FIRST_SHIFT_DATE_DAY:
			if (localName == BR_FSD_DAY_TAG)
				mState = State.GET_FIRST_SHIFT_DATE;
			break;
		case GET_ALL_PAYMENT_DAYS:
			if (localName == PAY_DAYS_TAG)
				mState = State.IDLE;
			break;
		case GET_PAYMENT_DAY:
			if (localName == PAY_DAY_TAG)
				try
				{
					// Arguments go in the order year, month, day, repeat mode, repeat count,
					// whatever order the child elements had in the document.
					mPaymentDays.add(new PaymentDay(
							Integer.valueOf(mPayDayYear), 
							Integer.valueOf(mPayDayMonth), 
							Integer.valueOf(mPayDayDay), 
							PaymentDay.RepeatMode.valueOf(mPayDayRepeatType),
							Integer.valueOf(mPayDayRepeatCount)));
					mState = State.GET_ALL_PAYMENT_DAYS;
				}
				catch(NumberFormatException e)
				{
					throw new SAXException("Error creating of payment day ", e);
				}
				catch(NullPointerException e)
				{
					throw new SAXException("Repeat mode creation error ", e);
				}
				catch(IllegalArgumentException e)
				{
					throw new SAXException("Repeat mode creation error ", e);
				}
				break;
		case GET_PAYMENT_DAY_REPEAT_TYPE:
			if (localName == PAY_DAY_REPEAT_TYPE_TAG)
				mState = State.GET_PAYMENT_DAY;
			break;
		case GET_PAYMENT_DAY_REPEAT_COUNT:
			if (localName == PAY_DAY_REPEAT_COUNT_TAG)
				mState = State.GET_PAYMENT_DAY;
			break;
		case GET_PAYMENT_DAY_DATE:
			if (localName == PAY_DAY_DATE_TAG)
				mState = State.GET_PAYMENT_DAY;
			break;
		case GET_PAYMENT_DAY_DATE_YEAR:
			if (localName == PAY_DAY_YEAR_TAG)
				mState = State.GET_PAYMENT_DAY_DATE;
			break;
		case GET_PAYMENT_DAY_DATE_MONTH:
			if (localName == PAY_DAY_MONTH_TAG)
				mState = State.GET_PAYMENT_DAY_DATE;
			break;
		case GET_PAYMENT_DAY_DATE_DAY:
			if (localName == PAY_DAY_DAY_TAG)
				mState = State.GET_PAYMENT_DAY_DATE;
			break;
		}
	}
	 
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String tmp = null;
		
		try{
			tmp = new String(ch, start, length);}catch(NullPointerException e)
			{ throw new SAXException("Error creation of string from array", e); }
		catch(IndexOutOfBoundsException e)
			{ throw new SAXException("Error creation of string from array", e); }
		
		// SAX may deliver one element's text in several chunks, an escaped character such as
		// "&amp;" among them, so each field is cleared at its start tag and the chunks are appended
		// here. Whitespace at the start and end of an element's text is dropped so indentation
		// never reaches Integer.valueOf; whitespace between two chunks is kept.
		tmp = mHeldSpace + tmp;
		// Worked trace: chunks "ab " then "cd" give kept "ab" with " " held back, then " cd" with
		// nothing held, so the field becomes "ab cd". Chunks "\n  " then "5" give "" and then "\n
		// 5", which is trimmed to "5" because no text had started yet.
		String kept = tmp.replaceFirst("\\s+$", "");
		// The trailing whitespace cut here is carried to the next chunk, where it is restored in
		// front only if more text follows in the same element.
		mHeldSpace = tmp.substring(kept.length());
		tmp = mTextStarted ? kept : kept.trim();
		// Only whitespace before the first non-blank chunk is trimmed. Once text has started,
		// spaces at the start of a chunk are kept.
		mTextStarted |= tmp.length() > 0;
		
		// Text that arrives in a container state, such as whitespace between child elements,
		// matches no case and is dropped.
		switch(mState)
		{
		case GET_SCHEDULER_NAME:
				mSchedulerName = mSchedulerName + tmp;
				break;
		case GET_IS_UNPERIODIC:
			isUnPeriodic = isUnPeriodic + tmp;
			break;
		//shift
		case GET_SHIFT_NAME:
				mShiftName = mShiftName + tmp;
				break;
		case GET_SHIFT_SHORT_NAME:
				mShiftShortName = mShiftShortName + tmp;
				break;
		case GET_SHIFT_TYPE:
				mShiftType = mShiftType + tmp;
				break;
		case GET_SHIFT_ALARM_ENABLED:
				mShiftAlarmEnabled = mShiftAlarmEnabled + tmp;
				break;
		case GET_SHIFT_ALARM_HOUR:
				mShiftAlarmHour = mShiftAlarmHour + tmp;
				break;
		case GET_SHIFT_ALARM_MINUTE:
				mShiftAlarmMinute = mShiftAlarmMinute + tmp;
				break;
		case GET_START_TIME_TAG:
				mStartTime = mStartTime + tmp;
				break;
		case GET_END_TIME_TAG:
				mEndTime = mEndTime + tmp;
				break;
		case GET_DAY_HOURS_DURATION_TAG:
				mDayHoursDuration = mDayHoursDuration + tmp;
				break;
		case GET_SWING_HOURS_DURATION_TAG:
				mSwingHoursDuration = mSwingHoursDuration + tmp;
				break;
		case GET_NIGHT_HOURS_DURATION_TAG:
				mNightHoursDuration = mNightHoursDuration + tmp;
				break;
		case GET_COUNT_HOURS_MODE_TAG:
				// Unlike the other fields, each chunk replaces the mode rather than being
				// appended. The literal text "null" is skipped, so the "0" set at the start tag
				// remains; for example, count_hours_mode text "null" yields mode 0.
				if(!tmp.equals("null"))
					mCountHoursMode = tmp;
				break;
		//brigade
		case GET_BRIGADE_NAME:
				mBrigadeName = mBrigadeName + tmp;
				break;
		case GET_BRIGADE_SHORT_NAME:
				mBrigadeShortName = mBrigadeShortName + tmp;
				break;
		case GET_FIRST_SHIFT_DATE_YEAR:
				mFsdYear = mFsdYear + tmp;
				break;
		case GET_FIRST_SHIFT_DATE_MONTH:
				mFsdMonth = mFsdMonth + tmp;
				break;
		case GET_FIRST_SHIFT_DATE_DAY:
				mFsdDay = mFsdDay + tmp;
				break;
		//paymentDay
		case GET_PAYMENT_DAY_REPEAT_TYPE:
				mPayDayRepeatType = mPayDayRepeatType + tmp;
				break;
		case GET_PAYMENT_DAY_REPEAT_COUNT:
				mPayDayRepeatCount = mPayDayRepeatCount + tmp;
				break;
		case GET_PAYMENT_DAY_DATE_YEAR:
				mPayDayYear = mPayDayYear + tmp;
				break;
		case GET_PAYMENT_DAY_DATE_MONTH:
				mPayDayMonth = mPayDayMonth + tmp;
				break;
		case GET_PAYMENT_DAY_DATE_DAY:
				mPayDayDay = mPayDayDay + tmp;
				break;
		}
	}
	
	/**
	 * Returns the list the handler itself fills, so the caller sees any later additions, and the
	 * caller's own changes alter the handler's results.
	 */
	public ArrayList<Shift> getShiftArray()
	{
		return mShifts;
	}
	
	public ArrayList<PaymentDay> getPaymentDays()
	{
		return mPaymentDays;
	}
	
	public LinkedHashSet<Brigade> getBrigadeArray()
	{
		return mBrigades;
	}
	
	public String getScheduleName()
	{
		// Null if the document had no name element directly under schedule, and "" if that element
		// was empty.
		return mSchedulerName;
	}
	
	public boolean isUnPeriodic()
	{
		// Parses the collected text ignoring letter case, so "true" or "TRUE" give true, while an
		// absent element ("") or any other text gives false.
		return Boolean.parseBoolean(isUnPeriodic);
	}
}
