/*
 * Creates, edits or duplicates one inventory transaction row, or a linked pair of rows for a
 * transfer between two locations, and writes the result to the database. onCreate reads the intent
 * extras. It then builds a new entry from preference defaults or loads an existing one, and works
 * out moveType and the from/to location ids from the row and, for a transfer, its linked row.
 * Listener classes change the shared fields currentEntry, moveType, fromLocId and toLocId.
 * saveEntry then turns them into signed quantities and calls saveEntryRecord or
 * saveTransferRecord. Pickers and lists run as framework-managed dialogs with ids 20 to 24, built
 * in onCreateDialog. The database helper is opened in onCreate and closed with the cursors in
 * onDestroy.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.ItemCursorAdapter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchFilter;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.dialog.AlertHelper;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerFragment;
import com.britenex.share.mod.scanner.BarcodeScanner;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.Calendar;

public class EditTranx extends android.support.v7.app.AppCompatActivity {
	/**
	 * Indexed by moveType (0 in, 1 out, 2 transfer, 3 quantity as entered). typeLayoutIds is a
	 * parallel array of the tappable rows, and typeIcons and typeLayouts take their sizes from
	 * this array.
	 */
	private static final int[] inOutIconIds = new int[] {R.id.ib_inout_01, R.id.ib_inout_02, R.id.ib_inout_03, R.id.ib_inout_04};
	private static final int[] typeLayoutIds = new int[] {R.id.ll_type1, R.id.ll_type2, R.id.ll_type3, R.id.ll_type4};
	/**
	 * The record being edited. onCreate replaces it with the loaded row for an existing entry, and
	 * saveEntry fills its type, qty, locId and note just before writing.
	 */
	EntryRecord currentEntry;
	/**
	 * The other row of a transfer pair. It stays a fresh EntryRecord when the entry is not a
	 * transfer, and updateLinkAndLocationViews compares its id with currentEntry.refId.
	 */
	EntryRecord linkedEntry;
	/**
	 * Location ids chosen in the pickers. toLocId is -1 unless moveType is 2, and validateEntry
	 * rejects values that are not above 0.
	 */
	long fromLocId, toLocId;
	/**
	 * Rebuilt each time a location dialog is created, so a location added in the meantime appears
	 * in the list.
	 */
	ChoiceModel fromLocPicker;
	ChoiceModel toLocPicker;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private int defaultMoveType, defaultQty;
	private String defaultNote;
	/**
	 * The id of the location dialog (21 or 22) that createLocation removes and shows again after
	 * adding a label.
	 */
	int locationDialogId;
	EditText newLocationEdit;	
	private ListView barcodeList;
	/**
	 * Result of searchByBarcode, read by createBarcodeDialog. It is closed before each new query
	 * and in onDestroy.
	 */
	private Cursor barcodeCursor;
	EditText searchEdit;
	private ListView searchList;
	private TextView searchEmptyView;
	/**
	 * Backs the item picker list. loadItemList closes it before each new query and onDestroy
	 * closes it at the end.
	 */
	private Cursor searchCursor;
	private Button inventoryButton;
	private ImageView scannerIcon;
	private TextView linkView;
	Button fromLocButton;
	private ImageView toLocIcon;
	Button toLocButton; 
	private Button dateButton, timeButton;
	private EditText qtyEdit, noteEdit;
	DatePickerFragment datePicker;
	TimePickerFragment timePicker;
	/**
	 * tranxId of -1 selects the new-entry path in onCreate. Any extra missing from the intent
	 * reads as 0.
	 */
	private long tranxId, itemId, locationId;
	// 0 = in, 1 = out, 2 = transfer, 3 = quantity as entered
	int moveType = 0;
	/**
	 * 10 copies the loaded entry as a new one, and 11 copies it with in and out swapped.
	 */
	private int duplicateMode;
	/**
	 * 10 starts the barcode scanner as soon as onCreate finishes setup.
	 */
	private int runScanner;	
	private String barcode = "";
	private ImageView[] typeIcons = new ImageView[inOutIconIds.length];
	private LinearLayout[] typeLayouts = new LinearLayout[inOutIconIds.length];
	/**
	 * The three data-access objects share this helper, so its open and close calls bracket all
	 * their queries.
	 */
	private DbAdapter dbHelper;
	private TransactionOperations tranxDao;
	private CategoryNameLookup locationDao;
	private ItemQuery itemDao;


	/**
	 * Removes all five managed dialogs so the next showDialog builds each one again from current
	 * state, and dismisses the date and time picker fragments if they exist.
	 */
	public void dismissDialogs() {
		removeDialog(20);
		removeDialog(24);
		removeDialog(21);
		removeDialog(22);
		removeDialog(23);

		if(datePicker != null) datePicker.dismiss();
		if(timePicker != null) timePicker.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MyApp.debug) Log.e("EditTranx", "onCreate");

		Bundle extras = getIntent().getExtras(); 
		if(extras != null) {
			tranxId = extras.getLong("mExtraTrnxId");
			itemId = extras.getLong("mExtraId");
			locationId = extras.getLong("mExtraLocId");
			duplicateMode = extras.getInt("mExtraDuplicate");
			runScanner = extras.getInt("mExtraRunScanner");		
		}

		// The DAOs are created here, but no query runs until dbHelper.open() below.
		dbHelper = new DbAdapter(this);
		tranxDao = new TransactionOperations(this, dbHelper);
		locationDao = new CategoryNameLookup(this, dbHelper);
		itemDao = new ItemQuery(this, dbHelper);
		currentEntry = new EntryRecord();
		linkedEntry = new EntryRecord();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Must come before the listener setup because it assigns the buttons those lines use.
		bindViews();
		dateButton.setOnClickListener(new EditTranxDateClickListener(this));
		timeButton.setOnClickListener(new EditTranxTimeClickListener(this));
		inventoryButton.setOnClickListener(new EditTranxInventoryClickListener(this));
		// The dialog id given here (21 from, 22 to) tells the shared listener which location
		// dialog to open.
		fromLocButton.setOnClickListener(new EditTranxLocationClickListener(this, 21));
		toLocButton.setOnClickListener(new EditTranxLocationClickListener(this, 22));

		dbHelper.open();
		// Defaults come from preferences: move type 0, quantity 1 and an empty note unless the
		// user has saved others.
		if(tranxId == -1L) {
			// new entry record
			defaultMoveType = prefs.getInt("key_tranx_move_type", 0);
			defaultQty = prefs.getInt("key_tranx_default_qty", 1);
			defaultNote = prefs.getString("key_tranx_default_note", "");
			currentEntry.entryId = itemId;
			currentEntry.locId = locationId;
			currentEntry.created = System.currentTimeMillis();
			currentEntry.qty = defaultQty;
			currentEntry.note = defaultNote;
			moveType = defaultMoveType;		
			fromLocId = currentEntry.locId;
			// A new entry starts with no destination. toLocId only matters once moveType becomes
			// 2.
			toLocId = -1;
		} else {
			// load existing record
			currentEntry = tranxDao.loadEntry(tranxId);
			// loadEntry reports a missing row with a negative id. finish() does not stop onCreate,
			// so the rest still runs on that record.
			if(currentEntry.id < 0) {
				Toast.makeText(this, "Cannot find requested Item", Toast.LENGTH_LONG).show();
				finish();			
			} else {
				// A refId of -1 marks a plain entry whose type is also the move type.
				if(currentEntry.refId == -1) {
					// not a transferred entry
					moveType = currentEntry.type;				
					fromLocId = currentEntry.locId;
					toLocId = -1;
				} else {
					// else it is a transfer entry
					moveType = 2;
					// The side with type 1 is the source. Example: the opened row has type 0 at
					// location 5 and the linked row is at 3, which gives fromLocId 3 and toLocId
					// 5.
					linkedEntry = tranxDao.loadEntry(currentEntry.refId);
					if(currentEntry.type == 1) {
						fromLocId = currentEntry.locId;
						toLocId = linkedEntry.locId;
					} else
					if(currentEntry.type == 0) {
						fromLocId = linkedEntry.locId;
						toLocId = currentEntry.locId;
					}
				}
			}	
		}

		// modify the entry when it is duplicated
		if(duplicateMode == 10) {
			// An id of -1 makes saveEntry validate and insert instead of update. Resetting refId
			// detaches the copy from the original's transfer partner.
			currentEntry.id = -1;
			currentEntry.created = System.currentTimeMillis();
			currentEntry.refId = -1;
		} else
		if(duplicateMode == 11) {
			currentEntry.id = -1;
			currentEntry.created = System.currentTimeMillis();
			currentEntry.refId = -1;
			// reverse direction
			if(currentEntry.type == 0) {
				currentEntry.type = 1;
			} else
			if(currentEntry.type == 1) {
				currentEntry.type = 0;
			}
			// saveEntry takes the direction from moveType (a transfer keeps its own)
			if(moveType != 2) moveType = currentEntry.type;

		}

		// Ids at or below 0 cover new entries and both duplicate modes. Only these may change
		// item, locations or use the scanner.
		if(currentEntry.id <= 0) {
			// new entry CAN have its location and inventory updated
			inventoryButton.setEnabled(true);
			fromLocButton.setEnabled(true);
			toLocButton.setEnabled(true);
			scannerIcon.setVisibility(View.VISIBLE);			
		} else {
			// existing entry CANNOT have its location and inventory updated
			inventoryButton.setEnabled(false);
			fromLocButton.setEnabled(false);
			toLocButton.setEnabled(false);
			scannerIcon.setVisibility(View.GONE);
		}

		// Both pickers list labels of kind 2, the same kind that createLocation adds. They must
		// exist before updateLinkAndLocationViews, which reads their selected labels.
		fromLocPicker = locationDao.loadChoices(2, -1);
		fromLocPicker.select(fromLocId);

		toLocPicker = locationDao.loadChoices(2, -1);
		toLocPicker.select(toLocId);

		showItemName(currentEntry.entryId);
		updateLinkAndLocationViews();
		updateDateTimeViews();
		setQuantityText(currentEntry.qty);
		noteEdit.setText(currentEntry.note);

		if(MyApp.debug) Log.e("EditTranx", currentEntry.toString());
		if(MyApp.debug) Log.e("EditTranx", "----");
		if(MyApp.debug) Log.e("EditTranx", linkedEntry.toString());

		if(runScanner == 10) {
			new BarcodeScanner(this).startScan();
		}

		findViewById(R.id.ll_00).requestFocus();
	}

	@Override
	protected void onResume() {
		if(MyApp.debug) Log.e("EditTranx", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(MyApp.debug) Log.e("EditTranx", "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(MyApp.debug) Log.e("EditTranx", "onDestroy");
		// Cursors are closed before the helper that produced them.
		if(searchCursor != null) searchCursor.close();
		if(barcodeCursor != null) barcodeCursor.close();
		dbHelper.close();		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a successful scanner result is handled. Other request codes and cancelled scans are
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BarcodeScanner.REQUEST_CODE:
				String barcode = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				if(barcode != null && barcode.length() != 0) {
					// The local variable hides the field, so the field is assigned explicitly
					// because searchByBarcode and the barcode dialog title read the field.
					this.barcode = barcode;
					searchByBarcode();										
				} else {
					Toast.makeText(this, "Cannot run search.\nNo selection condition given.", Toast.LENGTH_SHORT).show();
				}	            
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Does not call super, so the framework writes none of this activity's view state to
		// outState. onCreate rebuilds everything from the intent extras instead.
		if(MyApp.debug) Log.e("EditTranx", "onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(MyApp.debug) Log.e("EditTranx", "onRestoreInstanceState");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(MyApp.debug) Log.e("EditTranx", "onConfigurationChanged");
		// Refreshes the date and time text and drops the dialogs, so they are rebuilt for the new
		// configuration when next shown.
		updateDateTimeViews();
		dismissDialogs();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu item without taking any action.
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Maps the managed dialog ids to their builders. An unknown id returns null.
		Dialog dialog = null;
		if(MyApp.debug) Log.e("EditTranx", "onCreateDialog");

		switch(id) {
		case 21:
			dialog = createFromLocationDialog();
			break;
		case 22:
			dialog = createToLocationDialog();
			break;
		case 23:
			dialog = createNewLocationDialog();
			break;
		case 20:
			dialog = createItemDialog();			
			break;
		case 24:
			dialog = createBarcodeDialog();			
			break;			
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if(MyApp.debug) Log.e("EditTranx", "onPrepareDialog");
	}

	public void showDatePicker() {
		// The fragment is created once. The date passed to newInstance is replaced on every show
		// by setDate from currentEntry.created, using Calendar's zero-based month.
		if (datePicker == null) {
			datePicker = DatePickerFragment.newInstance(new EditTranxDatePickedListener(this), 1999, 2, 28, true);			
			datePicker.setOptions(true, false, true);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentEntry.created);
		datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show(getFragmentManager(),"mDatePickerDialog");
	}

	public void showTimePicker() {
		if (timePicker == null) {
			// Uses a 24-hour clock when MyApp.timeFormat is 1. As with the date picker, the time
			// given at creation is replaced by setTime before each show.
			timePicker = TimePickerFragment.newInstance(new EditTranxTimePickedListener(this), 11, 59, MyApp.timeFormat == 1, true);
			timePicker.setOptions(true, false, true);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentEntry.created);
		timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		timePicker.show(getFragmentManager(),"mTimePickerDialog");
	}

	public AlertDialog createNewLocationDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.diag_et1, null);
		// Kept in a field so the save listener can read the typed name after the dialog closes.
		newLocationEdit = (EditText) textEntryView.findViewById(R.id.et_01);

		return new AlertDialog.Builder(this)
		.setTitle("New location")
		.setView(textEntryView)
		.setPositiveButton(R.string.share_save, new EditTranxNewLocationListener(this))
		.setNegativeButton(R.string.share_cancel, null)
		.create();
	}

	/**
	 * Shows the cursor from the most recent searchByBarcode, so it only works after that query.
	 * The local searchEdit and searchEmptyView hide the fields of the same names, which leaves the
	 * item dialog's views untouched.
	 */
	public AlertDialog createBarcodeDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.dia_et_lv, null);		
		EditText searchEdit = (EditText) textEntryView.findViewById(R.id.et_01);
		barcodeList = (ListView) textEntryView.findViewById(R.id.lv_01);
		TextView searchEmptyView = (TextView) textEntryView.findViewById(R.id.tv_nodata);
		searchEdit.setVisibility(View.GONE);
		searchEmptyView.setVisibility(View.GONE);

		ItemCursorAdapter adapter = new ItemCursorAdapter(this, R.layout.dia_et_lv_detail, barcodeCursor);        
		barcodeList.setAdapter(adapter);
		barcodeList.setOnItemClickListener(new EditTranxItemPickListener(this, 24));

		return new AlertDialog.Builder(this)
		.setTitle("Barcode: " + barcode)		
		.setView(textEntryView)
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	public AlertDialog createItemDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.dia_et_lv, null);		
		// Assigns the fields that loadItemList and the text watcher use. They must be set before
		// the loadItemList call below.
		searchEdit = (EditText) textEntryView.findViewById(R.id.et_01);
		searchList = (ListView) textEntryView.findViewById(R.id.lv_01);
		searchEmptyView = (TextView) textEntryView.findViewById(R.id.tv_nodata);

		searchEdit.addTextChangedListener(new EditTranxSearchWatcher(this));
		searchList.setOnItemClickListener(new EditTranxItemPickListener(this, 20));

		// An empty filter becomes the pattern "%%", so every item is listed at first.
		loadItemList("");

		return new AlertDialog.Builder(this)
		.setTitle("Select inventory item")		
		.setView(textEntryView)
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	/**
	 * Matches the filter anywhere in text01, without regard to case order, sorted by text01.
	 * Example: "bolt" becomes "%bolt%". Each call replaces both the cursor and the adapter, and
	 * shows the empty-list text when no row matches.
	 */
	public void loadItemList(String filterText) {
		if(searchCursor != null) searchCursor.close();

		String[] columns = new String[] {"_id", "text01", "text02"};
		String[] selectionArgs = new String[] {"%" + filterText + "%"};		
		String sortBy = "text01 COLLATE NOCASE ";
		String selection = "text01 LIKE ?";

		searchCursor = itemDao.queryItems(columns, selection, selectionArgs, sortBy);

		ItemCursorAdapter adapter = new ItemCursorAdapter(this, R.layout.dia_et_lv_detail, searchCursor);		
		searchList.setAdapter(adapter);

		if(searchCursor.getCount() == 0) {
			searchEmptyView.setVisibility(View.VISIBLE);
		} else {
			searchEmptyView.setVisibility(View.GONE);			
		}	    
	}

	public AlertDialog createFromLocationDialog() {
		// Reloaded here so the list includes labels added through createLocation. selectedIndex
		// preselects the current fromLocId.
		fromLocPicker = locationDao.loadChoices(2, -1);
		fromLocPicker.select(fromLocId);

		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_location)
		.setSingleChoiceItems(fromLocPicker.getLabels(), fromLocPicker.selectedIndex, new EditTranxLocationSelectListener(this, 21))
		.setNeutralButton(R.string.share_add, new EditTranxAddLocationListener(this, 21))
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	public AlertDialog createToLocationDialog() {
		toLocPicker = locationDao.loadChoices(2, -1);
		toLocPicker.select(toLocId);

		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_location)
		.setSingleChoiceItems(toLocPicker.getLabels(), toLocPicker.selectedIndex, new EditTranxLocationSelectListener(this, 22))
		.setNeutralButton(R.string.share_add, new EditTranxAddLocationListener(this, 22))
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	public void bindViews() {
		// Must run first, because every findViewById below depends on this layout.
		setContentView(R.layout.edit_tranx);
		linkView = (TextView) findViewById(R.id.tv_link);
		inventoryButton = (Button) findViewById(R.id.bt_inv);
		scannerIcon = (ImageView) findViewById(R.id.iv_scanner);
		fromLocButton = (Button) findViewById(R.id.bt_loc_f);
		toLocIcon = (ImageView) findViewById(R.id.iv_loc_t);
		toLocButton = (Button) findViewById(R.id.bt_loc_t);
		dateButton = (Button) findViewById(R.id.bt_date);
		timeButton = (Button) findViewById(R.id.bt_time);		
		ImageView qtyLeft2 = (ImageView) findViewById(R.id.iv_left2);
		ImageView qtyLeft = (ImageView) findViewById(R.id.iv_left);
		qtyEdit = (EditText) findViewById(R.id.et_qty);
		ImageView qtyRight = (ImageView) findViewById(R.id.iv_right);
		ImageView qtyRight2 = (ImageView) findViewById(R.id.iv_right2);
		noteEdit = (EditText) findViewById(R.id.et_note);
		for(int i = 0; i < inOutIconIds.length; i++) {
			typeLayouts[i] = (LinearLayout) findViewById(typeLayoutIds[i]);
			typeIcons[i] = (ImageView) findViewById(inOutIconIds[i]);
			typeLayouts[i].setOnClickListener(new EditTranxTypeClickListener(this));
		}

		Button saveButton = (Button) findViewById(R.id.inc202_bt_01);
		Button neutralButton = (Button) findViewById(R.id.inc202_bt_02);
		Button cancelButton = (Button) findViewById(R.id.inc202_bt_03);
		saveButton.setText(R.string.share_save);
		neutralButton.setVisibility(View.GONE);
		cancelButton.setText(R.string.share_cancel);		
		scannerIcon.setOnClickListener(new EditTranxScannerClickListener(this));
		// The arrows add -1 and +1, and the outer ones -10 and +10, through adjustQuantity.
		qtyLeft.setOnClickListener(new EditTranxQtyListener(this, -1));
		qtyRight.setOnClickListener(new EditTranxQtyListener(this, 1));
		qtyLeft2.setOnClickListener(new EditTranxQtyListener(this, -10));
		qtyRight2.setOnClickListener(new EditTranxQtyListener(this, 10));
		saveButton.setOnClickListener(new EditTranxSaveListener(this));
		cancelButton.setOnClickListener(new EditTranxCancelListener(this));
	}

	/**
	 * Builds the date button text as the formatted date plus the weekday name, joined by a comma.
	 */
	public void updateDateTimeViews() {
		String date = DateFormats.formatDate(MyApp.dateFormat, currentEntry.created);
		String day = DateFormats.formatPattern(this, "EEEE", currentEntry.created);
		String time = DateFormats.formatTime(MyApp.timeFormat, currentEntry.created, "h:mm");
		date = date + ", " + day; 

		dateButton.setText(date);
		timeButton.setText(time);
	}

	public void showItemName(long itemId) {
		String name = itemDao.getItemTitle(itemId);
		inventoryButton.setText(name);
	}

	public void setQuantityText(double quantity) {
		// For types 0 to 2 the sign is set by saveEntry, so only the size is shown. Example: -5
		// shows as "5" for moveType 1 and as "-5" for moveType 3. Zero shows an empty field.
		if(moveType < 3 && quantity < 0) {
			quantity *= -1;
		} 
		if(quantity == 0) {
			qtyEdit.setText("");
		} else {
			String text = IdFormatter.quantityFormat.format(quantity);
			qtyEdit.setText(text);			
		}
	}

	public void adjustQuantity(int addQuantity) {
		// Example: text "3" with a step of -10 gives -7. That becomes 0 and an empty field for
		// types 0 to 2, and stays -7 for type 3.
		double quantity = IdFormatter.parseNumber(qtyEdit.getText().toString());
		quantity += addQuantity;
		if(moveType < 3 && quantity < 0) {
			quantity = 0;
		} 
		setQuantityText(quantity);
	}

	public void updateLinkAndLocationViews() {
		// The old click listener is cleared first so a stale link does not stay clickable. If the
		// linked row failed to load, its id does not match refId and the text reports it as
		// deleted.
		linkView.setOnClickListener(null);
		if(currentEntry.refId > 0) {
			linkView.setVisibility(View.VISIBLE);
			if(currentEntry.refId == linkedEntry.id) {
				linkView.setText("Transfer entry: linked to entry " + linkedEntry.id);
				linkView.setOnClickListener(new EditTranxLinkClickListener(this));
			} else {
				linkView.setText("Transfer entry: linked entry deleted");
			}
		} else {
			linkView.setVisibility(View.GONE);
		}

		// The destination button and its arrow appear only for a transfer.
		if(moveType != 2) {
			fromLocButton.setVisibility(View.VISIBLE);
			toLocIcon.setVisibility(View.GONE);
			toLocButton.setVisibility(View.GONE);
			fromLocButton.setText(fromLocPicker.getSelectedLabel());
		} else {
			fromLocButton.setVisibility(View.VISIBLE);
			toLocIcon.setVisibility(View.VISIBLE);
			toLocButton.setVisibility(View.VISIBLE);
			fromLocButton.setText(fromLocPicker.getSelectedLabel());
			toLocButton.setText(toLocPicker.getSelectedLabel());
		}
		
		for(int i = 0; i < inOutIconIds.length; i++) {
			if(i == moveType) {
				typeIcons[i].setImageResource(TransactionOperations.ICON_IDS_COLORED[i]);
				typeLayouts[i].setBackgroundColor(Color.TRANSPARENT);
			} else {
				typeIcons[i].setImageResource(TransactionOperations.ICON_IDS[i]);
				typeLayouts[i].setBackgroundColor(0x0D000000);				
			}
			// type icons are enabled only for new entries
			typeIcons[i].setEnabled(tranxId == -1);
		}
	}

	public void createLocation(String locationName) {
		// The dialog is removed and shown again even when the insert fails, so its list is rebuilt
		// from the database.
		long id = locationDao.addLabel(2, locationName, 0L);		
		if(id <= 0) {
			Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		}
		removeDialog(locationDialogId);
		showDialog(locationDialogId);
	}

	/**
	 * Checks run in order and only the first failure shows a toast. A transfer also needs a
	 * destination that is set and differs from the source.
	 */
	private boolean validateEntry() {
		boolean result = false;			
		if(currentEntry.entryId <= 0) {
			Toast.makeText(this, "Cannot save entry!\nNo inventory item selected", Toast.LENGTH_LONG).show();
		} else
		if(fromLocId <= 0) {
			Toast.makeText(this, "Cannot save entry!\nNo location (from) selected", Toast.LENGTH_LONG).show();
		} else
		if(moveType == 2) {
			if(toLocId <= 0) {
				Toast.makeText(this, "Cannot save entry!\nNo location (to) selected", Toast.LENGTH_LONG).show();
			} else 
			if(toLocId == fromLocId) {
				Toast.makeText(this, "Cannot save entry!\nYou cannot use same location for From and To", Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	public void saveEntry() {
		// Only new entries (id below 0) are validated. Existing ones are saved with whatever the
		// fields hold.
		if(currentEntry.id < 0 && (! validateEntry())) {
			return;
		}

		currentEntry.locId = fromLocId;
		// Example: text "4" with moveType 1 gives type 1 and qty -4, and with moveType 0 gives qty
		// 4.
		double quantity = IdFormatter.parseNumber(qtyEdit.getText().toString());

		switch(moveType) {
		case 0:
			currentEntry.type = 0;			
			currentEntry.qty = Math.abs(quantity);
			break;
		case 1:
			currentEntry.type = 1;
			currentEntry.qty = -Math.abs(quantity);
			break;
		case 2:
			// an opened incoming side stays incoming: its linked row is the outgoing one
			if(currentEntry.id > 0 && currentEntry.type == 0) {
				currentEntry.qty = Math.abs(quantity);
				break;
			}
			// the main entry of a transfer is always outgoing
			currentEntry.type = 1;
			currentEntry.qty = -Math.abs(quantity);
			break;
		case 3:
			currentEntry.type = 3;
			currentEntry.qty = quantity;
			break;
		}
		currentEntry.note = noteEdit.getText().toString();
		if(moveType == 2) {
			saveTransferRecord(currentEntry);
		} else {
			saveEntryRecord(currentEntry);
		}
		// Runs whether the write succeeded or failed. The toasts are the only report.
		finish();
	}

	public void saveEntryRecord(EntryRecord entry) {
		if(entry.id < 0) {
			// saveEntry passes currentEntry, so assigning currentEntry.id also updates entry.id,
			// and the check below depends on that.
			currentEntry.id = tranxDao.addTransaction(entry);
			if(entry.id > 0) {
				Toast.makeText(this, R.string.share_created, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
			}
		} else {
			int count = tranxDao.updateTransaction(entry);
			if(count > 0) {
				Toast.makeText(this, R.string.share_update_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A new transfer inserts the outgoing row first and the incoming row only if that succeeds,
	 * then links the two through setGroup. An update writes the opened row and then its partner,
	 * flipping the quantity and keeping the one-second order between them.
	 */
	public void saveTransferRecord(EntryRecord entry) {
		// new transfer
		if(entry.id < 0) {
			// insert minus
			entry.type = 1;
			// proceed ONLY if first insert was successfull
			entry.id = tranxDao.addTransaction(entry);
			if(entry.id > 0) {
				EntryRecord linked = new EntryRecord();
				linked.id = -1;
				linked.note = entry.note;
				linked.entryId = entry.entryId;
				linked.locId = toLocId;
				// The linked entry's refId is set to the main id on insert, and setGroup() then writes
				// the reverse reference into the main entry.
				linked.created = entry.created + 1000; // to always be 1 second AFTER main entry
				// Example: a main row with qty -4 at location 3 and toLocId 7 gives a linked row
				// with qty 4 at location 7.
				linked.qty = entry.qty * -1;
				linked.type = 0;
				linked.refId = entry.id;
				linked.id = tranxDao.addTransaction(linked);

				if(linked.id > 0) {
					tranxDao.setGroup(entry.id, linked.id);
					Toast.makeText(this, R.string.share_created, Toast.LENGTH_SHORT).show();
					// leave main currentEntry alone
				} else {
					// linked insert failed; the main entry is kept
					Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
				}		
			} else {
				Toast.makeText(this, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();				
			}

		} else {
			// run sql update 1st 
			int count = tranxDao.updateTransaction(entry);			
			if(count > 0) {
				// update linked ONLY if this was successfull
				EntryRecord linked = new EntryRecord();
				// The partner's id comes from refId, so this assumes the link written when the
				// pair was created.
				linked.id = entry.refId; 
				linked.entryId = entry.entryId; // the item is re-summed after this update too
				linked.note = entry.note; 
				// the outgoing side stays 1 second before the incoming one
				linked.created = entry.created + (entry.type == 0 ? -1000 : 1000); 
				linked.qty = entry.qty * -1; 
				linked.refId = entry.id;
				count = tranxDao.updateTransaction(linked);
				if(count > 0) {
					Toast.makeText(this, R.string.share_update_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.share_update_failed, Toast.LENGTH_SHORT).show();		
				}
			} else {
				Toast.makeText(this, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void searchByBarcode() {
		// Matches the barcode as a substring in ten text columns, with one pattern argument for
		// each placeholder. One hit selects the item directly. Several hits rebuild dialog 24 so
		// it shows the new cursor and title. No hit shows an alert.
		if(barcodeCursor != null) barcodeCursor.close();

		String[] columns = new String[] {"_id", "text01", "text02"};
		String[] selectionArgs = SearchFilter.makeLikeArgs(10, barcode);	
		String sortBy = "text01 COLLATE NOCASE ";
		String selection = "text01 LIKE ? OR text02 LIKE ? OR text11 LIKE ? OR text12 LIKE ? OR text05 LIKE ? OR text06 LIKE ? OR text07 LIKE ? OR text08 LIKE ? OR text10 LIKE ? OR text09 LIKE ?";

		barcodeCursor = itemDao.queryItems(columns, selection, selectionArgs, sortBy);
		if(barcodeCursor == null || barcodeCursor.getCount() == 0) {
			AlertHelper.show(this, "Barcode: " + barcode, "No inventory item found").show();
		} else {
			if(barcodeCursor.getCount() == 1) {
				barcodeCursor.moveToFirst();				
				long id = barcodeCursor.getLong(0);
				currentEntry.entryId = id;
				showItemName(id);
			} else {
				removeDialog(24);
				showDialog(24);
			}
		}
	}

}
