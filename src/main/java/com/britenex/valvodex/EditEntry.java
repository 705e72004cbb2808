/*
 * Loads one inventory item with its barcode and tag links into a form, lets the user check tags or
 * create one through two dialogs, and writes the form back in save. onCreate opens one DbAdapter
 * that ItemQuery and CategoryNameLookup share, fills record, barcode and tagChoices, then calls
 * initViews to copy them into the fields. tagChoices is the single tag list read by dialog 10, the
 * tags text and save, and addTag replaces it. The adapter stays open until onDestroy closes it.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.utils.IdFormatter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemRecord;
import com.britenex.valvodex.data.ItemQuery;

import java.util.Collections;

/**
 * Item editor: edits the inventory item mExtraId, or creates one when it is -1, with the tag,
 * category, location and icon marker its caller passes. Save returns the id in mExtraId.
 */
public class EditEntry extends android.support.v7.app.AppCompatActivity {
	// Dialog request codes
	static final int DIALOG_TAGS = 10;
	static final int DIALOG_NEW_TAG = 11;

	DbAdapter dbHelper;
	ItemQuery itemQuery;
	CategoryNameLookup labelManager;
	// The item being edited; id -1 until a new item is saved.
	ItemRecord record;
	// The custom barcode (text12, the first barcode column the searches read).
	String barcode = "";
	// Tags offered by dialog 10, checked for the item.
	ChoiceModel tagChoices;
	/**
	 * Holds only the tag labels; EditEntryTagClickListener reads its count to pick dialog 11 or
	 * 10, so addTag rebuilds it after creating a tag.
	 */
	ArrayAdapter<CharSequence> adapter;

