package com.britenex.valvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: builds the application from the manifest, launches
 * its launcher activity and prints what the main screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	/** Launches the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(main, intent).setup().get();
	}

	/** The screen's title, the home menu rows and the shortcut labels, as text. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle())).append('\n');
		GridView menu = (GridView) activity.findViewById(R.id.gv_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			out.append("[menu] ").append(((TextView) row.findViewById(R.id.tv_label)).getText().toString().replace('\n', ' ')).append('\n');
		}
		for (int bar : new int[] { R.id.ll_shortcut_l, R.id.ll_shortcut_r }) {
			ViewGroup group = (ViewGroup) activity.findViewById(bar);
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append("[shortcut] ").append(((TextView) group.getChildAt(i).findViewById(R.id.tv_text)).getText()).append('\n');
			}
		}
		return out.toString();
	}

	@Test
	public void start() throws Exception {
		System.out.print(describe(launch()));
		// The dialog shown over the main screen at start (the trial message).
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing())
			System.out.println("[dialog] " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
	}
}
