/*
 * Keeps a shift schedule in memory and answers which shift a brigade works on a given day. The
 * schedule holds a list of shifts, an ordered set of brigades with start dates, payment days, a
 * name and a periodic/unperiodic flag. In periodic mode the shift list repeats endlessly from each
 * brigade's start date. In unperiodic mode the list is played once, one shift per day, and dates
 * outside it get an empty undefined shift. Both loaders parse XML with a SAX reader and
 * ScheduleDataHandler2 and replace all five fields only after parsing, while saveToXml writes the
 * same elements back by hand; alarm lookup, work-time totals, the day's team string and
 * hasNextShift all build on getShift(String, GregorianCalendar).
 */
package com.velrara.shiftschedulelib;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.TreeMap;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Scheduler  {
	
	private String mName;
	
    private static final String TAG = "Scheduler";
	
    static final String ALARM_ALERT_ACTION = "com.velrara.shiftschedule.ALARM_ALERT";
	
	/**
	 * Insertion order matters: getDayTeamList turns a brigade's position in this set into its
	 * letter or number, so reordering brigades changes that output.
	 */
	private LinkedHashSet<Brigade> mBrigades = new LinkedHashSet<Brigade>();
	
	/**
	 * In periodic mode this is one cycle indexed by days modulo its size; in unperiodic mode index
	 * i is the shift worked i days after the brigade's start date.
	 */
	private ArrayList<Shift> mShifts = new ArrayList<Shift>();
	
	private ArrayList<PaymentDay> mPaymentDays = new ArrayList<PaymentDay>();
	
	/**
	 * Chooses between the two lookups in getShift and also changes how getNextAlarmTime and
	 * hasNextShift behave.
	 */
	private boolean isUnPeriodic=false;
	
	
	public String getName() {
		return mName;
	}
	
	public int getBrigadesCount() {
		return mBrigades.size();
	}
	
	public int getShiftCount() {
		return mShifts.size();
	}
	
	/**
	 * Names come out in brigade set order, which getDayTeamList relies on when it turns a name
	 * into an index.
	 */
	public ArrayList<String> getBrigadeNames() {
		ArrayList<String> result = new ArrayList<String>();
		
		for(Brigade br : mBrigades)
			result.add(br.getName());
		
		return result;
	}
	
	public ArrayList<String> getShiftNames() {
        ArrayList<String> result = new ArrayList<String>();
        
        for(Shift sh : mShifts)
            result.add(sh.getName());
        
        return result;
    }
	
	// external entities are not resolved; readers that don't know the feature keep their defaults
	private static void disableExternalEntities(XMLReader xr) {
		// Each feature is set in its own try, so a reader that rejects the first one still gets
		// the second.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException ignored) {
		}
		try {
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
	}

	public boolean loadFromXml(String file) throws FactoryConfigurationError
	{
		try {
			boolean is_loaded = false; 
	    	
		
	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	spf.setNamespaceAware(true);
	    	
	    	SAXParser sp = spf.newSAXParser();
		
	    	XMLReader xr = sp.getXMLReader();
	    	disableExternalEntities(xr);
		    
	    	ScheduleDataHandler2 dataHandler = new ScheduleDataHandler2();
		    
	    	xr.setContentHandler(dataHandler);
	    	
	    	// A name without a path separator is not parsed at all; the method then returns false
	    	// and leaves the current schedule untouched.
	    	if(file.contains(File.separator)) {
	    		
		        FileInputStream in = new FileInputStream(file);
		        InputSource is = new InputSource(in);
		        
	        	try {
	        		xr.parse(is);
	        	} finally {
	        		// Closing in finally releases the file even when parse throws; the exception
	        		// then reaches the catches below and false is returned.
	        		in.close();
	        	}
			
	        	// Fields are replaced only after a complete parse, so a failed load keeps the
	        	// previous schedule rather than a half-loaded one.
	        	mShifts = dataHandler.getShiftArray();
	        	mBrigades = dataHandler.getBrigadeArray();
	        	mName = dataHandler.getScheduleName();
	        	mPaymentDays = dataHandler.getPaymentDays();
	        	isUnPeriodic = dataHandler.isUnPeriodic();
	    		is_loaded = true;
	        } 
			return is_loaded;
	    } 
		catch (ParserConfigurationException pce) {
	    	Log.e( "SAX XML", "sax parse error", pce);
	    }
	    catch (SAXException se)
	    {
	    Log.e("SAX XML", "sax error ", se);
	    }
	    catch (IOException ioe)
	    {
	    Log.e("SAX XML", "sax parse io error ", ioe); 
	    }
		catch (Exception e) {
			Log.e(TAG, "Exception during loadign schedue", e);
		}
	    return false;
	}	
	
	public Shift getShift(String br_name,GregorianCalendar date)
	{
		
		// Unperiodic schedules index by days since the start and do not wrap around.
		if(isUnPeriodic)
	    			return getUnperiodicShift(br_name,date);
	    	
	    	int index = getShiftIndex(br_name, date);
	    	
	    	// getShiftIndex gives -1 for an unknown brigade or an empty shift list, which ends up
	    	// as the undefined shift below.
	    	if(index >= 0 && index < mShifts.size())
	    			return getShift(index);
	    
	    	return new Shift("",Shift.ShiftType.UNDEFINED_SHIFT);
	
	}
	
	private Shift getUnperiodicShift(String br_name,GregorianCalendar calendar) {
				
		GregorianCalendar date = (GregorianCalendar) calendar.clone();
		GregorianCalendar brigade_start_date= getDateByBrigadeName(br_name);
		
		if(brigade_start_date == null)
			return emptyShift();
		
		//selected date less then schedule start date
		if(brigade_start_date.after(date))
			return emptyShift();
		
		// Whole days since the brigade's start, truncated; a date two and a half days after the
		// start gives 2, so the third shift. Unlike getShiftIndex, the passed hour is kept.
		long days= (date.getTimeInMillis() - brigade_start_date.getTimeInMillis())  / 1000 / 3600 / 24;

		// Past the last shift the one-off schedule has ended, so an empty shift is returned
		// instead of wrapping.
		if(days >= mShifts.size())
				return emptyShift();
		
		return mShifts.get((int)days);	
		
	}
		
	public int getShiftIndex(String br_name,GregorianCalendar calendar)
	{
		int ret = -1;
		if (mShifts.size() > 0)
		  { 
			GregorianCalendar date; 


			// Works on a copy because the hour is overwritten below.
			date = (GregorianCalendar) calendar.clone();
			GregorianCalendar brigade_start_date = getDateByBrigadeName(br_name);
		    
			if(brigade_start_date == null)
				return ret;
			
			// Fixing the hour at 10 makes the gap to the start date whole days plus the same
			// part-day, so the truncating division counts days the same way whatever time the
			// caller passed.
			date.set(Calendar.HOUR_OF_DAY, 10);
		
			boolean left_direction = false;
			
			if(brigade_start_date.after(date))
				left_direction =  true;
			
			// Dates before the start count backwards from the end of the cycle. With 4 shifts and
			// a midnight start, a date one day earlier at 10:00 lies 14 hours before, so days is 0
			// and the index is 4 - 0 - 1 = 3; three days earlier gives days 2 and index 1.
			if(left_direction)
		    {
		    	long days = ((brigade_start_date.getTimeInMillis() - date.getTimeInMillis()) / 1000 / 3600 / 24);
		    	ret = (int) (mShifts.size() - (days % mShifts.size())-1);
		    }
			else
			{  
				// With 4 shifts and a midnight start, a date six days later at 10:00 gives days 6
				// and index 6 % 4 = 2.
				long days = ((date.getTimeInMillis() - brigade_start_date.getTimeInMillis()) / 1000 / 3600 / 24);
		     	ret = (int) (days % mShifts.size());
		    }
		}
			
		//can return -1 if no shifts exists
		return ret;
	}
	
	/**
	 * Returns the live list, so changes made by the caller change this schedule.
	 */
	public ArrayList<Shift> getShifts() {
		return mShifts;
	}
	
    public void saveToXml(File outputFile)
	{
		
		String eol1 = System.getProperty("line.separator"); 
		
        BufferedWriter out = null;
        try
        {
            out = new BufferedWriter(new FileWriter(outputFile));
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + eol1);
            out.write("<schedule>" + eol1);
            
            // name
            out.write("\t<name>" + TextUtils.htmlEncode(String.valueOf(mName)) + "</name>" + eol1);
            
            out.write(String.format("\t<%1$s>%2$s</%1$s>","is_unperiodic",
            		(isUnPeriodic?"true":"false")) + eol1);
    
            out.write("\t<shift_array>" + eol1);
            
            
            // write shifts
            for(Shift shift : mShifts)
            {
            	out.write("\t\t<shift>" + eol1);
            	out.write("\t\t\t<name>" + TextUtils.htmlEncode(shift.getName()) + "</name>" + eol1);
            	
            	out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>","short_name",
            			TextUtils.htmlEncode(shift.getShortName())) + eol1);	
            	
            	Shift.ShiftType st = shift.getType();
            	out.write("\t\t\t<type>" + st.toString() + "</type>" + eol1);
            	
            	out.write("\t\t\t<alarm_enabled>" + shift.isAlarmEnabled() + "</alarm_enabled>" + eol1);
                out.write("\t\t\t<alarm_hour>" + shift.getAlarmHour() + "</alarm_hour>" + eol1);
                out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","alarm_minute",shift.getAlarmMinute()) + eol1);
            	out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","start_time",shift.getStartTime()) + eol1);
            	out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","end_time",shift.getEndTime()) + eol1);
            	out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","day_hours_duration",shift.getDayHoursDuration()) + eol1);
            	out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","swing_hours_duration",shift.getAfternoonHoursDuration()) + eol1);
            	out.write(String.format("\t\t\t<%1$s>%2$d</%1$s>","night_hours_duration",shift.getNightHoursDuration()) + eol1);
            	
            	out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>","count_hours_mode",shift.getCountHoursMode()) + eol1);
            	
            	out.write("\t\t</shift>" + eol1);
            	
            }
        	
        	out.write("\t</shift_array>" + eol1);
            out.write("\t<brigades>" + eol1);
            
            // write brigades
            for(Brigade brigade : mBrigades)
            {
            	out.write("\t\t<brigade>" + eol1);
                out.write("\t\t\t<name>" + TextUtils.htmlEncode(brigade.getName()) + "</name>" + eol1);
                String brigade_short_name = brigade.getShortName();
                // A null short name is written as an empty element.
                if(brigade_short_name == null) brigade_short_name = "";
                out.write(String.format("\t\t\t<%1$s>%2$s</%1$s>","brigade_short_name",TextUtils.htmlEncode(brigade_short_name)) + eol1);
                
                out.write("\t\t\t<first_shift_date>" + eol1);
                out.write("\t\t\t\t<year>" + brigade.getDate().get(Calendar.YEAR) + "</year>" + eol1);
                // Calendar.MONTH is zero-based, so January is stored as 0, and it must be read
                // back the same way to get the same date; payment dates below follow the same
                // rule.
                out.write("\t\t\t\t<month>" + brigade.getDate().get(Calendar.MONTH) + "</month>" + eol1);
                out.write("\t\t\t\t<day>" + brigade.getDate().get(Calendar.DAY_OF_MONTH) + "</day>" + eol1);
            	out.write("\t\t\t</first_shift_date>" + eol1);
            	
                out.write("\t\t</brigade>" + eol1);

            }
            
            out.write("\t</brigades>" + eol1);
            
            out.write("\t<payment_days>" + eol1);
            
            // write payment days
            for(PaymentDay payment_day : mPaymentDays)
            {
            	out.write("\t\t<payment_day>" + eol1);
            	out.write("\t\t\t<repeat_type>" + payment_day.getRepeatMode() + "</repeat_type>" + eol1);
            	out.write("\t\t\t<repeat_count>" + payment_day.getCount() + "</repeat_count>" + eol1);
            	
            	out.write("\t\t\t<payment_day_date>" + eol1);
                out.write("\t\t\t\t<year>" + payment_day.getPaymentDate().get(Calendar.YEAR) + "</year>" + eol1);
                out.write("\t\t\t\t<month>" + payment_day.getPaymentDate().get(Calendar.MONTH) + "</month>" + eol1);
                out.write("\t\t\t\t<day>" + payment_day.getPaymentDate().get(Calendar.DAY_OF_MONTH) + "</day>" + eol1);
                out.write("\t\t\t</payment_day_date>" + eol1);
            	
                out.write("\t\t</payment_day>" + eol1);
            	
            }
            
            out.write("\t</payment_days>" + eol1);
            
            out.write("</schedule>" + eol1);
            
            // Flush and close inside the try so write errors are reported; the close in finally
            // has no effect on an already closed BufferedWriter but covers failures that happen
            // earlier.
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	// Every failure, IOException included, is rethrown as ScheduleIOException, which needs
        	// no throws clause here.
        	throw new ScheduleIOException("Can't save " + outputFile, e);
        }
        finally
        {
        	if (out != null) {
        		try {
        			out.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	
	/**
	 * Returns a clone, so callers may move the date freely; the first brigade with a matching name
	 * wins, and null means no match.
	 */
	public GregorianCalendar getDateByBrigadeName(String br_name)
	{
		GregorianCalendar result = null;
		
		for(Brigade br : mBrigades)
		{
		   if(br_name.equals(br.getName()))
		   {
			   result =(GregorianCalendar) br.getDate().clone();
			   break;
		   }
		}
		
		return result;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show up in this schedule.
	 */
	public void setSchifts(ArrayList<Shift> shifts) {
		mShifts = shifts;
	}
	
	public void setBrigades(LinkedHashSet<Brigade> brigades) {
		mBrigades = brigades;
	}
	
	public void addBrigade(Brigade br) {
		mBrigades.add(br);
	}
	
	public Shift getShift(int position) {
		// Positions at or beyond the size give the undefined empty shift instead of throwing.
		return position < mShifts.size() ? mShifts.get(position) : emptyShift();
	}
	
	
	private Shift emptyShift()
	{
		 return new Shift("",Shift.ShiftType.UNDEFINED_SHIFT);
	}
	
	public void deleteShift(int position) {
		mShifts.remove(position);
	}
	
	public void setShift(int position, Shift shift) {
		mShifts.set(position, shift);
	}
	
	public void addShift(int id, Shift sh) {
		mShifts.add(id, sh);
	}
	
	public void addShift(Shift sh) {
		mShifts.add(sh);
	}
	
	/**
	 * A copy in set order; changing the returned list does not change the schedule.
	 */
	public ArrayList<Brigade> getBrigadesAsList() {
		ArrayList<Brigade> ret = new ArrayList<Brigade>(mBrigades);
		return ret;
	}
	
	public void setName(String name) {
		mName = name;
		
	}
	
	public void setUnPeriodic(boolean is_unperiodic) {
		this.isUnPeriodic = is_unperiodic;
		
	}
	
	public boolean isUnPeriodic() {
		return isUnPeriodic;
	}
	
	public long getNextAlarmTime(String brigade_name) {
        GregorianCalendar calendar = new GregorianCalendar();
	    return getNextAlarmTime(calendar.getTimeInMillis(),brigade_name);
    }
    
	
    /**
     * Finds the next enabled alarm: today's if it lies more than a minute ahead, otherwise the
     * first enabled one on later days.
     */
    public long getNextAlarmTime(long time_ms, String brigade_name)
	{
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(time_ms);
		
		if(isUnPeriodic)	
		 {
			// Before an unperiodic schedule begins, the search starts from the brigade's first
			// day. getBrigadeStartDate returns the stored calendar itself, which is only read
			// here.
			if(calendar.before(getBrigadeStartDate(brigade_name)))
			 {
				calendar = getBrigadeStartDate(brigade_name);
			 }
		 }
		
		
		Shift sh = getShift(brigade_name,calendar);	
		long time = calendar.getTimeInMillis();
		GregorianCalendar alarm_time = new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH), sh.getAlarmHour(), sh.getAlarmMinute());
		
		//alarm is switched off or current time greater then alarm time (plus 1 minute)
		if(!sh.isAlarmEnabled() || (time+ (long)60*1000) >= alarm_time.getTimeInMillis()) 
		{
			// At most one cycle of days is searched; in periodic mode that visits every shift
			// index once, so finding nothing means no shift has an enabled alarm.
			for(int i = 0; i < mShifts.size(); ++i)
			{
				alarm_time.add(GregorianCalendar.DAY_OF_MONTH, 1);
				sh = getShift(brigade_name, alarm_time);
				if(sh.isAlarmEnabled()) {
					return new GregorianCalendar(
						alarm_time.get(Calendar.YEAR),
						alarm_time.get(Calendar.MONTH),
						alarm_time.get(Calendar.DAY_OF_MONTH),
						 sh.getAlarmHour(), sh.getAlarmMinute())
					.getTimeInMillis();
				}
			}
		
		}
		else
			return alarm_time.getTimeInMillis();		

		
		// Long.MAX_VALUE signals that no upcoming alarm was found.
		return Long.MAX_VALUE;
	}
	
	
	public ArrayList<PaymentDay> getPaymentDays()
	{
		return mPaymentDays;
	}
	
	public void setPaymentDays(ArrayList<PaymentDay> paymentDays)
	{
		mPaymentDays = paymentDays;
	}
	
	/**
	 * True when any payment day matches the date; an empty list gives false.
	 */
	public boolean isPaymentDay(GregorianCalendar gregorianCalendar)
	{
		boolean ret = false;
		
		for(PaymentDay payment_day : mPaymentDays)
		{
			
			if(payment_day.isPayment(gregorianCalendar))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Sums shift durations for every day from start to end, both ends included.
	 */
	public long countWorkTime(GregorianCalendar start_date, GregorianCalendar end_date, String brigade)
	{
		long time = 0L;
		
		//this data needed to compare start date and current date
		//because schedule works by hours (sutky) not days
		//so to get the same schedule position start date and working date
		// must be set to the same hours
		GregorianCalendar clean_start_date = new GregorianCalendar(start_date.get(Calendar.YEAR), start_date.get(Calendar.MONTH), start_date.get(Calendar.DAY_OF_MONTH));
		GregorianCalendar clean_end_date = new GregorianCalendar(end_date.get(Calendar.YEAR), end_date.get(Calendar.MONTH), end_date.get(Calendar.DAY_OF_MONTH));
    	
		// These calls change the caller's calendars; the loop itself works only on the date-only
		// copies.
		start_date.set(Calendar.HOUR_OF_DAY, 10);
		end_date.set(Calendar.HOUR_OF_DAY, 10);
		start_date.set(GregorianCalendar.MINUTE, 0);
		
		// The do-while counts at least one day, so an end before the start still returns the first
		// day's duration; 1 to 3 March sums the shifts of 1, 2 and 3 March.
		do{	
			Shift shift = getShift(brigade,clean_start_date);
			time+=shift.getDuration();
			clean_start_date.add(Calendar.DAY_OF_MONTH, 1);
		 } while(!clean_start_date.after(clean_end_date));
		
		return time;	
		
	}
	
	/**
	 * Unperiodic: true when the time lies from the brigade's start through start plus shift count
	 * days. Periodic: true when the brigade exists and there is at least one shift.
	 */
	public boolean hasNextShift(long time_in_millis,String br_name)
	{
		boolean ret = false;
		
		if(isUnPeriodic)
		{
			GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
			calendar.setTimeInMillis(time_in_millis);
			
			GregorianCalendar schedule_start_date = getDateByBrigadeName(br_name);
			
			GregorianCalendar  schedule_end_date = null;
			
	
			if(schedule_start_date != null)
			{
				schedule_start_date.setLenient(true);
				
				if(!calendar.before(schedule_start_date))
				{	
					// The end date is the same object as the start copy, so adding days moves
					// both; a 10 January start with 3 shifts gives an end of 13 January at the
					// start's time.
					schedule_end_date = schedule_start_date;
				
					schedule_end_date.add(Calendar.DAY_OF_MONTH, getShiftCount());
						
					if(!calendar.after(schedule_end_date))
						ret = true;	
				}
				
			}
			
		}
		else if(getDateByBrigadeName(br_name) != null && getShiftCount() != 0)
			ret = true;
		
		return ret;
	}
	
	public String getDayTeamList(GregorianCalendar calendar,boolean as_ABC)
	{
		String ret = "";	
		
		// Keys are ordered by getOrder, so types with equal order share one entry.
		TreeMap<Shift.ShiftType, String> day_team_list = new TreeMap<Shift.ShiftType, String>(new Comparator<Shift.ShiftType>() {
			@Override
			public int compare(Shift.ShiftType lhs,	Shift.ShiftType rhs) {
				return lhs.getOrder()-rhs.getOrder();
			}
			});
			
		String name;
		String br;
		Shift.ShiftType type;
		for(Brigade brigade : mBrigades)
		{
			name = brigade.getShortName();
			if(name.equals(""))
				name = brigade.getName();
			
			 type = getShift(brigade.getName(),calendar).getType();
			 
			 // A later brigade with the same shift type replaces an earlier one, so each type
			 // shows only one brigade.
			 day_team_list.put(type, name);
		 } 
		
		ArrayList<String> brigade_names = getBrigadeNames();
		
		for (Shift.ShiftType key : day_team_list.keySet()) { 
			
			// Types with order 100 are left out of the string.
			if(key.getOrder() == 100)	
				continue;
			
			br = day_team_list.get(key);
			
			// brigade_names holds full names only, so a short name that differs from the full name
			// gives -1 and is appended as text.
			int indexOf = brigade_names.indexOf(br);
			
			if(indexOf == -1) {
				ret+=br;
			} else {                  
				// Otherwise the set position becomes a letter or a 1-based number: the third
				// brigade gives 'C' or "3".
				if(as_ABC)
					ret+=(char)('A'+indexOf);
				else
					ret+=indexOf+1;
			}
		 }
		
		return ret;
	}
	
	 /**
	  * Unlike loadFromXml, failures are thrown: MediaCardNotFoundException when Storage reports no
	  * media, ScheduleIOException when the parser or reader cannot be created.
	  */
	 public void loadFromXmlOrThrow(String filename) {
		 if(!Storage.checkMediaAvailable())
			 throw new MediaCardNotFoundException();
	     
	     SAXParserFactory spf = SAXParserFactory.newInstance();
	     spf.setNamespaceAware(true);
	        
	     SAXParser sp;
		try {
			sp = spf.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new ScheduleIOException("Error creating SAXParser", e);
		} catch (SAXException e) {
			throw new ScheduleIOException("Error creating SAXParser", e);
		}

		XMLReader xr;
		try {
			xr = sp.getXMLReader();
		} catch (SAXException e) {
			throw new ScheduleIOException("Error creating XMLReader", e);
		}
		disableExternalEntities(xr);

		ScheduleDataHandler2 dataHandler = new ScheduleDataHandler2();
		xr.setContentHandler(dataHandler);
		InputStreamProcessingTemplate.process(filename, new ScheduleParser(xr));
		
		// Reached only if processing returns normally, so an exception from it keeps the previous
		// schedule.
		mShifts = dataHandler.getShiftArray();
		mBrigades = dataHandler.getBrigadeArray();
		mName = dataHandler.getScheduleName();
		mPaymentDays = dataHandler.getPaymentDays();
		isUnPeriodic = dataHandler.isUnPeriodic();
	 }
	
	/**
	 * Returns the brigade's own calendar, unlike the clone from getDateByBrigadeName, so changing
	 * the result changes the brigade.
	 */
	public GregorianCalendar getBrigadeStartDate(String brigade) {
		for(Brigade br : mBrigades){
			if(br.getName().equals(brigade))
				return br.getDate();
		}
		return null;	
	}
	
	/**
	 * Every brigade with a matching name gets the same calendar object.
	 */
	public void setBrigadeStartDate(String brigade, GregorianCalendar date) {
		for(Brigade br : mBrigades){
			if(br.getName().equals(brigade))
				br.setDate(date);
		}
	}
	
}
