/*
 * Unchecked exception whose own message and the messages of every cause in its chain are joined
 * line by line into an error AlertDialog with an "Ok" button; the static extractMessages does the
 * same joining for any Throwable.
 */
package com.velrara.shiftschedulelib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;

@SuppressLint("NewApi")
public class UserFriendlyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserFriendlyException() {
		super();
	}

	public UserFriendlyException(String message) {
		super(message);
	}

	public UserFriendlyException(Throwable throwable) {
		super(throwable);
	}

	public UserFriendlyException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Wraps e in a new IOException that carries processException's message; processException
	 * itself is not kept as a cause.
	 */
	public UserFriendlyException(IOException processException,
			IOException e, String message) {
		super(message, new IOException(processException.getMessage(), e));
	}

	/**
	 * Null messages are skipped. Example: message "Save failed", this exception's message "disk",
	 * cause message "full" gives "Save failed\ndisk\nfull\n".
	 */
	public AlertDialog createErrorDialog(Context context, String message,
			DialogInterface.OnClickListener listener) {
		if (message != null) {
			message += '\n';
		} else {
			message = "";
		}
		String m = getMessage();
		if (m != null) {
			message += m + '\n';
		}
		Throwable t = getCause();
		while (t != null) {
			m = t.getMessage();
			if (m != null) {
				message += m + '\n';
			}
			t = t.getCause();
		}
		String err_title = "Error";
		return new AlertDialog.Builder(context).setTitle(err_title)
				.setMessage(message).setPositiveButton("Ok", listener)
				.create();
	}
	
	/**
	 * The newline added here, followed by extractMessages adding another to a non-empty message,
	 * leaves a blank line after the caller's text; with null t and null message the dialog text is
	 * empty.
	 */
	public static AlertDialog createErrorDialog(Context context,
			Throwable t, String message, DialogInterface.OnClickListener listener) {
		if (message != null) {
			message += '\n';
		}
		message = extractMessages(t, message);
		if (message == null) {
			message = "";
		}
		String err_title = "Error";
		return new AlertDialog.Builder(context).setTitle(err_title)
				.setMessage(message).setPositiveButton("Ok", listener)
				.create();
	}

	/**
	 * When t is null, message is returned unchanged and may be null; otherwise each non-null
	 * message in the cause chain is appended with a trailing newline.
	 */
	public static String extractMessages(Throwable t, String message) {
		if (t != null) {
			if (message == null) {
				message = "";
			} else if (message.length() > 0) {
				message += '\n';
			}
			String m = t.getMessage();
			if (m != null) {
				message += m + '\n';
			}
			Throwable t2 = t.getCause();
			while (t2 != null) {
				m = t2.getMessage();
				if (m != null) {
					message += m + '\n';
				}
				t2 = t2.getCause();
			}
		}
		return message;
	}
}
