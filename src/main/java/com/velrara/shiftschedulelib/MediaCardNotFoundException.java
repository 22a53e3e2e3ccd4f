package com.velrara.shiftschedulelib;

/**
 * External storage, where the schedules are kept, is not mounted.
 */
public class MediaCardNotFoundException extends UserFriendlyException {

	private static final long serialVersionUID = 1L;

	public MediaCardNotFoundException() {
		super("External storage is not available");
	}

	public MediaCardNotFoundException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
