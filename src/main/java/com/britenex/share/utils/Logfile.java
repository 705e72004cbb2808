package com.britenex.share.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamped log lines under rootDir/log, one file per level (0 reminders, 2 backup,
 * 4 environment check), e.g. rootDir/log/log2.txt.
 */
public class Logfile {

	/** Sub folders of the app root: the logs, the exports and the backups. */
	public static final String[] folders = {"log", "export", "backup"};

	private final String rootDir;
	private final int level;

	public Logfile(String rootDir) {
		this(rootDir, 0);
	}

	/** level is the one write(String) uses. */
	public Logfile(String rootDir, int level) {
		this.rootDir = rootDir;
		this.level = level;
	}

	/** The file that a level's lines go to. */
	public static String path(String rootDir, int level) {
		return rootDir + File.separator + folders[0] + File.separator + "log" + level + ".txt";
	}

	/** Makes the log folder. */
	public void prepare() {
		new File(rootDir, folders[0]).mkdirs();
	}

	public void write(String text) {
		write(level, text);
	}

	public void write(int level, String text) {
		prepare();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			FileWriter writer = new FileWriter(path(rootDir, level), true);
			writer.write(time + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			// a log line that cannot be written is dropped
		}
	}
}
