package com.britenex.share.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File copies and writes for attachments, exports and database images.
 */
public class FileUtils {

	/** Copies in to out and closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	/** False when the copy fails. */
	public static boolean copyFile(File src, File dst) {
		try {
			copyStream(new FileInputStream(src), new FileOutputStream(dst));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFile(String src, String dst) {
		return copyFile(new File(src), new File(dst));
	}

	public static boolean delete(File file) {
		return file.delete();
	}

	/** Makes each folder and a ".nomedia" file in it, so media scanners skip the app's files; returns the files created. */
	public static int prepareFolders(String[] dirs) {
		int count = 0;
		for (String dir : dirs) {
			new File(dir).mkdirs();
			try {
				if (new File(dir, ".nomedia").createNewFile()) count++;
			} catch (IOException e) {
				// the folder cannot be written; the next start tries again
			}
		}
		return count;
	}

	/** name when dir has no such file, else id_n_name with the first free n. */
	public static String uniqueFileName(String dir, String name, long id) {
		String candidate = name;
		for (int n = 1; new File(dir, candidate).exists(); n++) candidate = id + "_" + n + "_" + name;
		return candidate;
	}

	/**
	 * Writes text (UTF-8) to file, making its folder first when makeDirs. Returns the file's path,
	 * or a message starting with "Failed!".
	 */
	public static String writeFile(File file, String text, boolean append, boolean makeDirs) {
		if (makeDirs) file.getParentFile().mkdirs();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "Failed! " + e.getMessage();
		}
	}
}
