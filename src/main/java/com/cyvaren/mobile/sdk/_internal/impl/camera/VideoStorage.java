/*
 * Manages recorded videos in a folder under external storage. It names new video files from the
 * current time and appends text lines to companion data files under a shared lock. It also lists
 * or looks up only those videos that have a matching ".data" file beside them.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import android.os.Environment;
import android.text.format.DateFormat;

import com.cyvaren.mobile.sdk._internal.Log2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class VideoStorage {

	private static final Object LOCK = new Object();

	static final String SEPARATOR = ":";
	static final String VIDEO_DIR_NAME = "/cyvaren_videos/";
	static final String VIDEO_EXTENSION = ".mp4";
	static final String DATA_EXTENSION = ".data";

	/**
	 * The folder is resolved once when the class loads and created then if it is missing; the
	 * listing methods reuse this File.
	 */
	public static File videoDirectory;
	static {
		videoDirectory = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + VIDEO_DIR_NAME);
		if (!videoDirectory.exists()) {
			videoDirectory.mkdirs();
		}
	}

	/**
	 * The path is rebuilt from the storage root on each call rather than taken from
	 * videoDirectory. Names have one-second resolution, so two calls within the same second return
	 * the same path.
	 */
	public static String createVideoFilePath() {
		long timestamp = System.currentTimeMillis();
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String fileAbsPath = new File(sdPath + "/cyvaren_videos/"
				+ VideoStorage.formatTimestamp(timestamp) + VIDEO_EXTENSION)
				.getAbsolutePath();
		return fileAbsPath;
	}

	public static boolean appendLine(final File dataFile, final String contents) {
		boolean result = false;
		FileWriter fileWriter = null;

		try {
			// The static lock serializes appends from all threads in this process, so lines from
			// concurrent callers do not interleave. createNewFile makes the file if it is absent,
			// and the writer opens in append mode.
			synchronized (LOCK) {
				if (dataFile != null) {
					dataFile.createNewFile();
					fileWriter = new FileWriter(dataFile, true);
					Writer bufferedWriter = new BufferedWriter(
							fileWriter, 1024);
					bufferedWriter.write(contents);
					bufferedWriter.write("\n");
					bufferedWriter.close();
					result = true;
				}
			}
		} catch (IOException e) {
			// Failures are logged and reported as false. A null file also returns false, without
			// logging.
			Log2.e("TAG", "Error appending string data to file "
					+ e.getMessage(), e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	public static List<String> listVideoPaths() {
		List<String> paths = new ArrayList<String>();
		List<File> files = listVideoFiles();

		if (files.size() == 0) {
			return paths;
		}

		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}

		return paths;
	}

	/**
	 * The label must equal the file name exactly, extension included. For example, "clip.mp4"
	 * returns its absolute path in the video folder, while an unmatched label comes back
	 * unchanged.
	 */
	public static String findVideoPath(final String videoLabel) {
		String videoPath = videoLabel;
		List<File> videos = listVideoFiles();

		if (videos.size() == 0) {
			return videoPath;
		}

		for (File file : videos) {
			if (videoLabel.equals(file.getName())) {
				videoPath = file.getAbsolutePath();
				break;
			}
		}

		return videoPath;
	}

	private static String formatDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		CharSequence timeString = DateFormat.format("dd.MM.yyyy_kk.mm.ss",
				calendar);
		return timeString.toString();
	}

	private static final String formatTimestamp(final long timestamp) {
		Date date = new Date(timestamp);
		return formatDate(date);
	}

	// Only videos that have a matching data file are listed
	private static List<File> listVideoFiles() {
		File[] files = videoDirectory.listFiles();
		List<File> videos = new ArrayList<File>();

		// listFiles returns null when the folder is missing or unreadable, which here yields an
		// empty list.
		if (files == null) {
			return videos;
		}

		for (File file : files) {
			if (file.getName().endsWith(VIDEO_EXTENSION)) {
				File dataFile = new File(file.getAbsolutePath() + DATA_EXTENSION);
				if (dataFile.exists()) {
					videos.add(file);
				}
			}
		}
		return videos;
	}
}
