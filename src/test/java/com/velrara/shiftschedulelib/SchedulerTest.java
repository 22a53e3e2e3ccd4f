/*
 * Checks the schedule library against a fixed test schedule: three shifts named Day, Night and
 * Off, three teams, and one monthly payment day. setUp writes that schedule into a temporary
 * folder, marks external storage as mounted and loads it, so each test starts from a freshly
 * loaded Scheduler in plant. The tests trace shift cycles, alarms, work time, team lists and
 * payment days on chosen days, and check the round trip through saveToXml, the exceptions for bad
 * input and the Julian day conversion used in provider URIs. writeSchedule is shared with
 * StorageTest to place copies of the schedule under other names.
 */
package com.velrara.shiftschedulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Scheduler plant;

	/** Writes the test schedule plant.xml, under the given schedule name, to dir/fileName. */
	static File writeSchedule(File dir, String fileName, String scheduleName) throws Exception {
		InputStream in = SchedulerTest.class.getResourceAsStream("/plant.xml");
		// "\\A" matches only at the start of input, so next() returns the whole resource as one
		// token.
		String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// Creates the folder and any missing parents, since callers pass folders that may not
		// exist yet.
		dir.mkdirs();
		File file = new File(dir, fileName);
		// Only the name element's text changes, so copies differ just in schedule name, which
		// Storage keys schedules by.
		Files.write(file.toPath(), xml.replace("<name>Plant</name>", "<name>" + scheduleName + "</name>")
				.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static GregorianCalendar day(int dayOfJanuary) {
		// Midnight in the default time zone, so two calls for the same day compare equal, as the
		// start and payment dates do in the assertions.
		return new GregorianCalendar(2026, Calendar.JANUARY, dayOfJanuary);
	}

	@Before
	public void setUp() throws Exception {
		// Loading checks the storage state; unmounted it throws MediaCardNotFoundException, as the
		// loading test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		plant = new Scheduler();
		plant.loadFromXmlOrThrow(writeSchedule(folder.getRoot(), "plant.xml", "Plant").getPath());
	}

	@Test
	public void loadsNameShiftsTeamsAndPaymentDays() {
		assertEquals("Plant", plant.getName());
		assertFalse(plant.isUnPeriodic());
		assertEquals(Arrays.asList("Day", "Night", "Off"), plant.getShiftNames());
		Shift day = plant.getShifts().get(0);
		assertEquals(Shift.ShiftType.DAY_SHIFT, day.getType());
		assertEquals("D", day.getShortName());
		assertTrue(day.isAlarmEnabled());
		assertEquals(6, day.getAlarmHour());
		assertEquals(30, day.getAlarmMinute());
		assertEquals(Arrays.asList("First", "Second", "Third"), plant.getBrigadeNames());
		assertEquals("1st", plant.getBrigadesAsList().get(0).getShortName());
		// First's start on day(5) anchors the cycle traces below; the payment day repeats once a
		// month from day(31).
		assertEquals(day(5), plant.getBrigadeStartDate("First"));
		PaymentDay payment = plant.getPaymentDays().get(0);
		assertEquals(PaymentDay.RepeatMode.ONCE_PER_N_MONTH, payment.getRepeatMode());
		assertEquals(1, payment.getCount());
		assertEquals(day(31), payment.getPaymentDate());
	}

	@Test
	public void savedScheduleLoadsBackTheSame() throws Exception {
		// Names with "&" must be escaped and keep their spaces; a NEXT_DAY shift stays NEXT_DAY.
		plant.setName("Docks & Yards");
		// Shift 1 is Night; counting its hours into the next day checks that the mode survives a
		// save and load.
		plant.getShift(1).setCountHoursMode(Shift.NEXT_DAY);
		plant.getShift(2).setName("Rest & Recovery");
		// A fourth team whose name and short name also carry "&", so escaping is checked for teams
		// too.
		plant.addBrigade(new Brigade("Day & Night", "D&N", 2026, Calendar.JANUARY, 8));
		// newFile creates an empty file that saveToXml then fills.
		File saved = folder.newFile("saved.xml");
		plant.saveToXml(saved);
		Scheduler loaded = new Scheduler();
		loaded.loadFromXmlOrThrow(saved.getPath());
		assertEquals(plant.getName(), loaded.getName());
		assertEquals(plant.getShiftNames(), loaded.getShiftNames());
		for (int i = 0; i < plant.getShiftCount(); i++) {
			assertEquals(plant.getShift(i).getCountHoursMode(), loaded.getShift(i).getCountHoursMode());
			assertTrue(plant.getShift(i).isShiftTimeParamsAreEquals(loaded.getShift(i)));
			assertEquals(plant.getShift(i).getType(), loaded.getShift(i).getType());
		}
		assertEquals(plant.getBrigadeNames(), loaded.getBrigadeNames());
		for (String team : plant.getBrigadeNames()) {
			assertEquals(plant.getBrigadeStartDate(team), loaded.getBrigadeStartDate(team));
		}
		assertEquals(day(31), loaded.getPaymentDays().get(0).getPaymentDate());
		assertEquals(PaymentDay.RepeatMode.ONCE_PER_N_MONTH, loaded.getPaymentDays().get(0).getRepeatMode());
	}

	@Test
	public void periodicShiftsRepeatBothWaysFromTheTeamsStart() {
		// The cycle is three days long from First's start: (d - 5) mod 3 gives 0 Day, 1 Night, 2
		// Off. Backwards, day(4) is -1, taken as 2, so Off, and day(2) is -3, taken as 0, so Day.
		assertEquals("Day", plant.getShift("First", day(5)).getName());
		assertEquals("Night", plant.getShift("First", day(6)).getName());
		assertEquals("Day", plant.getShift("First", day(8)).getName());
		assertEquals("Off", plant.getShift("First", day(4)).getName());
		assertEquals("Night", plant.getShift("First", day(3)).getName());
		assertEquals("Day", plant.getShift("First", day(2)).getName());
		// Third runs offset from First: on day(7) First is Off while Third is on Day.
		assertEquals("Day", plant.getShift("Third", day(7)).getName());
		// An unknown team gives an UNDEFINED_SHIFT shift rather than null or an exception.
		assertEquals(Shift.ShiftType.UNDEFINED_SHIFT, plant.getShift("Nobody", day(7)).getType());
	}

	@Test
	public void unperiodicShiftsRunOnceFromTheTeamsStart() {
		// Unperiodic: the cycle runs once, days 5 to 7 for First, and any day outside that run is
		// UNDEFINED_SHIFT.
		plant.setUnPeriodic(true);
		assertEquals("Day", plant.getShift("First", day(5)).getName());
		assertEquals("Off", plant.getShift("First", day(7)).getName());
		assertEquals(Shift.ShiftType.UNDEFINED_SHIFT, plant.getShift("First", day(8)).getType());
		assertEquals(Shift.ShiftType.UNDEFINED_SHIFT, plant.getShift("First", day(4)).getType());
		// hasNextShift holds at the start of day(8), the first day after the run, but not a day
		// later, nor before the team starts.
		assertTrue(plant.hasNextShift(day(8).getTimeInMillis(), "First"));
		assertFalse(plant.hasNextShift(day(9).getTimeInMillis(), "First"));
		assertFalse(plant.hasNextShift(day(4).getTimeInMillis(), "First"));
	}

	@Test
	public void nextAlarmIsTodaysWhileAheadElseTheNextShiftWithAnAlarm() {
		GregorianCalendar early = day(5);
		early.set(Calendar.HOUR_OF_DAY, 5);
		// At 05:00 on day(5), a Day shift whose 06:30 alarm is still ahead, the alarm is that same
		// morning.
		assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 5, 6, 30).getTimeInMillis(),
				plant.getNextAlarmTime(early.getTimeInMillis(), "First"));
		GregorianCalendar late = day(5);
		late.set(Calendar.HOUR_OF_DAY, 7);
		// At 07:00 the 06:30 alarm has passed; the Night and Off days after give none, so the next
		// is the Day shift on day(8) at 06:30.
		assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 8, 6, 30).getTimeInMillis(),
				plant.getNextAlarmTime(late.getTimeInMillis(), "First"));
	}

	@Test
	public void workTimeAddsEachDaysDurationEndDayIncluded() {
		// Day 480..1200 counts 720 minutes; Night counts its manual 600; Off counts nothing.
		assertEquals(720 + 600 + 0, plant.countWorkTime(day(5), day(7), "First"));
		// In the periodic cycle day(30) still has shifts ahead for First; an unknown team has
		// none.
		assertTrue(plant.hasNextShift(day(30).getTimeInMillis(), "First"));
		assertFalse(plant.hasNextShift(day(30).getTimeInMillis(), "Nobody"));
	}

	@Test
	public void dayTeamListNamesTheWorkingTeamsByShiftOrder() {
		// 7 January: First is off, Second on nights, Third on days.
		assertEquals("CB", plant.getDayTeamList(day(7), true));
		// With false each team appears as its position in the team list, so Third then Second
		// gives "32"; the day-shift team comes before the night-shift team either way.
		assertEquals("32", plant.getDayTeamList(day(7), false));
		// 5 January: First on days, shown by its short name; Third on nights.
		assertEquals("1stC", plant.getDayTeamList(day(5), true));
	}

	@Test
	public void paymentDaysRepeatByTheirMode() {
		// ONCE_PER_N_MONTH with count 1 from day(31) falls on a shorter month's last day:
		// February's 28th counts, March's 31st counts, March's 30th does not, and nothing before
		// the start date counts.
		assertTrue(plant.isPaymentDay(day(31)));
		assertTrue(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.FEBRUARY, 28)));
		assertTrue(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.MARCH, 31)));
		assertFalse(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.MARCH, 30)));
		assertFalse(plant.isPaymentDay(new GregorianCalendar(2025, Calendar.DECEMBER, 31)));

		ArrayList<PaymentDay> days = new ArrayList<PaymentDay>();
		days.add(new PaymentDay(2026, Calendar.JANUARY, 2, PaymentDay.RepeatMode.EVERY_N_DAYS, 14));
		days.add(new PaymentDay(2026, Calendar.JANUARY, 10, PaymentDay.RepeatMode.NONE, 0));
		// Replaces the payment days loaded from the file, so only these two apply below.
		plant.setPaymentDays(days);
		// EVERY_N_DAYS 14 from January 2 hits the 70th day after it (5 × 14), which is March 13;
		// March 14 is the 71st. December 19 lies 14 days before the start and does not count, so
		// repeats run forward only.
		assertTrue(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.MARCH, 13)));
		assertFalse(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.MARCH, 14)));
		assertFalse(plant.isPaymentDay(new GregorianCalendar(2025, Calendar.DECEMBER, 19)));
		// NONE falls only on its own date: January 10, not the same day a month later.
		assertTrue(plant.isPaymentDay(day(10)));
		assertFalse(plant.isPaymentDay(new GregorianCalendar(2026, Calendar.FEBRUARY, 10)));
	}

	@Test
	public void loadingFailsWithTheNamedExceptions() throws Exception {
		File broken = folder.newFile("broken.xml");
		// A truncated document and a file that does not exist both raise ScheduleIOException.
		Files.write(broken.toPath(), "<schedule><name>Half".getBytes(StandardCharsets.UTF_8));
		for (String path : new String[] {broken.getPath(), new File(folder.getRoot(), "missing.xml").getPath()}) {
			try {
				new Scheduler().loadFromXmlOrThrow(path);
				fail(path);
			} catch (ScheduleIOException expected) {
			}
		}
		// With storage unmounted the storage check fails before the file is read, so
		// MediaCardNotFoundException comes instead of the parse error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		try {
			new Scheduler().loadFromXmlOrThrow(broken.getPath());
			fail();
		} catch (MediaCardNotFoundException expected) {
		}
	}

	@Test
	public void savingToAFolderThatIsMissingFails() {
		try {
			// saveToXml does not create the parent folder, so writing into a missing one raises
			// ScheduleIOException.
			plant.saveToXml(new File(folder.getRoot(), "missing" + File.separator + "saved.xml"));
			fail();
		} catch (ScheduleIOException expected) {
		}
	}

	@Test
	public void providerUriTakesJulianDaysOfTheLocalDate() {
		// At 23:30 in Los Angeles (UTC-8) it is already 07:30 the next day in UTC; the expected
		// 2451545 is the Julian day of the local date, so the conversion uses the calendar's own
		// fields.
		GregorianCalendar lateEvening = new GregorianCalendar(TimeZone.getTimeZone("America/Los_Angeles"));
		// clear() zeroes the seconds and milliseconds the constructor took from the current time.
		lateEvening.clear();
		lateEvening.set(2000, Calendar.JANUARY, 1, 23, 30);
		assertEquals(2451545, JulianDayConverter.julianDayFromCalendar(lateEvening));
		assertEquals(2440587, JulianDayConverter.julianDayFromCalendar(new GregorianCalendar(1969, Calendar.DECEMBER, 31)));
		// The path is pairs of a segment name and its value after main_shifts_data, so a provider
		// can read each value by the name before it.
		assertEquals("content://" + UriCreator.AUTHORITY + "/main_shifts_data/begin_date/2451545/end_date/2451547/IndicationMode/NONE",
				UriCreator.mainShiftsUri(2451545, 2451547, IndicationMode.NONE).toString());
	}
}
