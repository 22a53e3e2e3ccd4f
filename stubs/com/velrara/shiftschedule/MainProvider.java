/*
 * STAND-IN, not part of the app. The Shift Schedule app is another program, which these machines
 * lack; "take time from alarm clock" asks its content provider (authority UriCreator.AUTHORITY).
 * This provider stands in for it in the start and the tests that register it with
 * Robolectric.setupContentProvider. It does the real work with this project's own library: it
 * loads the first schedule file that the Shift Schedule app keeps under
 * Storage.buildStorageName(PACKAGE) and answers main_shifts_data queries with one row a day, the
 * first team's shift, in ShiftsDataContract.WRITABLE_COLUMNS order.
 */
package com.velrara.shiftschedule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velrara.shiftschedulelib.JulianDayConverter;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.ShiftsDataContract;
import com.velrara.shiftschedulelib.db.UriCreator;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MainProvider extends ContentProvider {

	/** The Shift Schedule app's package: its schedule files lie under its storage name. */
	public static final String PACKAGE = "com.velrara.shiftschedule";

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * main_shifts_data/begin_date/B/end_date/E/IndicationMode/M: one row for each day from Julian
	 * day B to E.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		if (!UriCreator.MAIN_SHIFTS_DATA_SEGMENT.equals(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int begin = Integer.parseInt(segments.get(segments.indexOf(UriCreator.BEGIN_DATE_SEGMENT) + 1));
		int end = Integer.parseInt(segments.get(segments.indexOf(UriCreator.END_DATE_SEGMENT) + 1));

		String dir = Storage.buildStorageName(PACKAGE);
		String[] files = Storage.getScheduleFileNamesArray(dir);
		Arrays.sort(files);
		Scheduler scheduler = new Scheduler();
		scheduler.loadFromXmlOrThrow(dir + File.separator + files[0]);
		String team = scheduler.getBrigadeNames().get(0);

		String[] columns = ShiftsDataContract.WRITABLE_COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		GregorianCalendar date = new GregorianCalendar();
		date.add(Calendar.DAY_OF_MONTH, begin - JulianDayConverter.julianDayFromCalendar(date));
		for (int day = begin; day <= end; day++) {
			ContentValues values = scheduler.getShift(team, date)
					.createShiftContentValues(0, 0, day, scheduler.isPaymentDay(date));
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = values.get(columns[i]);
			}
			row[ShiftsDataContract._ID_IDX] = day;
			cursor.addRow(row);
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}
}
