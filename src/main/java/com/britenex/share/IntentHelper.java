package com.britenex.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.britenex.inventoryxdemo.R;

/**
 * Intents the app's screens hand to other apps.
 */
public class IntentHelper {

	/** The developer's mail address. */
	public static final String DEVELOPER_EMAIL = "";

	/** A mail to the developer, with the app name as subject when subject is null. */
	public static Intent emailIntent(Context context, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + DEVELOPER_EMAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : context.getString(R.string.app_name));
		return intent;
	}

	/** Opens the web page url. */
	public static Intent viewUrl(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/** The store page of the app packageName. */
	public static Intent marketIntent(String packageName) {
		return viewUrl("market://details?id=" + packageName);
	}

	/** The store's list of the developer's apps. */
	public static Intent moreAppsIntent() {
		return viewUrl("market://search?q=com.britenex");
	}
}
