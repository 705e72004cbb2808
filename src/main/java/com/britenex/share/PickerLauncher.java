package com.britenex.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.britenex.share.mod.file.FilePickActivity;

import java.io.File;

/**
 * Starts the outside apps (camera, galleries, sound recorder) and the app's file browser that
 * pick an attachment. The request code comes back to the activity's onActivityResult; the picked
 * content is the result's data URI, or the extra mExtrageneralFile (a path) for browseFile.
 */
public class PickerLauncher {

	/** The photo is written to path. */
	public static void capturePhoto(Activity activity, int requestCode, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickImage(Activity activity, int requestCode) {
		pick(activity, requestCode, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static void pickVideo(Activity activity, int requestCode) {
		pick(activity, requestCode, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	public static void pickAudio(Activity activity, int requestCode) {
		pick(activity, requestCode, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	/** Throws ActivityNotFoundException when no sound recorder is installed. */
	public static void recordVoice(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), requestCode);
	}

	/** Stand-in for the in-app recorder used when no recorder app answers (a device feature the host lacks): it records nothing. */
	public static void recordVoiceManually(Activity activity, int requestCode, String path) {
		Toast.makeText(activity, "No voice recorder found", Toast.LENGTH_LONG).show();
	}

	public static void browseFile(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, FilePickActivity.class), requestCode);
	}

	/** A pick from the media store, whose rows carry the title and _data (file path) columns. */
	private static void pick(Activity activity, int requestCode, Uri media) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, media), requestCode);
	}
}
