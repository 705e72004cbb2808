/*
 * Builds a dialog of the files under the root's log folder, walking subfolders down to depth
 * levels. Picking a row starts ViewLogfile with that file's path and name. The list is sorted in
 * File's path order.
 */
package com.britenex.share.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.britenex.inventoryxdemo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folders under an app root: the log dialog lists the log files down to depth folder levels,
 * and a pick opens the file in ViewLogfile.
 */
public class FolderHelper {

	private final String rootDir;
	private final int depth;

	public FolderHelper(String rootDir) {
		this(rootDir, 1);
	}

	public FolderHelper(String rootDir, int depth) {
		this.rootDir = rootDir;
		this.depth = depth;
	}

	public Dialog createLogDialog(final Activity activity) {
		final List<File> files = new ArrayList<File>();
		// Logfile.folders[0] is the log folder. With depth 1 (the one-argument constructor) only
		// files directly in it are listed.
		collectFiles(new File(rootDir, Logfile.folders[0]), depth, files);
		Collections.sort(files);
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Display logs")
				.setNegativeButton(android.R.string.cancel, null);
		// With no files the dialog shows a message instead of an empty list.
		if (names.length == 0) return builder.setMessage(R.string.log_empty).create();
		return builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, ViewLogfile.class);
				// These extra keys must match the ones ViewLogfile reads.
				intent.putExtra("mExtraLogFile", files.get(which).getAbsolutePath());
				intent.putExtra("mExtraLogTitle", files.get(which).getName());
				activity.startActivity(intent);
			}
		}).create();
	}

	private static void collectFiles(File dir, int levels, List<File> files) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which adds nothing. Levels
		// below 1 stop the walk, so with levels 1 a subfolder is called with 0 and adds no files.
		if (children == null || levels < 1) return;
		for (File child : children) {
			if (child.isDirectory()) collectFiles(child, levels - 1, files);
			else files.add(child);
		}
	}
}
