/*
 * Edits the defaults of a new check in/out entry on one form. onCreate fills the kind spinner and
 * the quantity and note fields from the default shared preferences. The button writes all three
 * back in one commit and closes the screen. Leaving the screen any other way saves nothing.
 */
package com.britenex.valvodex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;
import com.britenex.valvodex.data.TransactionOperations;

/**
 * What a new check in/out entry (EditTranx) starts with: key_tranx_move_type (index into
 * TransactionOperations.KIND_NAMES), key_tranx_default_qty and key_tranx_default_note.
 */
public class PrefTranxDefault extends Activity {

	Spinner typeSpinner;
	EditText qtyText, noteText;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_tranx_default);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		typeSpinner = (Spinner) findViewById(R.id.sp_01);
		typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				TransactionOperations.KIND_NAMES));
		// With nothing stored, the first kind (index 0), a quantity of 1 and an empty note are
		// shown.
		typeSpinner.setSelection(prefs.getInt("key_tranx_move_type", 0));
		qtyText = (EditText) findViewById(R.id.et_01);
		qtyText.setText(String.valueOf(prefs.getInt("key_tranx_default_qty", 1)));
		noteText = (EditText) findViewById(R.id.et_02);
		noteText.setText(prefs.getString("key_tranx_default_note", ""));

		findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity field holds free text, so it goes through IdFormatter.toInt; commit
				// writes synchronously, so the values are stored before finish closes the screen.
				prefs.edit().putInt("key_tranx_move_type", typeSpinner.getSelectedItemPosition())
						.putInt("key_tranx_default_qty", IdFormatter.toInt(qtyText.getText().toString()))
						.putString("key_tranx_default_note", noteText.getText().toString()).commit();
				finish();
			}
		});
	}
}
