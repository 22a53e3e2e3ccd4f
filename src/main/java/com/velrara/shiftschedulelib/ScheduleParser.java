package com.velrara.shiftschedulelib;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Lets a prepared XMLReader, whose content handler collects the data, read a schedule stream.
 */
public class ScheduleParser implements InputStreamProcessingTemplate.InputStreamProcessor {

	private final XMLReader mReader;

	public ScheduleParser(XMLReader reader) {
		mReader = reader;
	}

	@Override
	public void process(InputStream input) throws IOException {
		try {
			mReader.parse(new InputSource(input));
		} catch (SAXException e) {
			throw new ScheduleIOException("Malformed schedule file", e);
		}
	}
}
