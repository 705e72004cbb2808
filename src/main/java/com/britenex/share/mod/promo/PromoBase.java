package com.britenex.share.mod.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.britenex.share.IntentHelper;

/**
 * Promo dialog: the promoted app's icon and name over a message, with a button to its store page.
 * Subclasses fill the fields in their constructor; show() does nothing unless enabled.
 */
public class PromoBase {

	/** Length of the trial, counted from the first install. */
	public static final long TRIAL_PERIOD = 14L * 24 * 60 * 60 * 1000;

	protected final Activity activity;
	public boolean enabled;
	public String appName;
	public String packageName;
	public int iconRes;
	public long expiry;
	public String message;
	public String htmlMessage;

	public PromoBase(Activity activity) {
		this.activity = activity;
	}

	/** Two weeks after this package was first installed. */
	public long computeExpiry() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime
					+ TRIAL_PERIOD;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public void show() {
		if(!enabled) return;
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIcon(iconRes)
				.setTitle(appName)
				.setMessage(Html.fromHtml(htmlMessage))
				.setPositiveButton(appName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(IntentHelper.marketIntent(packageName));
					}
				})
				.setNegativeButton(android.R.string.ok, null)
				.show();
		// The message's links open in the browser.
		((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}
}
