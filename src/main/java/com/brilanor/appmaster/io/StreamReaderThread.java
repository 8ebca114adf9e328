package com.brilanor.appmaster.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class StreamReaderThread extends Thread {
	/** The input stream reader */
	private BufferedReader reader = null;
	/** The list to hold information */
	private List<String> lines = null;
	/**
	 * Listener that is called whenever a new line was read
	 */
	private LineListener listener = null;

	/**
	 * Constructor
	 * 
	 * @param stream
	 *            The input stream
	 */
	public StreamReaderThread(InputStream stream, List<String> lines) {
		super();
		// Decodes with the platform default charset.
		reader = new BufferedReader(new InputStreamReader(stream));
		this.lines = lines;
	}

	/**
	 * Reads from the stream until no more output is available
	 */
	public void run() {
		// An IOException ends reading early; lines already added stay in the list.
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// The list is optional; null skips collection.
				if (lines != null) {
					lines.add(line);
				}
				if (listener != null) {
					listener.onLine(line);
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// The reader is always closed and cleared, whether reading ended normally or failed.
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called on the reading thread, once per line, in stream order.
	 */
	public interface LineListener {
		public abstract void onLine(String line);
	}
}
