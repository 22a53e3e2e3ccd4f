package com.velrara.shiftschedulelib;

import java.io.IOException;

/**
 * A schedule file or folder that is missing, unreadable, unwritable or malformed.
 */
public class ScheduleIOException extends UserFriendlyException {

	private static final long serialVersionUID = 1L;

	public ScheduleIOException(String message) {
		super(message);
	}

	public ScheduleIOException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public ScheduleIOException(IOException processException, IOException closeException,
			String message) {
		super(processException, closeException, message);
	}
}
