/*
 * Lists the saved searches from a cursor and acts on the one picked. onCreate opens the database,
 * which stays open until onDestroy. onResume reloads the cursor, so each return to the screen
 * shows the current rows. The click and context menu listeners get this activity. The context
 * actions read selectedId and selectedSearch, so these must be set before a menu item or the
 * rename dialog is handled.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.ReminderCursorAdapter;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ReminderOperations;
import com.britenex.valvodex.data.SearchData;

/**
 * The saved searches (l005): a tap runs one, a long press renames or deletes it or edits its
 * reminder.
 */
public class ListSearch extends android.support.v7.app.AppCompatActivity {
	DbAdapter database;
	ReminderOperations searchStore;
	Cursor cursor;
	ReminderCursorAdapter adapter;
	long selectedId;
	int selectedPos;
	SearchData selectedSearch;
	EditText renameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_search);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setTitle(R.string.shortcut_l_search_list);
		database = new DbAdapter(this);
		database.open();
		searchStore = new ReminderOperations(this, database);
		adapter = new ReminderCursorAdapter(this, R.layout.list_search_detail, null);
		ListView list = (ListView) findViewById(R.id.lv_01);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListSearchItemClickListener(this));
		list.setOnCreateContextMenuListener(new ListSearchContextMenuListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadSearches();
	}

	@Override
	protected void onDestroy() {
		// Detaches the cursor before the database closes, so the list never holds a cursor on a
		// closed database.
		adapter.changeCursor(null);
		database.close();
		super.onDestroy();
	}

	/**
	 * Package access lets other classes that hold this activity ask for a fresh cursor.
	 */
	void reloadSearches() {
		cursor = searchStore.getSearchCursor();
		adapter.changeCursor(cursor);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Removing the dialog first makes onCreateDialog run again, so the rename box starts with
		// the currently selected title; the delete dialog has fixed text and is reused as built.
		case 0: removeDialog(0); showDialog(0); break;
		case 1: showDialog(1); break;
		case 2: startActivity(new Intent(this, EditReminder.class).putExtra("mExtraId", selectedId)); break;
		}
		// True is returned for every item id, including ids other than 0 to 2, which do nothing.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			// Held in a field rather than a local, so code given this activity can read the typed
			// name after the dialog is built.
			renameInput = new EditText(this);
			renameInput.setText(selectedSearch.title);
			return new AlertDialog.Builder(this).setTitle(R.string.share_rename).setView(renameInput)
					.setPositiveButton(R.string.share_ok, new ListSearchRenameListener(this))
					.setNegativeButton(R.string.share_cancel, null).create();
		}
		// Any id other than 0 gets the delete confirmation.
		return new AlertDialog.Builder(this).setTitle(R.string.share_delete).setMessage(R.string.search_delete_message)
				.setPositiveButton(R.string.share_ok, new ListSearchDeleteListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}
}
