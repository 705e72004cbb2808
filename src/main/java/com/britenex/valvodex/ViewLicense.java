package com.britenex.valvodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * Licence check screen. Asks the licence server whether this install is licensed and shows the
 * answer under the package name. The checker calls back off the UI thread, so results reach the
 * views through the main-thread handler.
 */
public class ViewLicense extends Activity {

	// The app's Base64 licensing public key from the Play console.
	private static final String BASE64_PUBLIC_KEY = "";

	private static final Handler handler = new Handler(Looper.getMainLooper());

	TextView textView;
	Button button;
	LicenseChecker checker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.view_license);

		textView = (TextView) findViewById(R.id.tv_01);
		button = (Button) findViewById(R.id.bt_01);
		button.setOnClickListener(new ViewLicenseRetryListener(this));

		checker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
		retry();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checker.onDestroy();
	}

	void retry() {
		button.setEnabled(false);
		setProgressBarIndeterminateVisibility(true);
		textView.setText(R.string.checking_license);
		checker.checkAccess(new MyLicenseCheckerCallback(this));
	}

	static String reasonText(ViewLicense vl, int policyReason) {
		switch(policyReason) {
		case Policy.LICENSED: return "LICENSED";
		case Policy.NOT_LICENSED: return "NOT_LICENSED";
		case Policy.RETRY: return "RETRY";
		}
		return "reason " + policyReason;
	}

	static void showText(ViewLicense vl, String text) {
		handler.post(new LicenseTextUpdater(vl, text));
	}

	static void showFailureDialog(ViewLicense vl, boolean showRetry) {
		handler.post(new LicenseStatusUpdater(vl, showRetry));
	}

	// Dialog 0: not licensed. Dialog 1: the server could not be reached, with a retry.
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setNegativeButton(R.string.quit_button, new ViewLicenseCloseListener(this));
		if(id == 1) {
			return builder.setMessage(R.string.unlicensed_dialog_retry_body)
					.setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { retry(); }
					}).create();
		}
		return builder.setMessage(R.string.unlicensed_dialog_body).create();
	}
}
