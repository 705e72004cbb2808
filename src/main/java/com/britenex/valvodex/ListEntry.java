package com.britenex.valvodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.ItemAdapter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.ItemRecord;
import com.britenex.valvodex.data.EntrySummary;
import com.britenex.valvodex.data.ItemActionBar;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchFilter;
import com.valvodex.mod.alarm.AlarmScheduler;
import com.britenex.valvodex.trial.ItemLauncher;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays inventory item entries for a tag, category or location, for a
 * search result, for all items or for scan and update.
 */
public class ListEntry extends android.support.v7.app.AppCompatActivity {
	static final String TAG = "ListEntry";

	// Intent extras.
	static final String EXTRA_REQUEST_TYPE = "mExtraRequestType";
	static final String EXTRA_LABEL_ID = "mExtraLabelId";
	static final String EXTRA_SEARCH_SEL_STR = "mExtraSearchSelStr";
	static final String EXTRA_SEARCH_SEL_ARGS = "mExtraSearchSelArgs";
	static final String EXTRA_SEARCH_SEL_DESC = "mExtraSearchSelDesc";

	// >> Activity request code of the barcode scan
	static final int ACTIVITY_SCAN = 49374;
	// >> Dialog request code
	static final int MODAL_DIALOG_NEW_LABEL = 23;

	// Used to restrict the items displayed in this screen to the ones
	// corresponding to the user-selected list.
	// 0=tag, 1=category, 2=location, 3=search, 4=all items, 5=scan & update
	int requestType;
	long labelId;
	private String searchSelection;
	private String[] searchArgs;

	// IDs for the options menu in the action bar.
	static final int SELECT_ID = 0;
	static final int CREATE_ID = 1;
	static final int REPORT_ID = 2;
	// Label sub menu, for the Tag, Category and Location lists.
	static final int LABEL_MENU_ID = 10;
	static final int RENAME_LABEL_ID = 11;
	static final int MERGE_LABEL_ID = 12;
	static final int DELETE_LABEL_ID = 13;
	// Sort order, display mode
	static final int SORT_OPTION_ID = 31;
	static final int DISPLAY_OPTION_ID = 32;
	static final int DEFAULT_ACTION_ID = 33;
	// Context menu items for the items in this list.
	static final int ITEM_EDIT = 0;
	static final int ITEM_DELETE = 1;
	static final int ITEM_SEND = 2;
	static final int ITEM_SHORTCUT = 4;
	static final int ITEM_ALARM = 5;
	static final int ITEM_DUPLICATE = 6;
	static final int ITEM_PRICE_QTY = 7;
	static final int ITEM_LINK_TAGS = 101;
	static final int ITEM_LINK_CATEGORY = 102;
	static final int ITEM_LINK_LOCATION = 103;

	// Dialog request codes
	static final int MODAL_DIALOG_CREATE_ITEM = 0;
	static final int MODAL_DIALOG_DELETE_ITEM = 1;
	static final int MODAL_DIALOG_DELETE_ITEMS = 2;
	static final int MODAL_DIALOG_PRICE_QTY = 3;
	static final int MODAL_DIALOG_LINK_TAGS = 20;
	static final int MODAL_DIALOG_LINK_CATEGORY = 21;
	static final int MODAL_DIALOG_LINK_LOCATION = 22;
	static final int MODAL_DIALOG_RENAME_LABEL = 13;
	static final int MODAL_DIALOG_MERGE_LABEL = 14;
	static final int MODAL_DIALOG_DELETE_LABEL = 15;
	static final int MODAL_DIALOG_SEND = 92;
	static final int MODAL_DIALOG_SORT_OPTION = 91;
	static final int MODAL_DIALOG_DISPLAY_OPTION = 93;
	static final int MODAL_DIALOG_DEFAULT_ACTION = 94;

	// UI components
	private LinearLayout searchSummaryLayout;
	private TextView searchTextView;
	private TextView summaryView;
	// Layout used to display Label (Tag, Category, Location) chips.
	private LinearLayout groupLayout;
	// Grid showing the inventory items.
	private GridView itemGrid;

	// Bar that is displayed when user enables the item selection mode.
	private ItemActionBar selectionBar;
	// Icon IDs for the actions of the selection bar.
	private final int[] selectionBarIcons = { R.drawable.ic_md_check_5,
			R.drawable.ic_md_delete_5, R.drawable.ic_md_tag_5,
			R.drawable.ic_md_letter_c_5, R.drawable.ic_md_loc_5, };
	Toolbar toolbar;

	// Text shown in the search condition display section.
	private String searchDescription;

	// References
	DbAdapter dbHelper;
	private ItemQuery itemQuery;
	Cursor itemCursor;
	ItemAdapter itemAdapter;
	ItemRecord currentItem;
	CategoryNameLookup labelManager;
	// The ChoiceModels used as data sources for the Tag, Category, and
	// Location choice dialogs. "mergeChoices" is for the merge dialog.
	ChoiceModel tagChoices, categoryChoices, locationChoices, mergeChoices;

	// Status fields
	// Name of the label currently being displayed. E.g., Tag name, category
	// name, location name, etc.
	String labelName;
	// Contains the _id of the currently processed list item.
	long selectedItemId;
	// Cursor position of the item opened by openSingleItem().
	int cursorPosition;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int detailLevel;
	int sortOrder;
	// Processing when a search finds only one item; index into actionNames.
	int defaultAction;
	// Label type whose marker is copied to the item: "1"=tag, "2"=category,
	// "3"=location.
	private String linkMarker;

	// Small work variables
	private boolean loaded;
	// 1 while the item selection bar is shown.
	int selectionMode = 0;
	// Used to mark once when "open single item" is wanted.
	boolean autoOpenPending = false;

	// Work variables for dialogs.
	int pendingLabelType;
	EditText newLabelField, priceField, quantityField, amountField,
			renameField, searchField;
	// Shows the length of the search text.
	private TextView searchCountView;

