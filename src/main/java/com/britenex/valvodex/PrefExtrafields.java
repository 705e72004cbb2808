/*
 * Builds five checkbox and name pairs in code from the static arrays in MyApp. Save copies the
 * views back into those arrays and only then calls saveCustomFields, which is given no values to
 * store. Leaving the screen without Save leaves the arrays unchanged.
 */
package com.britenex.valvodex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ExtraFieldsStore;
import com.britenex.valvodex.data.MyApp;

/**
 * The five custom fields of an item: each one on or off (MyApp.selectedFlags) with its name
 * (MyApp.optionNames). Save stores them with ExtraFieldsStore.saveCustomFields.
 */
public class PrefExtrafields extends Activity {

	/**
	 * Index i in both arrays and in the MyApp arrays is the same custom field.
	 */
	CheckBox[] checks = new CheckBox[5];
	EditText[] names = new EditText[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 5; i++) {
			checks[i] = new CheckBox(this);
			checks[i].setText("Custom field " + (i + 1));
			checks[i].setChecked(MyApp.selectedFlags[i]);
			names[i] = new EditText(this);
			names[i].setText(MyApp.optionNames[i]);
			layout.addView(checks[i]);
			layout.addView(names[i]);
		}
		Button save = new Button(this);
		save.setText(R.string.share_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		layout.addView(save);
		setContentView(layout);
	}

	/**
	 * The arrays are filled first because saveCustomFields takes no arguments.
	 */
	void save() {
		for (int i = 0; i < 5; i++) {
			MyApp.selectedFlags[i] = checks[i].isChecked();
			MyApp.optionNames[i] = names[i].getText().toString();
		}
		DbAdapter db = new DbAdapter(this).open();
		// The database is opened only for this save and closed right after it.
		new ExtraFieldsStore(db).saveCustomFields();
		db.close();
		finish();
	}
}
