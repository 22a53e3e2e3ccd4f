/*
 * Locates schedule XML files on external storage under a per-package "schedules" directory, then
 * lists them, copies them, picks unused file names and loads them through Scheduler. Every path
 * comes from buildStorageName, and the listing and copying methods check the mount state first.
 * getScheduleFileNamesArray, getSchedules and getScheduleFileNameOrThrow report failures with
 * MediaCardNotFoundException or ScheduleIOException, while getScheduleFileNames and copyFile
 * report them through their return value.
 */
package com.velrara.shiftschedulelib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public class Storage {
	
	private static final boolean DEBUG = false;

	/**
	 * True only when mounted read-write; a read-only mount counts as unavailable.
	 */
	public static boolean checkMediaAvailable() {
		String state = Environment.getExternalStorageState();
		final boolean readable;
		final boolean writable;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		     // We can read and write the media
		     readable = true;
		     writable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		     // We can only read the media
		     readable = true;
		     writable = false;
		} else {
		     // Something else is wrong. It may be one of many other states, but all we need
		     //  to know is we can neither read nor write
		     readable = false;
		     writable = false;
		}
		return readable & writable;
	}
	
	/**
	 * The result of mkdirs is ignored; existence is checked afterwards, so a directory that
	 * already exists returns true.
	 */
	public static boolean createScheduleDirOnExternalStorage(File schedule_dir) {
		schedule_dir.mkdirs();
		return schedule_dir.exists();
	}
	
	/**
	 * Inserts "Android" only when that directory exists: for package "a.b" this gives
	 * <root>/Android/data/a.b/schedules, otherwise <root>/data/a.b/schedules.
	 */
	public static String buildStorageName(String package_name) {
		String base_dir_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (new File(base_dir_path + File.separator + "Android").exists()) {
			base_dir_path += File.separator + "Android";
		}
		String data_path = 
				base_dir_path + File.separator + "data" + File.separator + package_name + File.separator + "schedules";
		return data_path;
	}
	
	public static String buildStorageName(Context context) {
		return buildStorageName(context.getPackageName());
	}
	
	/**
	 * Returns an empty array when media is unavailable; File.list returns null for a missing
	 * directory, so callers can also receive null.
	 */
	public static String[] getScheduleFileNames(String package_name) {
		// TODO use getScheduleFileNamesArray
		FilenameFilter xml = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".xml");
			}
		};
		
		String base_dir_path = buildStorageName(package_name);
		String[] ret = new String[] {};
		File base_dir = new File(base_dir_path);
		
		if (checkMediaAvailable()) {
			ret = base_dir.list(xml);
		}
		return ret;
	}
	
	public static String[] getScheduleFileNames(Context context) {
		return getScheduleFileNames(context.getPackageName());
	}
	
	/**
	 * Returns false when media is unavailable, when both paths are equal, or when I/O fails (the
	 * stack trace is printed). The nested finally blocks close both streams even when the copy
	 * fails.
	 */
	public static boolean copyFile(String from, String to) {
		boolean ret = false;
		if( checkMediaAvailable()) {
			try {
				if (!from.equals(to)) {
					FileInputStream in = new FileInputStream(from);
					try {
						FileOutputStream out = new FileOutputStream(to);
						try {
							byte[] buffer = new byte[1024];
							int read;
							while((read = in.read(buffer)) != -1){
							  out.write(buffer, 0, read);
							}
							out.flush();
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					
					ret = true;
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static String generateScheduleFilename(Context context, String new_schedule_name) {
		String filename = buildStorageName(context) + File.separator + new_schedule_name + ".xml";
		return filename;
	}
	
	/**
	 * Appends "1" until the name is free: if "work.xml" and "work1.xml" both exist, it returns the
	 * File for "work11.xml". The file itself is not created.
	 */
	public static File generateFile(Context context, String new_schedule_name) {
		while (true) {
			String new_file_name = generateScheduleFilename(context, new_schedule_name);
			File file = new File(new_file_name);
			if (!file.exists()) {
				return file;
			}
			new_schedule_name += "1";
		}
	}
	
	/**
	 * Map keys are schedule names read from the XML, not file names, so a later file with the same
	 * schedule name replaces an earlier one. Any single load failure aborts the whole call with
	 * ScheduleIOException.
	 */
	public static TreeMap<String, ArrayList<Brigade>> getSchedules(String package_name) {
		String base_dir_path = buildStorageName(package_name);

		String[] filenames;
		try {
			filenames = getScheduleFileNamesArray(base_dir_path);
		} catch (MediaCardNotFoundException e) {
			throw new MediaCardNotFoundException("Can't get schedule file names", e);
		} catch (ScheduleIOException e) {
			throw new ScheduleIOException("Can't get file names", e);
		}
		
		Scheduler scheduler = new Scheduler();
		TreeMap<String, ArrayList<Brigade>> ret = new TreeMap<String, ArrayList<Brigade>>();
		
		for (String filename : filenames) {
			try {
				scheduler.loadFromXmlOrThrow(base_dir_path + File.separator + filename);
				ArrayList<Brigade> teamsList = scheduler.getBrigadesAsList();
				ret.put(scheduler.getName(), teamsList);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ScheduleIOException("Excteption during loading "
						+ base_dir_path + File.separator + filename, e);
			}
		}
		return ret;
	}
	
	/**
	 * Checks run in order: a missing directory throws ScheduleIOException before the media check,
	 * unavailable media throws MediaCardNotFoundException, and a null listing throws
	 * ScheduleIOException. An empty directory returns an empty array.
	 */
	public static String[] getScheduleFileNamesArray(String base_dir_path) {
		FilenameFilter xml = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".xml");
			}
		};
		
		String[] ret = null;
		File base_dir = new File(base_dir_path);
		if (!base_dir.exists()) {
			 throw new ScheduleIOException("File not found: " + base_dir.getAbsolutePath());
		}
		if (checkMediaAvailable()) {
			ret = base_dir.list(xml);
		} else {
			throw new MediaCardNotFoundException();
		}
		if (ret == null) {
			throw new ScheduleIOException("Schedules not found in schedule directory");
		}
		return ret;
	}
	
	/**
	 * Loads each file in listing order and returns the full path of the first whose schedule name
	 * matches. An empty directory or no match throws ScheduleIOException, and each exception is
	 * rethrown wrapped with the schedule name in the message.
	 */
	public static String getScheduleFileNameOrThrow(String schedule_name, String package_name) {
		String error_message = "Can't get filename for " + schedule_name;
		String base_dir_path = buildStorageName(package_name);
		
		String full_filename;
		
		try {
			String[] filenames = getScheduleFileNamesArray(base_dir_path);
			if ((filenames == null) || (filenames.length < 1)) {
				throw new ScheduleIOException(error_message);
			}
			
			Scheduler scheduler = new Scheduler();
			for (String filename: filenames) {
				full_filename = base_dir_path + File.separator + filename;
				scheduler.loadFromXml(full_filename);
				String name = scheduler.getName();
				if (schedule_name.equals(name)) {
					return full_filename;
				}
			}
			throw new ScheduleIOException(error_message + ", maybe file was deleted ");
		} catch (MediaCardNotFoundException e) {
			throw new MediaCardNotFoundException(error_message, e);
		} catch (ScheduleIOException e) {
			throw new ScheduleIOException(error_message, e);
		}
	}
}
