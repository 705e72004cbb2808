package com.britenex.share.mod.mail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a subject, a text and attached files to a mail (or other sharing) app of the user's
 * choice, through an ACTION_SEND / ACTION_SEND_MULTIPLE intent.
 */
public class EmailSender {
	private final Context context;

	public EmailSender(Context context) {
		this.context = context;
	}

	/** One file, its type taken from its extension. */
	public void send(String subject, String text, File file) {
		send(subject, text, file, mimeType(file.getName()));
	}

	public void send(String subject, String text, File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(intent);
	}

	/** Several files (paths), typed by the first one. */
	public void sendFiles(String subject, String text, List<String> paths) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : paths) uris.add(Uri.fromFile(new File(path)));
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(paths.isEmpty() ? "*/*" : mimeType(paths.get(0)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		start(intent);
	}

	private void start(Intent intent) {
		Intent chooser = Intent.createChooser(intent, "Send");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	private static String mimeType(String name) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name)).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}
}