	// ------------------------------------------------------------------------
	//
	// ::HOOKS
	//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get request parameters.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (getIntent().getAction() != null
					&& getIntent().getAction().equals(Intent.ACTION_SEARCH)) {
				// Launched with a search intent: obtain the search query
				// string and build the search condition from it.
				String q = b.getString(SearchManager.QUERY);
				// Create the word-search query here.
				SearchFilter f = new SearchFilter();
				f.setWordSearch(q);
				// Set the variables to proceed.
				requestType = 3;
				// A search is not tied to any label.
				labelId = -1L;
				searchSelection = f.selection;
				searchArgs = f.selectionArgs;
				searchDescription = f.description;
			} else {
				// Bundle.getInt and getLong return 0 when an extra is absent, which selects the
				// tag list for label 0.
				requestType = b.getInt(EXTRA_REQUEST_TYPE); // request type
				labelId = b.getLong(EXTRA_LABEL_ID); // target label (Tag,
														// Location, etc.) ID,
														// or -1
				searchSelection = b.getString(EXTRA_SEARCH_SEL_STR);
				searchArgs = b.getStringArray(EXTRA_SEARCH_SEL_ARGS);
				searchDescription = b.getString(EXTRA_SEARCH_SEL_DESC);
			}
		}
		if (MyApp.debug) {
			Log.e(TAG, "mExtraListType:" + requestType + ", id:" + labelId);
		}

		// Database manipulators
		dbHelper = new DbAdapter(this);
		itemQuery = new ItemQuery(this, dbHelper);
		labelManager = new CategoryNameLookup(this, dbHelper);

		// Load preference
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// UI components
		initViews();

		// Visibility: scan and all-items lists show the search input line.
		if (requestType == 5 || requestType == 4) {
			searchSummaryLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchSummaryLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}

		// Item click and context menu handlers.
		itemGrid.setOnItemClickListener(new EntryItemClickListener(this));
		itemGrid.setOnCreateContextMenuListener(new EntryContextMenu(this));

		// Open the database.
		dbHelper.open();

		// Update status fields from preference.
		loadPreferences();

		// Create ChoiceModels.
		tagChoices = labelManager.loadChoices(0, -1);
		categoryChoices = labelManager.loadChoices(1);
		locationChoices = labelManager.loadChoices(2);
		// The type argument follows requestType numbering (1 = category, 2 = location, as above),
		// so merge targets are labels of the same kind as this screen.
		mergeChoices = labelManager.loadChoices(requestType); // e.g., category to category

		// Load items and display them.
		loadItems();

		// Move focus to the top of the screen.
		findViewById(R.id.ll_00).requestFocus();
	}

	@Override
	protected void onResume() {
		loadPreferences();
		tagChoices = labelManager.loadChoices(0, -1);
		categoryChoices = labelManager.loadChoices(1);
		locationChoices = labelManager.loadChoices(2);
		mergeChoices = labelManager.loadChoices(requestType); // for merging this screen

		// Update views that may have been affected by other Activities.
		updateTitle();
		requeryItems();
		updateSummary();
		updateLabelChips();

		// Process the one-and-only item in this list if appropriate.
		if (autoOpenPending == true
				&& (requestType == 3 || requestType == 5)) {
			if (itemCursor != null && itemCursor.getCount() == 1) {
				openSingleItem();
			}
		}
		autoOpenPending = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (MyApp.debug) {
			Log.e(TAG, "onDestroy");
		}
		super.onDestroy();
		// The cursor is closed only after super.onDestroy(), and before the database it reads
		// from.
		if (itemCursor != null) {
			itemCursor.close();
		}
		dbHelper.close();
	}

	// Load preference into the mode/status fields of this screen.
	public void loadPreferences() {
		// Defaults used when nothing is stored: detail level 3, first sort order, "Do nothing"
		// default action, marker copying off ("0").
		detailLevel = prefs.getInt("key_listentry_detail_level", 3);
		sortOrder = prefs.getInt("key_listentry_sort_order", 0);
		defaultAction = prefs.getInt("key_listentry_default_action", 0);
		linkMarker = prefs.getString("marker_link_to_label", "0");
		loaded = true;
	}

	// ------------------------------------------------------------------------
	//
	// ::MENUS AND DIALOGS
	//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Main actions.
		MenuItem i0 = menu
				.add(0, SELECT_ID, Menu.FIRST, R.string.share_select);
		MenuItem i1 = menu.add(0, CREATE_ID, Menu.FIRST,
				R.string.share_new_item);
		MenuItem i2 = menu.add(0, REPORT_ID, Menu.FIRST, "Report & Export");
		i0.setIcon(R.drawable.ic_md_check_l);
		i0.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		i1.setIcon(R.drawable.ic_md_add_l);
		i1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		i2.setIcon(R.drawable.ic_md_list_l);
		i2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Actions to edit the label, for the Tag, Category, and Location views
		// only, and not for the list of unlinked items.
		if (requestType <= 2 && labelId >= 0L) {
			SubMenu sub = menu.addSubMenu(0, LABEL_MENU_ID, 2,
					ItemQuery.labelMenuTitles[requestType][0]).setIcon(
					CategoryNameLookup.levelIcons[requestType]);

			// Sub menu items.
			sub.add(0, RENAME_LABEL_ID, 1, ItemQuery.labelMenuTitles[requestType][1]);
			sub.add(0, DELETE_LABEL_ID, 2, ItemQuery.labelMenuTitles[requestType][2]);
			sub.add(0, MERGE_LABEL_ID, 3, ItemQuery.labelMenuTitles[requestType][3]);
		}

		// Sub menu for sort option and others.
		SubMenu sub = menu.addSubMenu(0, 30, 99,
				R.string.share_scr_settings);
		sub.add(1, DISPLAY_OPTION_ID, 5, R.string.share_display_option);
		sub.add(1, SORT_OPTION_ID, 6, R.string.share_sort_option);
		// The single-item default action is offered only where a result can open automatically:
		// search and scan.
		if (requestType == 3 || requestType == 5) {
			sub.add(1, DEFAULT_ACTION_ID, 6, "Default process option");
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SELECT_ID:
			toggleSelectionMode();
			break;
		case CREATE_ID:
			showDialog(MODAL_DIALOG_CREATE_ITEM);
			break;
		case REPORT_ID:
			if (itemCursor == null || itemCursor.getCount() == 0) {
				Toast.makeText(this, "Nothing to report", Toast.LENGTH_SHORT)
						.show();
			} else {
				EntryLauncher.openReport(this, requestType, labelId, searchSelection,
						searchArgs, searchDescription);
			}
			break;

		case RENAME_LABEL_ID:
			showDialog(MODAL_DIALOG_RENAME_LABEL);
			break;
		case MERGE_LABEL_ID:
			// Managed dialogs are cached after their first creation; removing first forces
			// onCreateDialog() to rebuild it with the current choices and checked states.
			removeDialog(MODAL_DIALOG_MERGE_LABEL);
			showDialog(MODAL_DIALOG_MERGE_LABEL);
			break;
		case DELETE_LABEL_ID:
			showDialog(MODAL_DIALOG_DELETE_LABEL);
			break;

		case SORT_OPTION_ID:
			showDialog(MODAL_DIALOG_SORT_OPTION);
			break;
		case DISPLAY_OPTION_ID:
			showDialog(MODAL_DIALOG_DISPLAY_OPTION);
			break;
		case DEFAULT_ACTION_ID:
			showDialog(MODAL_DIALOG_DEFAULT_ACTION);
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_EDIT:
			EntryLauncher.openItemEdit(this, selectedItemId, -1, -1L, -1L, -1L, -1);
			break;
		case ITEM_DELETE:
			showDialog(MODAL_DIALOG_DELETE_ITEM);
			break;
		case ITEM_SEND:
			// Rebuilt each time: the dialog is made for one item id.
			removeDialog(MODAL_DIALOG_SEND);
			showDialog(MODAL_DIALOG_SEND);
			break;
		case ITEM_SHORTCUT:
			ItemLauncher.launch(this, selectedItemId, currentItem.title);
			break;
		case ITEM_ALARM:
			new AlarmScheduler(this).openAlarmPicker(selectedItemId, 0);
			break;
		case ITEM_DUPLICATE:
			itemQuery.duplicateItem(selectedItemId);
			requeryItems();
			updateSummary();
			break;
		case ITEM_PRICE_QTY:
			showDialog(MODAL_DIALOG_PRICE_QTY);
			break;
		case ITEM_LINK_TAGS:
			// Rebuilt each time so the checked tags reflect the item now selected.
			removeDialog(MODAL_DIALOG_LINK_TAGS);
			showDialog(MODAL_DIALOG_LINK_TAGS);
			break;
		case ITEM_LINK_CATEGORY:
			removeDialog(MODAL_DIALOG_LINK_CATEGORY);
			showDialog(MODAL_DIALOG_LINK_CATEGORY);
			break;
		case ITEM_LINK_LOCATION:
			removeDialog(MODAL_DIALOG_LINK_LOCATION);
			showDialog(MODAL_DIALOG_LINK_LOCATION);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent report) {
		super.onActivityResult(requestCode, resultCode, report);

		// Any result other than OK, including a cancelled scan, leaves the list unchanged.
		if (resultCode != Activity.RESULT_OK) {
			// Nothing to update.
			return;
		}

		switch (requestCode) {
		case ACTIVITY_SCAN:
			// 1. Obtain the scanned value and format.
			String s = report.getStringExtra("SCAN_RESULT");
			String fmt = report.getStringExtra("SCAN_RESULT_FORMAT");
			// 2. Create the search selection clause.
			if (s == null || s.length() == 0) {
				Toast.makeText(this, "Cannot run search.\nNo selection condition given.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			searchField.setText(s);
			updateSearchCount();
			SearchFilter f = new SearchFilter();
			f.setBarcodeSearch(s);
			// 3. Update the current search selection fields.
			searchSelection = f.selection;
			searchArgs = f.selectionArgs;
			searchDescription = f.description;
			// 4. Run search.
			loadItems();
			// 5. Update summary.
			updateSummary();
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves the selection mode if it is active, otherwise goes back.
	 */
	@Override
	public void onBackPressed() {
		if (selectionMode == 1) {
			toggleSelectionMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle saveState) {
		if (MyApp.debug) {
			Log.e(TAG, "onSaveInstanceState");
		}

	}

	@Override
	public void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		if (MyApp.debug) {
			Log.e(TAG, "onRestoreInstanceState");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
	}

	// ---- DIALOG

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case MODAL_DIALOG_CREATE_ITEM:
			dialog = itemCreateDialog();
			break;
		case MODAL_DIALOG_DELETE_ITEM:
			dialog = deleteItemDialog();
			break;
		case MODAL_DIALOG_DELETE_ITEMS:
			dialog = deleteItemsDialog();
			break;
		case MODAL_DIALOG_PRICE_QTY:
			dialog = priceQuantityDialog();
			break;
		case MODAL_DIALOG_RENAME_LABEL:
			dialog = renameLabelDialog();
			break;
		case MODAL_DIALOG_MERGE_LABEL:
			dialog = mergeDialog();
			break;
		case MODAL_DIALOG_DELETE_LABEL:
			dialog = deleteLabelDialog();
			break;

		case MODAL_DIALOG_LINK_TAGS:
			dialog = tagDialog();
			break;
		case MODAL_DIALOG_LINK_CATEGORY:
			dialog = categoryDialog();
			break;
		case MODAL_DIALOG_LINK_LOCATION:
			dialog = locationDialog();
			break;
		case MODAL_DIALOG_NEW_LABEL:
			dialog = newLabelDialog();
			break;

		case MODAL_DIALOG_SORT_OPTION:
			dialog = sortOptionDialog();
			break;
		case MODAL_DIALOG_SEND:
			dialog = sendDialog();
			break;
		case MODAL_DIALOG_DISPLAY_OPTION:
			dialog = displayOptionDialog();
			break;
		case MODAL_DIALOG_DEFAULT_ACTION:
			dialog = defaultActionDialog();
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case MODAL_DIALOG_PRICE_QTY:
			// Load/update the previous values.
			String pc = (currentItem.price1 == 0.0) ? "" : "" + currentItem.price1;
			String qy = (currentItem.quantity == 0) ? "" : "" + currentItem.quantity;
			String am = (currentItem.price2 == 0.0) ? "" : "" + currentItem.price2;
			priceField.setText(pc);
			quantityField.setText(qy);
			amountField.setText(am);
			break;
		case MODAL_DIALOG_RENAME_LABEL:
			renameField.setText(labelName);
			break;
		}
	}

	// :::Dialogs::::
	// :::New label:::

	public AlertDialog newLabelDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.diag_et1, null);
		newLabelField = (EditText) view.findViewById(R.id.et_01);

		String title = "New tag"; // default
		// pendingLabelType holds a link-dialog code, which picks the title; any other value gives
		// the tag title.
		if (pendingLabelType == MODAL_DIALOG_LINK_CATEGORY) {
			title = "New category";
		} else if (pendingLabelType == MODAL_DIALOG_LINK_LOCATION) {
			title = "New location";
		}

		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.share_save,
						new EntryNewLabelListener(this))
				.setNegativeButton(R.string.share_cancel, null);

		AlertDialog d = b.create();
		return d;
	}

	// :::Tag link edit:::

	public AlertDialog tagDialog() {
		// Check the tags of the item being processed.
		tagChoices = labelManager.loadChoices(0, -1);
		List<Long> curList = new ArrayList<Long>();
		if (currentItem != null) {
			curList = itemQuery.getTagIds(currentItem.id);
		}
		tagChoices.setChecked(curList);

		AlertDialog d2 = new AlertDialog.Builder(this)
				.setTitle(R.string.share_tag)
				.setMultiChoiceItems(tagChoices.getLabels(),
						tagChoices.getCheckedStates(), new TagCheckListener(this))
				.setPositiveButton(R.string.share_save,
						new EntryTagSaveListener(this))
				.setNeutralButton(R.string.share_add,
						new EntryTagAddListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return d2;
	}

	// :::Category link edit:::

	public AlertDialog categoryDialog() {
		// Update the selection status to match the attached category of the
		// item being processed.
		if (categoryChoices != null && currentItem != null) {
			categoryChoices.select(currentItem.categoryId);
		} else {
			categoryChoices.select(-1L);
		}

		AlertDialog d2 = new AlertDialog.Builder(this)
				.setTitle(R.string.share_category)
				.setSingleChoiceItems(categoryChoices.getLabels(),
						categoryChoices.selectedIndex,
						new EntryCategoryChoiceListener(this))
				.setPositiveButton(R.string.share_save,
						new EntryCategorySaveListener(this))
				.setNeutralButton(R.string.share_add,
						new EntryCategoryAddListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return d2;
	}

	// :::Location link edit:::

	public AlertDialog locationDialog() {
		if (locationChoices != null && currentItem != null) {
			locationChoices.select(currentItem.locationId);
		} else {
			locationChoices.select(-1L);
		}

		AlertDialog d2 = new AlertDialog.Builder(this)
				.setTitle(R.string.share_location)
				.setSingleChoiceItems(locationChoices.getLabels(),
						locationChoices.selectedIndex,
						new EntryLocationChoiceListener(this))
				.setPositiveButton(R.string.share_save,
						new EntryLocationSaveListener(this))
				.setNeutralButton(R.string.share_add,
						new EntryLocationAddListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return d2;
	}

	// :::Tag/Category/Location merge:::

	public AlertDialog mergeDialog() {
		// Preselects the label shown on this screen in the merge list.
		mergeChoices.select(labelId);

		// Create the dialog.
		AlertDialog d2 = new AlertDialog.Builder(this)
				.setTitle(
						"Merge to other " + CategoryNameLookup.levelNames[requestType])
				.setSingleChoiceItems(mergeChoices.getLabels(),
						mergeChoices.selectedIndex,
						new EntryMergeTargetListener(this))
				.setPositiveButton(R.string.share_save,
						new EntryMergeListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
		return d2;
	}

	// :::Price & Quantity:::

	public AlertDialog priceQuantityDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.diag_prc_qty, null);
		priceField = (EditText) view.findViewById(R.id.et_01);
		quantityField = (EditText) view.findViewById(R.id.et_02);
		amountField = (EditText) view.findViewById(R.id.et_03);
		ImageView dn = (ImageView) view.findViewById(R.id.iv_02);
		ImageView up = (ImageView) view.findViewById(R.id.iv_03);
		dn.setOnClickListener(new EntryQuantityDownListener(this));
		up.setOnClickListener(new EntryQuantityUpListener(this));

		// Quantity is read-only in this dialog; the step buttons are hidden although their
		// listeners stay attached.
		quantityField.setEnabled(false);
		dn.setVisibility(View.GONE);
		up.setVisibility(View.GONE);

		AlertDialog d = new AlertDialog.Builder(this).setTitle("Price and Quantity")
				.setView(view)
				.setPositiveButton(R.string.share_save, new EntryPriceQtySaveListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
		return d;
	}

	public void adjustQuantity(final int adjustBy) {
		int i = IdFormatter.toInt(quantityField.getText().toString()) + adjustBy;
		quantityField.setText("" + i);
	}

	// :::Delete label:::

	public AlertDialog deleteLabelDialog() {
		// Every "{???}" placeholder is replaced with the label type name for this screen.
		String msg = "[Delete all] removes the {???} and its items together. \n\n"
				+ "To remove only the assigned {???} from items, use [Delete link].\n\n"
				+ "Do you want to continue?";

		msg = msg.replace("{???}", CategoryNameLookup.levelNames[requestType]);

		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(R.string.share_delete).setMessage(msg)
				.setPositiveButton(R.string.share_delete_link,
						new EntryDeleteLinksListener(this))
				.setNeutralButton(R.string.share_delete_all,
						new EntryDeleteAllListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
		return d;
	}

	// :::Rename label:::

	public AlertDialog renameLabelDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.diag_et1, null);
		renameField = (EditText) view.findViewById(R.id.et_01);

		AlertDialog d = new AlertDialog.Builder(this).setTitle(R.string.share_rename)
				.setView(view)
				.setPositiveButton(R.string.share_save, new EntryRenameListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
		return d;
	}

	// :::Item create:::

	public Dialog itemCreateDialog() {
		Dialog d = itemQuery.createNewItemDialog(0, requestType, labelId);
		// The list shows the new item once the dialog closes.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				requeryItems();
				updateSummary();
			}
		});
		return d;
	}

	// :::Delete item:::

	public AlertDialog deleteItemDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.share_delete)
				.setMessage("This inventory item will be deleted.")
				.setPositiveButton(R.string.share_ok,
						new EntryDeleteItemListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	// :::Delete items:::

	public AlertDialog deleteItemsDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.share_delete)
				.setMessage("Selected inventory items will be deleted.")
				.setPositiveButton(R.string.share_ok,
						new EntryDeleteItemsListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();
	}

	// :::Display option:::

	public AlertDialog displayOptionDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(R.string.share_display_option)
				.setSingleChoiceItems(ItemQuery.detailOptions, detailLevel,
						new EntryDetailLevelListener(this))
				.setNegativeButton(R.string.share_close, null).create();
		return d;
	}

	// :::Sort option:::

	public AlertDialog sortOptionDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(R.string.share_sort_option)
				.setSingleChoiceItems(ItemQuery.sortOptions, sortOrder,
						new EntrySortOrderListener(this))
				.setNegativeButton(R.string.share_close, null).create();
		return d;
	}

	// :::Default process:::

	private static final String[] actionNames = { "Do nothing",
			"Open item view screen", "Open item edit screen",
			"Open price & quantity dialog", "Open check in & out entry", };

	public AlertDialog defaultActionDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle("Default processing when Search finds only one item.")
				.setSingleChoiceItems(actionNames, //
						defaultAction, //
						new EntryDefaultActionListener(this))
				.setNegativeButton(R.string.share_close, null).create();
		return d;
	}

	// :::Send:::

	public Dialog sendDialog() {
		return itemQuery.createShareDialog(selectedItemId);
	}

	// ------------------------------------------------------------------------
	//
	// ::METHODS
	// :::Initialization methods::::
	//

	public void initViews() {
		setContentView(R.layout.list_entry);
		initToolbar();
		initSelectionBar();
		initSearchInput();

		// Find the panels in the UI.
		searchSummaryLayout = (LinearLayout) findViewById(R.id.ll_srchsum);
		searchTextView = (TextView) findViewById(R.id.tv_search);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		groupLayout = (LinearLayout) findViewById(R.id.ll_group);
		itemGrid = (GridView) findViewById(R.id.gv_01);

		// Action bar title and search text.
		switch (requestType) {
		case 0:
			setTitle("Inventory items.. Tag");
			searchTextView.setVisibility(View.GONE);
			break;
		case 1:
			setTitle("Inventory items.. Category");
			searchTextView.setVisibility(View.GONE);
			break;
		case 2:
			setTitle("Inventory items.. Location");
			searchTextView.setVisibility(View.GONE);
			break;

		case 3:
			setTitle("Inventory item Search");
			searchTextView.setVisibility(View.VISIBLE);
			searchTextView.setText(Html.fromHtml(searchDescription));
			break;
		case 4:
			setTitle("All Inventory");
			searchTextView.setVisibility(View.GONE);
			break;
		case 5:
			setTitle("Scan & Update");
			searchTextView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Load bitmap and use it to create a tiled BitmapDrawable.
		Bitmap background = BitmapFactory.decodeResource(getResources(),
				R.drawable.grey_background_pattern_tile_dark);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				background);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bitmapDrawable);
	}

	// Create the selection bar, hidden at first.
	public void initSelectionBar() {
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_sb);
		selectionBar = new ItemActionBar(this, container, selectionBarIcons);
		selectionBar.hide();
	}

	public void onActionClicked(final int id) {
		// The bulk delete and link actions need at least one checked item; select-all and exit
		// stay available with none checked.
		if ((id == R.id.iv_02 || id == R.id.iv_03 //
				|| id == R.id.iv_04 || id == R.id.iv_05) //
				&& selectionBar.current <= 0) {
			// Do nothing if no item is selected for bulk update at present.
			Toast.makeText(this, "No entry selected", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		switch (id) {
		case R.id.tv_01:
			selectAllItems();
			break;
		case R.id.iv_01: // exit
			toggleSelectionMode();
			break;
		case R.id.iv_02: // delete
			showDialog(MODAL_DIALOG_DELETE_ITEMS);
			break;
		case R.id.iv_03: // tag
			// As with the context menu, the dialog is discarded first so it is rebuilt for the
			// current selection.
			removeDialog(MODAL_DIALOG_LINK_TAGS);
			showDialog(MODAL_DIALOG_LINK_TAGS);
			break;
		case R.id.iv_04: // category
			removeDialog(MODAL_DIALOG_LINK_CATEGORY);
			showDialog(MODAL_DIALOG_LINK_CATEGORY);
			break;
		case R.id.iv_05: // loc
			removeDialog(MODAL_DIALOG_LINK_LOCATION);
			showDialog(MODAL_DIALOG_LINK_LOCATION);
			break;

		default:
			break;
		}
	}

	// For scan and search text input.
	private LinearLayout searchLayout;

	public void initSearchInput() {
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		ImageView scanButton = (ImageView) searchLayout.findViewById(R.id.iv_02);
		ImageView clearButton = (ImageView) searchLayout.findViewById(R.id.iv_03);
		searchCountView = (TextView) searchLayout.findViewById(R.id.tv_01);
		searchField = (EditText) searchLayout.findViewById(R.id.et_01);

		searchField.addTextChangedListener(new EntrySearchWatcher(this));
		scanButton.setOnClickListener(new EntryScanClickListener(this));
		clearButton.setOnClickListener(new EntrySearchClearListener(this));
	}

	/**
	 * Update the summary text displayed at the top of the item list.
	 */
	public void updateSummary() {
		// Update visibility and content as appropriate.
		if (itemCursor == null || itemCursor.getCount() <= 0) {
			summaryView.setVisibility(View.GONE);
		} else {
			// Calculate new values.
			EntrySummary s = new EntrySummary();
			s.load(1, itemCursor);
			// Update the display.
			summaryView.setText(s.toDisplayString(0));
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Update the title with the name of the label for the Tag, Category and
	 * Location lists.
	 */
	public void updateTitle() {
		// Only tag, category and location lists (0 to 2) carry a label name in the title.
		if (!(requestType >= 0 && requestType <= 2)) {
			return;
		}

		if (labelId >= 0L) {
			// labelName is also used to prefill the rename dialog.
			labelName = labelManager.getName(labelId);
			setTitle(labelName);
		} else {
			// When shown for listing unlinked items.
			setTitle("Items without " + CategoryNameLookup.levelNames[requestType]);
		}
	}

	/**
	 * Query for items from the database and put the result into the Cursor.
	 */
	public void loadItems() {
		// Close the old cursor.
		if (itemCursor != null) {
			itemCursor.close();
		}

		String q = null;
		String[] args = null;

		String[] cols = ItemRecord.COLUMNS;
		// sortOrder indexes ItemQuery.sortOrders directly, so the stored preference must stay
		// within that array's bounds.
		String ordr = ItemQuery.sortOrders[sortOrder];

		if (requestType == 0) {
			// List all items having the specified tag.
			if (labelId == -1L) {
				itemCursor = itemQuery.queryItemsWithoutTag(cols, ordr);
			} else {
				itemCursor = itemQuery.queryItemsByTag(cols, labelId, ordr);
			}
		} else if (requestType == 1) {
			// List all items in the specified category.
			if (labelId == -1L) {
				itemCursor = itemQuery.queryItemsWithoutCategory(cols, ordr);
			} else {
				itemCursor = itemQuery.queryByCategory(cols, labelId, ordr);
			}
		} else if (requestType == 2) {
			// List all items at the specified location.
			if (labelId == -1L) {
				itemCursor = itemQuery.queryItemsWithoutLocation(cols, ordr);
			} else {
				itemCursor = itemQuery.queryByLocation(cols, labelId, ordr);
			}
		} else if (requestType == 3) {
			// For SEARCH launch, put selection condition to WHERE clause.
			autoOpenPending = true;
			q = searchSelection;
			args = searchArgs;

			// Dummy condition if there is no user selection.
			if (q == null || q.length() == 0) {
				// Unlike the all-items list, an empty search condition here yields an empty list
				// rather than every item.
				q = "_id=-1"; // will find none.
				args = null;
			}

			itemCursor = itemQuery.queryItems(cols, q, args, ordr);
		} else if (requestType == 5) {
			// Obtain search word.
			String sw = searchField.getText().toString();

			if (sw == null || sw.length() == 0) {
				// A scan list with an empty search word shows nothing, while the all-items list
				// below shows everything for the same input.
				q = "_id=-1"; // will find none.
			} else {
				q = "text01 LIKE ? OR text02 LIKE ? OR text11 LIKE ? OR text12 LIKE ? OR text05 LIKE ? OR text06 LIKE ? OR text07 LIKE ? OR text08 LIKE ? OR text10 LIKE ? OR text09 LIKE ?";

				// The count of 10 must match the ten "?" placeholders in the clause above, so
				// adding or removing a column means changing both.
				args = SearchFilter.makeLikeArgs(10, sw);
			}

			itemCursor = itemQuery.queryItems(cols, q, args, ordr);
		} else if (requestType == 4) {
			// Obtain search word.
			String sw = searchField.getText().toString();

			if (sw == null || sw.length() == 0) {
				// Return all items.
				itemCursor = itemQuery.queryAllItems(cols, ordr);
			} else {
				// Same ten-column clause as the scan branch; keep the two in step.
				q = "text01 LIKE ? OR text02 LIKE ? OR text11 LIKE ? OR text12 LIKE ? OR text05 LIKE ? OR text06 LIKE ? OR text07 LIKE ? OR text08 LIKE ? OR text10 LIKE ? OR text09 LIKE ?";

				args = SearchFilter.makeLikeArgs(10, sw);
				itemCursor = itemQuery.queryItems(cols, q, args, ordr);
			}
		}

		if (MyApp.debug) {
			Log.e(TAG, "Srch: " + q + ", " + itemCursor.getCount());
		}

		// Update the ListAdapter and display.
		itemAdapter = new ItemAdapter(this, R.layout.list_entry_detail1,
				itemCursor, dbHelper, detailLevel, categoryChoices,
				locationChoices);
		itemGrid.setAdapter(itemAdapter);

		// Set the width of each item display.
		if (detailLevel == 2 || detailLevel == 4) {
			itemGrid.setNumColumns(1);
		} else {
			// Fit as many columns of the fixed width as possible.
			itemGrid.setNumColumns(GridView.AUTO_FIT);
			// Column width is 270 density-independent units turned into pixels, e.g. a density of
			// 2.0 gives 540 px per column.
			int pixels = (int) (270.0F * MyApp.density);
			itemGrid.setColumnWidth(pixels);
		}

		// Handle automatic processing of the single item case.
		if (autoOpenPending == true
				&& (requestType == 3 || requestType == 5)) {
			if (itemCursor == null || itemCursor.getCount() == 0) {
				Toast.makeText(this, R.string.share_no_item,
						Toast.LENGTH_SHORT).show();
			} else if (itemCursor.getCount() == 1) {
				openSingleItem();
			}
			// Handled here: onResume does not open it a second time.
			autoOpenPending = false;
		}
	}

	/**
	 * This reruns the existing query. A changed sort order or detail level needs loadItems() to
	 * take effect.
	 */
	public void requeryItems() {
		if (itemCursor != null) {
			itemCursor.requery();
			// ItemAdapter does not watch its cursor: the grid redraws when told.
			itemAdapter.notifyDataSetChanged();
		}
	}

	public void updateLabelChips() {
		groupLayout.removeAllViews();
		int numcols = 0;
		// Chips appear only in extended mode, only on tag, category or location lists, and never
		// at detail level 5.
		if (MyApp.iconEnabled == false
				|| !(requestType >= 0 && requestType <= 2)
				|| detailLevel == 5) {
			groupLayout.setVisibility(View.GONE);
			return;
		}

		// Each row holds a label type in column 0 and an item count in column 1.
		Cursor c = dbHelper.queryItemCountsByGroup(labelId, requestType);
		final int count = c.getCount();
		// A single group would give one chip holding the whole total, so it is left out and the
		// row is hidden.
		if (count > 1) { // Skip if only one group is found.
			int n = 0, ltyp = 0, nres = 0;
			numcols = 0;
			while (n < count) {
				c.moveToPosition(n);
				ltyp = c.getInt(0);
				nres = c.getInt(1);
				addLabelChip(nres, ltyp, 1);
				n++;
				numcols++;
			}
		}
		c.close();

		if (numcols == 0) {
			groupLayout.setVisibility(View.GONE);
		} else {
			groupLayout.setVisibility(View.VISIBLE);
		}
	}

	public void addLabelChip(int value, final int type, final int scale) {
		// Chip padding is 6 density-independent units, e.g. 9 px at a density of 1.5.
		final int marX = (int) (6 * MyApp.density);
		final int marY = (int) (6 * MyApp.density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView t = new TextView(this);
		t.setLayoutParams(lp);
		t.setPadding(marX, marY, marX, marY);
		t.setText("" + value);

		t.setCompoundDrawablesWithIntrinsicBounds(
				ChipIcons.icons[type], 0, 0, 0);
		t.setBackgroundResource(R.drawable.bt_gen_nnn);

		t.setOnClickListener(new LabelChipClickListener(this, type));
		groupLayout.addView(t);
	}

	/**
	 * Removes the label shown on this screen; requestType 3 to 5 do nothing here.
	 */
	public void deleteLabel() {
		switch (requestType) {
		case 0:
			labelManager.deleteTag(labelId);
			break;
		case 1:
			labelManager.deleteCategory(labelId);
			break;
		case 2:
			labelManager.deleteLocation(labelId);
			break;
		}
	}

	public void deleteLabelLinks() {
		switch (requestType) {
		case 0:
			// Items are unlinked first, then the label's own link records are cleared; the label
			// itself is kept.
			itemQuery.unlinkTag(labelId);
			labelManager.clearTagLinks(labelId);
			break;
		case 1:
			itemQuery.unlinkCategory(labelId);
			labelManager.clearCategoryLinks(labelId);
			break;
		case 2:
			itemQuery.unlinkLocation(labelId);
			labelManager.clearLocationLinks(labelId);
			break;
		}
	}

	public void updateSearchCount() {
		int len = searchField.getText().toString().length();
		// The length badge is hidden for an empty search field.
		if (len == 0) {
			searchCountView.setVisibility(View.GONE);
		} else {
			searchCountView.setVisibility(View.VISIBLE);
			searchCountView.setText("" + len);
		}
	}

	// Process the single found item according to the [defaultAction]
	// preference.
	public void openSingleItem() {
		// The caller must ensure the cursor holds at least one row; the first row becomes
		// currentItem and selectedItemId.
		cursorPosition = 0;
		itemCursor.moveToPosition(cursorPosition);
		currentItem = new ItemRecord(itemCursor);
		selectedItemId = currentItem.id;

		// The values 0 to 4 follow the order of actionNames, so both lists must change together.
		if (defaultAction == 0) {
			return; // Do nothing.
		} else if (defaultAction == 1) {
			EntryLauncher.openItemView(this, selectedItemId, 0); // View
		} else if (defaultAction == 2) {
			EntryLauncher.openItemEdit(this, selectedItemId, -1, -1L, -1L, -1L, -1); // Edit
		} else if (defaultAction == 3) {
			showDialog(MODAL_DIALOG_PRICE_QTY); // Price & quantity
		} else if (defaultAction == 4) {
			EntryLauncher.openCheckInOut(this, selectedItemId, -1L); // Check in & out
		}
	}

	public void toggleSelectionMode() {
		// Entering selection mode hides the toolbar and both search panels; leaving restores them
		// and clears all checks.
		if (selectionMode == 0) {
			selectionMode = 1;

			// Hide the ActionBar.
			toolbar.setVisibility(View.GONE);

			// Show the item list selection bar instead.
			selectionBar.show();

			// Hide both search summary and search input line.
			// Re-enable it at selection bar close.
			searchSummaryLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);

			// Initial value for the selection bar.
			updateSelectionBar();
		} else { // End selection mode.
			selectionMode = 0; // disable
			toolbar.setVisibility(View.VISIBLE);
			selectionBar.hide();

			// Must match the visibility rule in onCreate().
			if (requestType == 5 || requestType == 4) {
				searchSummaryLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			} else {
				searchSummaryLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}

			// Clear the check boxes.
			itemAdapter.clearSelection();
			itemAdapter.notifyDataSetChanged();
		}
	}

	public void selectAllItems() {
		itemAdapter.selectAll();
		updateSelectionBar();
	}

	public void updateSelectionBar() {
		// Bar shows the checked count against the total number of rows in the current cursor.
		int countAll = itemCursor.getCount();
		List<Integer> li = itemAdapter.getSelectedPositions();
		int checked = (li != null) ? li.size() : 0;
		selectionBar.setCounts(checked, countAll);
	}

	/**
	 * Without selection mode this deletes the context-menu item; in selection mode each checked
	 * grid position is turned into an id via column 0 of the cursor.
	 */
	final void deleteSelected() {
		int totalCount = 0, n = 0;
		if (selectionMode == 0) {
			n = itemQuery.deleteItem(selectedItemId);
			totalCount += n;
		} else {
			List<Integer> li = itemAdapter.getSelectedPositions();
			if (li != null && li.size() > 0) {
				int length = li.size();
				// The cursor is requeried only after the loop, so the stored positions still refer
				// to the same rows while deleting.
				for (int idx = 0; idx < length; idx++) {
					itemCursor.moveToPosition(li.get(idx));
					long id = itemCursor.getLong(0);
					n = itemQuery.deleteItem(id);
					totalCount += n;
				}
			}
		}

		// A total of zero, including an empty selection, is reported as a failure.
		if (totalCount > 0) {
			Toast.makeText(this,
					getString(R.string.share_delete_success) + " ("
							+ totalCount + ")", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_delete_failed,
					Toast.LENGTH_SHORT).show();
		}

		requeryItems();
		updateSummary();
		updateLabelChips();
		// Force close the selection bar and restore initial view status.
		if (selectionMode == 1) {
			toggleSelectionMode();
		}
	}

	final void applyTags() {
		if (selectionMode == 0) {
			applyTagsToItem(selectedItemId);
		} else {
			List<Integer> li = itemAdapter.getSelectedPositions();
			if (li != null && li.size() > 0) {
				int length = li.size();
				for (int idx = 0; idx < length; idx++) {
					itemCursor.moveToPosition(li.get(idx));
					long id = itemCursor.getLong(0);
					applyTagsToItem(id);
				}
			}
		}

		requeryItems();
		updateSummary();
		updateLabelChips();
		// Force close the selection bar and restore initial view status.
		if (selectionMode == 1) {
			toggleSelectionMode();
		}
	}

	// Private method for the above applyTags().
	private void applyTagsToItem(long itemId) {
		// Replaces rather than merges: every existing tag is removed first, so each target item
		// ends up with exactly the checked set.
		itemQuery.clearItemTags(itemId);

		if (tagChoices.items != null && tagChoices.items.size() > 0) {
			int size = tagChoices.items.size();
			for (int n = 0; n < size; n++) {
				if (tagChoices.items.get(n).selected) {
					itemQuery.addTagLink(itemId, tagChoices.items.get(n).id);
				}
			}

			// Quit early if linkMarker is disabled.
			if (!(MyApp.iconEnabled && linkMarker.equals("1"))) {
				return;
			}

			int idCheck = -1;

			// Use the marker of the first checked tag.
			for (int n = 0; n < size; n++) {
				if (tagChoices.items.get(n).selected) {
					idCheck = tagChoices.items.get(n).marker;
					break;
				}
			}

			// Store the marker on the item.
			if (idCheck >= 0) {
				itemQuery.setIconMarker(itemId, idCheck);
			}
		}
	}

	final void applyCategory() {
		// Nothing is chosen, so no item is touched and no message is shown.
		if (categoryChoices.selectedIndex < 0) {
			return; // skip due to none selected
		}

		long id = categoryChoices.items.get(categoryChoices.selectedIndex).id;
		int n = 0, totalCount = 0;

		if (selectionMode == 0) {
			n = updateCategory(selectedItemId, id);
			totalCount += n;
		} else {
			List<Integer> li = itemAdapter.getSelectedPositions();
			if (li != null && li.size() > 0) {
				int length = li.size();
				for (int idx = 0; idx < length; idx++) {
					itemCursor.moveToPosition(li.get(idx));
					// The item id is read from the cursor for each checked position; the category
					// id is read again from the choice list.
					id = itemCursor.getLong(0);
					n = updateCategory(id,
							categoryChoices.items.get(categoryChoices.selectedIndex).id);
					totalCount += n;
				}
			}
		}

		if (totalCount > 0) {
			Toast.makeText(this,
					getString(R.string.share_update_success) + " ("
							+ totalCount + ")", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_update_failed,
					Toast.LENGTH_SHORT).show();
		}

		requeryItems();
		updateSummary();
		updateLabelChips();
		// Force close the selection bar and restore initial view status.
		if (selectionMode == 1) {
			toggleSelectionMode();
		}
	}

	private int updateCategory(long itemId, long labelId) {
		int n = itemQuery.setCategory(itemId, labelId);

		// Update marker
		if (MyApp.iconEnabled && linkMarker.equals("2")) { // Skipped if disabled.
			int idCheck = categoryChoices.items
					.get(categoryChoices.selectedIndex).marker;
			if (idCheck >= 0) {
				itemQuery.setIconMarker(itemId, idCheck);
			}
		}

		return n;
	}

	final void applyLocation() {
		// Nothing is chosen, so no item is touched and no message is shown.
		if (locationChoices.selectedIndex < 0) {
			return; // none selected
		}

		long id = locationChoices.items.get(locationChoices.selectedIndex).id;
		int n = 0, totalCount = 0;

		if (selectionMode == 0) {
			n = updateLocation(selectedItemId, id);
			totalCount += n;
		} else {
			List<Integer> li = itemAdapter.getSelectedPositions();
			if (li != null && li.size() > 0) {
				int length = li.size();
				for (int idx = 0; idx < length; idx++) {
					itemCursor.moveToPosition(li.get(idx));
					id = itemCursor.getLong(0);
					n = updateLocation(id,
							locationChoices.items.get(locationChoices.selectedIndex).id);
					totalCount += n;
				}
			}
		}

		if (totalCount > 0) {
			Toast.makeText(this,
					getString(R.string.share_update_success) + " ("
							+ totalCount + ")", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_update_failed,
					Toast.LENGTH_SHORT).show();
		}

		requeryItems();
		updateSummary();
		updateLabelChips();
		// Force close the selection bar and restore initial view status.
		if (selectionMode == 1) {
			toggleSelectionMode();
		}
	}

	private int updateLocation(long itemId, long labelId) {
		int n = itemQuery.setLocation(itemId, labelId);

		// Update marker
		if (MyApp.iconEnabled && linkMarker.equals("3")) { // Skipped if disabled.
			int idCheck = locationChoices.items
					.get(locationChoices.selectedIndex).marker;
			if (idCheck >= 0) {
				itemQuery.setIconMarker(itemId, idCheck);
			}
		}

		return n;
	}

}
