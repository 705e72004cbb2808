/*
 * Backs the search form with one SearchData. readFields copies the fields and the three label
 * choice models into it and rebuilds its selection, and refreshView writes it back to the form,
 * title and menu. A cursor of saved searches from ReminderOperations feeds the options menu's list
 * dialog. The create, rename and delete dialogs act on the current saved search, which exists when
 * searchData.id is above zero. The database stays open from onCreate to onDestroy.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.scanner.BarcodeScanner;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ReminderOperations;
import com.britenex.valvodex.data.SearchData;
import com.britenex.valvodex.data.SearchFilter;

/**
 * Search form: barcode, word, categories, locations, tags, price and quantity ranges. Runs the
 * search into ListEntry (request type 3) and keeps it as a named saved search (l005).
 */
public class ViewSearchV2 extends android.support.v7.app.AppCompatActivity {
	/**
	 * Ids for showDialog and onCreateDialog: the save button opens DIALOG_CREATE, and menu items 1
	 * and 2 open the other two.
	 */
	static final int DIALOG_CREATE = 12;
	static final int DIALOG_RENAME = 13;
	static final int DIALOG_DELETE = 14;

	DbAdapter database;
	ReminderOperations searchStore;
	CategoryNameLookup labelLookup;
	SearchFilter queryBuilder = new SearchFilter();
	SearchData searchData = new SearchData();
	/**
	 * Replaced by reloadList and closed in onDestroy, both of which expect it to be set, so
	 * onCreate must load it first.
	 */
	Cursor cursor;

	/**
	 * Each model holds one label kind with a selected flag per row; the check listeners flip those
	 * flags and rewrite the matching summary text.
	 */
	ChoiceModel categoryOptions, locationOptions, tagOptions;
	TextView categorySummary, locationSummary, tagSummary;
	EditText codeField, wordField, priceFrom, priceTo, qtyFrom, qtyTo;
	EditText newNameField, nameField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		database = new DbAdapter(this);
		database.open();
		searchStore = new ReminderOperations(this, database);
		labelLookup = new CategoryNameLookup(this, database);
		// Level 1 fills the categories, 2 the locations and 0 the tags; ViewTop's tag menu also
		// loads level 0.
		categoryOptions = labelLookup.loadChoices(1, -1);
		locationOptions = labelLookup.loadChoices(2, -1);
		tagOptions = labelLookup.loadChoices(0, -1);

		codeField = (EditText) findViewById(R.id.et_code);
		wordField = (EditText) findViewById(R.id.et_word);
		priceFrom = (EditText) findViewById(R.id.et_price_from);
		priceTo = (EditText) findViewById(R.id.et_price_to);
		qtyFrom = (EditText) findViewById(R.id.et_qty_from);
		qtyTo = (EditText) findViewById(R.id.et_qty_to);
		categorySummary = (TextView) findViewById(R.id.tv_category);
		locationSummary = (TextView) findViewById(R.id.tv_location);
		tagSummary = (TextView) findViewById(R.id.tv_tag);

		findViewById(R.id.bt_run).setOnClickListener(new SearchRunClickListener(this));
		findViewById(R.id.bt_reset).setOnClickListener(new SearchResetClickListener(this));
		findViewById(R.id.bt_save).setOnClickListener(new SearchSaveClickListener(this));
		findViewById(R.id.iv_scanner).setOnClickListener(new SearchScannerClickListener(this));
		// Each summary opens a multi-choice dialog over its own model, and the listener given with
		// it writes ticks back to that same model.
		categorySummary.setOnClickListener(new FilterClickListener(this, categoryOptions, new SearchCategoryCheckListener(this)));
		locationSummary.setOnClickListener(new FilterClickListener(this, locationOptions, new SearchLocationCheckListener(this)));
		tagSummary.setOnClickListener(new FilterClickListener(this, tagOptions, new SearchTagCheckListener(this)));

