/*
 * Checks how Storage finds, names and copies schedule files under a package's storage folder.
 * setUp marks external storage mounted and writes two schedules, plant.xml named Plant and
 * depot.xml named Depot, plus a non-schedule notes.txt into the folder for PACKAGE. The tests list
 * and look up those files, then check the results when storage is unmounted or the folder is
 * missing.
 */
package com.velrara.shiftschedulelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private static final String PACKAGE = "org.example.schedules";
	private File dir;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// buildStorageName gives that package's folder as a path string; writeSchedule creates it
		// when missing.
		dir = new File(Storage.buildStorageName(PACKAGE));
		SchedulerTest.writeSchedule(dir, "plant.xml", "Plant");
		SchedulerTest.writeSchedule(dir, "depot.xml", "Depot");
		// notes.txt is not a schedule and must be left out of the lists below.
		new File(dir, "notes.txt").createNewFile();
	}

	@Test
	public void findsTheSchedulesAndTheirTeams() {
		// Listing order is not fixed, so the names are sorted before comparing; notes.txt does not
		// appear.
		String[] names = Storage.getScheduleFileNames(PACKAGE);
		Arrays.sort(names);
		assertArrayEquals(new String[] {"depot.xml", "plant.xml"}, names);

		TreeMap<String, ArrayList<Brigade>> schedules = Storage.getSchedules(PACKAGE);
		// Each team list is keyed by the name inside its file, not the file name, and the TreeMap
		// sorts them.
		assertEquals(Arrays.asList("Depot", "Plant"), new ArrayList<String>(schedules.keySet()));
		assertEquals("Second", schedules.get("Plant").get(1).getName());

		// Lookup by schedule name gives the full path of its file; an unknown name throws
		// ScheduleIOException.
		assertEquals(new File(dir, "depot.xml").getPath(), Storage.getScheduleFileNameOrThrow("Depot", PACKAGE));
		try {
			Storage.getScheduleFileNameOrThrow("Mine", PACKAGE);
			fail();
		} catch (ScheduleIOException expected) {
		}
	}

	@Test
	public void withoutMountedStorageNothingIsFound() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted, the file listing returns an empty array, while getSchedules throws and
		// copyFile returns false.
		assertEquals(0, Storage.getScheduleFileNames(PACKAGE).length);
		try {
			Storage.getSchedules(PACKAGE);
			fail();
		} catch (MediaCardNotFoundException expected) {
		}
		assertFalse(Storage.copyFile(new File(dir, "plant.xml").getPath(), new File(dir, "copy.xml").getPath()));
	}

	@Test
	public void aMissingFolderIsAScheduleError() {
		try {
			// A package with no folder throws ScheduleIOException rather than returning an empty
			// map.
			Storage.getSchedules("org.example.none");
			fail();
		} catch (ScheduleIOException expected) {
		}
	}

	@Test
	public void copiesFilesAndGeneratesFreeNames() throws Exception {
		String plant = new File(dir, "plant.xml").getPath();
		String copy = new File(dir, "copy.xml").getPath();
		assertTrue(Storage.copyFile(plant, copy));
		assertArrayEquals(Files.readAllBytes(new File(plant).toPath()), Files.readAllBytes(new File(copy).toPath()));
		// Copying a file onto itself returns false.
		assertFalse(Storage.copyFile(plant, plant));

		Context context = RuntimeEnvironment.getApplication();
		File own = new File(Storage.buildStorageName(context));
		SchedulerTest.writeSchedule(own, "Plant.xml", "Plant");
		// Plant.xml already exists in the app's own folder, so the next free name adds 1;
		// Depot.xml is free and used as is.
		assertEquals(new File(own, "Plant1.xml"), Storage.generateFile(context, "Plant"));
		assertEquals(new File(own, "Depot.xml"), Storage.generateFile(context, "Depot"));
	}
}
