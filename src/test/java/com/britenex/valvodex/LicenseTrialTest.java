/*
 * Drives the licence screen and the trial promo under Robolectric, controlling the app's install
 * time through the shadow package manager. installedAt rewrites firstInstallTime in the package
 * info Robolectric keeps for the app, so TrialPromo computes its expiry from an instant the test
 * chooses. The licence test idles the main looper before asserting, so the posted check result has
 * already filled in the text and opened the dialog.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.DateFormat;

import com.britenex.share.mod.promo.PromoBase;
import com.britenex.valvodex.trial.TrialPromo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence check screen (the stand-in server always refuses) and the two-week trial promo. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTrialTest {

	/**
	 * Edits Robolectric's mutable package info for the app's own package, so any later read of
	 * firstInstallTime by the code under test sees this value.
	 */
	static void installedAt(long time) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
		info.firstInstallTime = time;
	}

	@Test
	public void licenceCheckSaysNotLicensedAndCloseFinishes() {
		ViewLicense license = Robolectric.buildActivity(ViewLicense.class).setup().get();
		// Runs the queued licence result; until it runs, the text view and the refusal dialog are
		// not yet set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(license.getPackageName() + "\nNot licensed", license.textView.getText().toString());
		assertTrue(license.button.isEnabled());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This application is not licensed. Please purchase it from the store.",
				shadowOf(dialog).getMessage().toString());
		// The refusal dialog's negative button closes the screen, so after idling the activity
		// must be finishing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(license.isFinishing());
	}

	@Test
	public void trialMessageShownAtStartWithExpiry() throws Exception {
		// Installed one day (86400000 ms) ago, so the trial is still running, and the expected
		// expiry is installed + TRIAL_PERIOD in the long date format for this context.
		long installed = System.currentTimeMillis() - 86400000L;
		installedAt(installed);
		Activity top = StartApp.launch();
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(promo).getMessage().toString();
		String expiry = DateFormat.getLongDateFormat(top).format(installed + PromoBase.TRIAL_PERIOD);
		assertTrue(text, text.startsWith("This is two weeks trial version.") && text.contains(expiry));
	}

	@Test
	public void trialExpiresTwoWeeksAfterInstall() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A minute (60000 ms) past install + TRIAL_PERIOD gives the expired text and a minute
		// before it gives the running one, so the cut-off lies within those two minutes; each new
		// TrialPromo reads the install time set just before it.
		installedAt(System.currentTimeMillis() - PromoBase.TRIAL_PERIOD - 60000);
		assertTrue(new TrialPromo(activity).message.startsWith("This trial version is expired."));
		installedAt(System.currentTimeMillis() - PromoBase.TRIAL_PERIOD + 60000);
		assertTrue(new TrialPromo(activity).message.startsWith("This is two weeks trial version."));
	}
}
