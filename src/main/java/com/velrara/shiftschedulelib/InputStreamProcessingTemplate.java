/*
 * Runs a processor over a file's stream and closes the stream in every case. Each IOException from
 * opening, reading or closing becomes an unchecked ScheduleIOException naming the file.
 */
package com.velrara.shiftschedulelib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file, hands its stream to a processor and closes it, whatever happens. I/O failures
 * become ScheduleIOException.
 */
public class InputStreamProcessingTemplate {

	public interface InputStreamProcessor {
		void process(InputStream input) throws IOException;
	}

	public static void process(String filename, InputStreamProcessor processor) {
		IOException processException = null;
		InputStream input = null;
		try {
			input = new FileInputStream(filename);
			processor.process(input);
		} catch (IOException e) {
			processException = e;
			throw new ScheduleIOException("Can't read " + filename, e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// When both reading and closing fail, this exception carries both causes and,
					// thrown from finally, replaces the one raised in the catch block.
					if (processException != null) {
						throw new ScheduleIOException(processException, e, "Can't read " + filename);
					}
					throw new ScheduleIOException("Can't close " + filename, e);
				}
			}
		}
	}
}
