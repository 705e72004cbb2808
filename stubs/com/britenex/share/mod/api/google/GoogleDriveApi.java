package com.britenex.share.mod.api.google;

import android.app.Activity;
import android.widget.Toast;

import com.britenex.share.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Google Drive (account sign-in and file upload), an outside service that can't be
 * reached here. Signing in always succeeds, and an uploaded file is copied, under its title, into
 * a local folder that stands for the user's drive: {@link #driveDir}.
 */
public class GoogleDriveApi {

	/** The folder standing for the drive. */
	public static File driveDir = new File(BaseApplication.storageRoot, "GoogleDrive");

	/** True once the user has signed in (connect). */
	public static boolean signedIn;

	public boolean connected;
	private final Activity activity;

	public GoogleDriveApi(Activity activity) {
		this.activity = activity;
		connected = signedIn;
	}

	/** Picks up the sign-in state when the screen comes back. */
	public void resume() {
		connected = signedIn;
	}

	/** Signs in; the real service shows an account chooser, the stand-in just accepts. */
	public void connect() {
		signedIn = connected = true;
		Toast.makeText(activity, "Google Drive connected", Toast.LENGTH_SHORT).show();
	}

	/** Uploads a file as a document titled title; returns false when it can't be written. */
	public static boolean upload(File file, String title, String mimeType) {
		if (!signedIn || !file.isFile()) return false;
		driveDir.mkdirs();
		String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
		if (mimeType.equals("text/csv")) name = name + ".csv";
		try (InputStream in = new FileInputStream(file);
			 OutputStream out = new FileOutputStream(new File(driveDir, name))) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