		// The cursor is loaded before anything can use it. refreshView then shows the starting
		// SearchData, titled with the plain search name unless its id is above zero.
		reloadList();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before its database so that it is released while the database is
		// still open.
		cursor.close();
		database.close();
		super.onDestroy();
	}

	/** The barcode from the scanner app goes into the barcode field. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan fills the barcode field; a cancelled scan or another request
		// leaves the form as it is.
		if (requestCode == BarcodeScanner.REQUEST_CODE && resultCode == RESULT_OK && data != null)
			codeField.setText(data.getStringExtra("SCAN_RESULT"));
	}

	/** Form to searchData, with its selection string rebuilt. */
	void readFields() {
		searchData.selectionCode = codeField.getText().toString().trim();
		searchData.selectionWord = wordField.getText().toString().trim();
		searchData.selectionCategory = categoryOptions.getSelectedIds();
		searchData.selectionLocation = locationOptions.getSelectedIds();
		searchData.selectionTag = tagOptions.getSelectedIds();
		searchData.selectionPriceFrom = priceFrom.getText().toString().trim();
		searchData.selectionPriceTo = priceTo.getText().toString().trim();
		searchData.selectionQtyFrom = qtyFrom.getText().toString().trim();
		searchData.selectionQtyTo = qtyTo.getText().toString().trim();
		// This runs last so that the selection string is built from every value copied above
		// rather than from the previous ones.
		searchData.buildSelection();
	}

	/** searchData to the form. */
	void refreshView() {
		setTitle(searchData.id > 0 ? searchData.title : getString(R.string.shortcut_s_search));
		codeField.setText(searchData.selectionCode);
		wordField.setText(searchData.selectionWord);
		priceFrom.setText(searchData.selectionPriceFrom);
		priceTo.setText(searchData.selectionPriceTo);
		qtyFrom.setText(searchData.selectionQtyFrom);
		qtyTo.setText(searchData.selectionQtyTo);
		// Ticks are restored before the summaries are read, so each summary lists exactly the
		// restored selection.
		categoryOptions.setSelection(searchData.selectionCategory);
		locationOptions.setSelection(searchData.selectionLocation);
		tagOptions.setSelection(searchData.selectionTag);
		categorySummary.setText(categoryOptions.getSelectedLabels());
		locationSummary.setText(locationOptions.getSelectedLabels());
		tagSummary.setText(tagOptions.getSelectedLabels());
		// Rebuilding the menu makes rename and delete follow the current searchData.id.
		supportInvalidateOptionsMenu();
	}

	/** The saved searches, for the list dialog. */
	void reloadList() {
		// The previous cursor is closed first, so repeated reloads do not leave cursors open.
		if (cursor != null) cursor.close();
		cursor = searchStore.getSearchCursor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.shortcut_s_search_list);
		menu.add(0, 1, 0, R.string.share_rename).setEnabled(searchData.id > 0);
		menu.add(0, 2, 0, R.string.share_delete).setEnabled(searchData.id > 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter adapter =
					new com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter(this);
			// Rows are added in cursor order, with column 1 as the label, so a row's place in the
			// dialog equals its cursor position.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				adapter.add(new com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this)
						.content(cursor.getString(1)).build());
			new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
					.title(R.string.shortcut_l_search_list)
					.adapter(adapter, new SearchListSelectListener(this))
					.show();
			break;
		// removeDialog drops the cached rename dialog, so onCreateDialog runs again and fills
		// nameField with the current title; otherwise the first title shown would stay.
		case 1: removeDialog(DIALOG_RENAME); showDialog(DIALOG_RENAME); break;
		case 2: showDialog(DIALOG_DELETE); break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_CREATE:
			// showDialog caches the created dialog, so this same EditText is reused for each later
			// save.
			newNameField = new EditText(this);
			return new AlertDialog.Builder(this).setTitle(R.string.search_save).setView(newNameField)
					.setPositiveButton(R.string.share_ok, new SearchCreateDialogListener(this))
					.setNegativeButton(R.string.share_cancel, null).create();
		case DIALOG_RENAME:
			nameField = new EditText(this);
			nameField.setText(searchData.title);
			return new AlertDialog.Builder(this).setTitle(R.string.share_rename).setView(nameField)
					.setPositiveButton(R.string.share_ok, new SearchUpdateDialogListener(this))
					.setNegativeButton(R.string.share_cancel, null).create();
		case DIALOG_DELETE:
			return new AlertDialog.Builder(this).setTitle(R.string.share_delete).setMessage(R.string.search_delete_message)
					.setPositiveButton(R.string.share_ok, new SearchDeleteDialogListener(this))
					.setNegativeButton(R.string.share_cancel, null).create();
		}
		// An unknown id returns null, and no dialog is shown.
		return null;
	}

	/** Opens the multi-choice dialog of one label kind. */
	static class FilterClickListener implements View.OnClickListener {
		final ViewSearchV2 searchView;
		final ChoiceModel options;
		final android.content.DialogInterface.OnMultiChoiceClickListener listener;
		FilterClickListener(ViewSearchV2 v, ChoiceModel options, android.content.DialogInterface.OnMultiChoiceClickListener listener) {
			this.searchView = v; this.options = options; this.listener = listener;
		}
		@Override
		public void onClick(View view) {
			// The dialog opens with the model's current ticks; OK only closes it, because each
			// tick has already been applied by the listener.
			new AlertDialog.Builder(searchView).setMultiChoiceItems(options.getLabels(), options.getCheckedStates(), listener)
					.setPositiveButton(R.string.share_ok, null).show();
		}
	}
}