	EditText titleField, noteField, priceField, quantityField, barcodeField, newTagField;
	TextView tagsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both stay -1 when the intent carries no extras.
		long id = -1L, tagId = -1L;
		record = new ItemRecord();
		record.marker = -1;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			id = b.getLong("mExtraId", -1L);
			tagId = b.getLong("mExtraTagId", -1L);
			record.categoryId = b.getLong("mExtraCatId", -1L);
			record.locationId = b.getLong("mExtraLocId", -1L);
			record.marker = b.getInt("mExtraMarker", -1);
		}

		dbHelper = new DbAdapter(this);
		itemQuery = new ItemQuery(this, dbHelper);
		labelManager = new CategoryNameLookup(this, dbHelper);
		dbHelper.open();

		tagChoices = labelManager.loadChoices(0);
		// When the item's row is found, the record built from the extras is replaced whole, so the
		// category, location and marker extras only matter for new items.
		if (id > 0) {
			Cursor c = dbHelper.queryItemById(ItemRecord.COLUMNS, id);
			if (c.moveToFirst()) record = new ItemRecord(c);
			c.close();
			// A null text12 leaves barcode empty.
			c = dbHelper.queryItemById(new String[] { "text12" }, id);
			if (c.moveToFirst() && c.getString(0) != null) barcode = c.getString(0);
			c.close();
			tagChoices.setChecked(itemQuery.getTagIds(id));
		} else {
			tagChoices.setChecked(Collections.singletonList(tagId));
		}
		// Covers both a missing id and an id whose row was not found, so any unsaved item carries
		// -1.
		if (record.id <= 0) record.id = -1L;
		// Quick creation 13 (the Template shortcut) starts from the saved item template.
		if (b != null && b.getInt("mQuickCreate") == 13) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			record.title = prefs.getString("key_template_title", "");
			record.note = prefs.getString("key_template_note", "");
		}
		// A new item without a marker gets the default icon group, as in the other creators.
		if (record.marker < 0) {
			record.marker = PreferenceManager.getDefaultSharedPreferences(this).getInt("default_groupid", 45);
		}
		adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, tagChoices.getLabels());

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	public void initViews() {
		setContentView(R.layout.edit_entry);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(record.id > 0 ? R.string.share_edit : R.string.share_new_item);

		titleField = (EditText) findViewById(R.id.et_title);
		noteField = (EditText) findViewById(R.id.et_note);
		priceField = (EditText) findViewById(R.id.et_price);
		quantityField = (EditText) findViewById(R.id.et_qty);
		barcodeField = (EditText) findViewById(R.id.et_barcode);
		tagsView = (TextView) findViewById(R.id.tv_tags);

		titleField.setText(record.title);
		noteField.setText(record.note);
		// Zero shows as an empty field rather than 0.
		priceField.setText(record.price1 == 0.0 ? "" : "" + record.price1);
		quantityField.setText(record.quantity == 0 ? "" : "" + record.quantity);
		barcodeField.setText(barcode);
		showTags();

		findViewById(R.id.bt_tag).setOnClickListener(new EditEntryTagClickListener(this));
		findViewById(R.id.bt_apply).setOnClickListener(new EditEntryApplyListener(this));
		findViewById(R.id.bt_save).setOnClickListener(new EditEntrySaveListener(this));
	}

	void showTags() {
		tagsView.setText(tagChoices.getSelectedLabels());
	}

	/**
	 * Writes the form to f001, creating the item first when it is new, and sets its tags.
	 */
	void save() {
		record.title = titleField.getText().toString();
		record.note = noteField.getText().toString();
		record.price1 = IdFormatter.parseNumber(priceField.getText().toString());
		record.quantity = IdFormatter.toInt(quantityField.getText().toString());
		barcode = barcodeField.getText().toString();

		// A new item is inserted first with title, note, marker, category and location, since the
		// updates below need its id.
		if (record.id <= 0) {
			record.id = itemQuery.createItem(record.title, record.note, record.marker, record.categoryId, record.locationId);
		}
		// A non-positive id means the insert failed; nothing more is written, and the next save
		// tries to create the item again.
		if (record.id <= 0) {
			Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		dbHelper.updateItemText("text01", record.id, record.title);
		dbHelper.updateItemText("text02", record.id, record.note);
		dbHelper.updateItemText("text12", record.id, barcode);
		// price2 has no field in the form, so the value loaded with the record is written back.
		dbHelper.updateItemMeasures(record.id, record.quantity, record.price1, record.price2);
		// Tags are replaced, not merged: all links are cleared, then one is added per checked
		// choice, so unchecking a tag in dialog 10 removes its link.
		itemQuery.clearItemTags(record.id);
		for (ChoiceModel.Item tag : tagChoices.items) {
			if (tag.selected) itemQuery.addTagLink(record.id, tag.id);
		}
		Toast.makeText(this, R.string.share_update_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_TAGS:
			return new AlertDialog.Builder(this).setTitle(R.string.share_tag)
					.setMultiChoiceItems(tagChoices.getLabels(), tagChoices.getCheckedStates(),
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									// Each tap only changes tagChoices and the tags text; nothing
									// reaches the database until save.
									tagChoices.items.get(which).selected = isChecked;
									showTags();
								}
							})
					.setPositiveButton(R.string.share_close, new EditEntryDismissListener(this))
					.create();
		case DIALOG_NEW_TAG:
			View view = LayoutInflater.from(this).inflate(R.layout.diag_et1, null);
			newTagField = (EditText) view.findViewById(R.id.et_01);
			return new AlertDialog.Builder(this).setTitle("New tag").setView(view)
					.setPositiveButton(R.string.share_save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addTag(newTagField.getText().toString());
							// Cleared so the dialog, kept by the activity after its first
							// creation, opens empty next time.
							newTagField.setText("");
						}
					})
					.setNegativeButton(R.string.share_cancel, null).create();
		}
		return null;
	}

	// Creates a top-level tag and checks it for the item.
	void addTag(String name) {
		// A non-positive id means the label was not created.
		long id = labelManager.addLabel(0, name, 0);
		if (id <= 0) {
			Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked ids are kept as text across the reload and the new id is appended, e.g. "3,7"
		// with new id 9 gives "3,7,9", and nothing checked gives "9".
		String checked = tagChoices.getSelectedIds();
		tagChoices = labelManager.loadChoices(0);
		tagChoices.setSelection(checked.length() > 0 ? checked + "," + id : "" + id);
		// The rebuilt adapter counts the new tag, so the tag button now opens dialog 10.
		adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, tagChoices.getLabels());
		showTags();
	}
}
