/*
 * Loads the preference screen from XML and adds a click handler that opens the order dialog. The
 * dialog is built from the saved order, and each tick change edits the order field in place. Only
 * Save writes the field back to the preference; Cancel leaves the stored order unchanged, and the
 * next opening reloads it.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;
import com.britenex.valvodex.data.ShortcutBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut bar: shown or not, its side, labels, and its buttons in order
 * (showhide_shortcut_order1, "~"-separated shortcut indices). Buttons are ticked in the order
 * they are to show; unticking and ticking one again moves it to the end.
 */
public class PrefShortcut extends PreferenceActivity {

	/**
	 * Holds the shortcut indices in display order while the dialog is open.
	 */
	List<Integer> order = new ArrayList<Integer>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_shortcut);
		findPreference("prf_shortcut_order").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showOrderDialog();
				return true;
			}
		});
	}

	void showOrderDialog() {
		order.clear();
		for (String s : PreferenceManager.getDefaultSharedPreferences(this)
				.getString("showhide_shortcut_order1", "0~1~2~3~4~5~6~7~8~9").split("~")) {
			// Empty pieces are skipped, so a stored empty string gives an empty order with nothing
			// ticked.
			if (s.length() > 0) order.add(IdFormatter.toInt(s));
		}
		CharSequence[] labels = new CharSequence[ShortcutBar.SHORT_LABELS.length];
		boolean[] checked = new boolean[labels.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getString(ShortcutBar.SHORT_LABELS[i]);
			// A shortcut starts ticked only if its index is in the saved order.
			checked[i] = order.contains(i);
		}
		new AlertDialog.Builder(this).setTitle("Tick the buttons in their order")
				.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Integer.valueOf makes this remove the value, not the element at position
						// which; for example, order [0,1,2] with 0 unticked becomes [1,2], and
						// ticking 0 again gives [1,2,0].
						order.remove(Integer.valueOf(which));
						if (isChecked) order.add(which);
					}
				})
				.setPositiveButton(R.string.share_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder s = new StringBuilder();
						// Joins with "~" and no leading separator, so [1,2,0] is saved as "1~2~0";
						// with nothing ticked an empty string is saved.
						for (int i : order) s.append(s.length() > 0 ? "~" : "").append(i);
						PreferenceManager.getDefaultSharedPreferences(PrefShortcut.this).edit()
								.putString("showhide_shortcut_order1", s.toString()).commit();
					}
				})
				.setNegativeButton(R.string.share_cancel, null).show();
	}
}
