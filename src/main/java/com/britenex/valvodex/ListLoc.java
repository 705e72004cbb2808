/*
 * Shows one level of the location tree together with the check in/out entries stored there, and
 * lets the user move down and back through it, manage locations and delete entries. onCreate opens
 * the database and builds the LabelNavigator. onResume reads the display and sort preferences and
 * calls refreshList, which rebuilds the adapter, fills it through reloadItems and redraws the
 * header through refreshHeader. reloadItems puts location rows first and entry rows after them in
 * one list, and keeps the entry cursor open for the entry grid. Select mode swaps the location
 * grid for an entry grid and a selection bar. Menu items open numbered dialogs whose listener
 * classes are given this activity and call back into its public methods.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.TransactionListAdapter;
import com.britenex.valvodex.adapter.TrnxCursorAdapter;
import com.britenex.valvodex.data.BarcodeLauncher;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.LabelNavigator;
import com.britenex.valvodex.data.ItemActionBar;
import com.britenex.valvodex.data.LocationStore;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ItemHolder;
import com.britenex.valvodex.data.SummaryIcon;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.dialog.DialogOption;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

public class ListLoc extends android.support.v7.app.AppCompatActivity {

	/**
	 * Read from key_listloc_detail_level in loadPrefs and used as an index into
	 * TransactionOperations.NOTE_OPTIONS. A value of 1 puts locations in one column, and 2 or 4
	 * put entries in one column.
	 */
	int detailLevel;
	/**
	 * Read from key_listloc_sort_order and used as an index into both
	 * TransactionOperations.SORT_ORDERS and SORT_LABELS, so it must be a valid index in each.
	 */
	int sortOrder;
	/**
	 * Number of location rows at the head of items. Adapter positions from this value upward are
	 * entries.
	 */
	private int locationCount;
	private Cursor detailCursor;
	/**
	 * Entry count from the last reload. onPrepareOptionsMenu shows the select toggle only when it
	 * is at least 1.
	 */
	private int detailCount;

	private ChoiceModel tagChoices;
	private ChoiceModel categoryChoices;
	/**
	 * Level index 2, used to index the CategoryNameLookup name and icon arrays, to build the
	 * navigator and to query labels.
	 */
	int listType = 2;
	/**
	 * Position in items. createIconDialog reads items.get(selectedPos), so this must be a valid
	 * index whenever the marker dialog is created.
	 */
	int selectedPos = -1;
	ChoiceModel locationChoices;
	/**
	 * A value of -1 makes the rename dialog open as a "New" dialog with an empty field. Any other
	 * value prefills the field with currentName.
	 */
	long currentLocId = 0;
	String currentName = "Root";
	/**
	 * 0 means browsing locations and 1 means selecting entries. onBackPressed and deleteSelected
	 * test it before anything else.
	 */
	private int selectMode = 0;

	private TransactionListAdapter locationAdapter;
	TrnxCursorAdapter tranxAdapter;
	List<ItemHolder> items;

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	ChoiceModel otherLocItems;
	ChoiceModel moveItems;
	ChoiceModel mergeItems;
	EditText renameInput;

	private LinearLayout summaryLayout;
	private TextView labelView;
	private TextView instrView;
	private GridView locGrid;
	private GridView detailGrid;
	private LinearLayout groupLayout;

	private int listIconRes;
	Toolbar toolbar;
	private ItemActionBar sideBar;
	/**
	 * Passed unchanged to ItemActionBar, one slot per bar icon.
	 */
	private final int[] sidebarIcons = new int[] {
			R.drawable.ic_md_check_5,
			R.drawable.ic_md_delete_5,
			-1,
			-1,
			-1,
	};

	ItemHolder selectedItem;
	LabelNavigator locationNav;

	private DbAdapter dbHelper;
	private LocationStore locationStore;
	private TransactionOperations tranxRepository;
	CategoryNameLookup levelRepository;
	private ChipIcons iconSet;

	/**
	 * Context menu ids handled in onContextItemSelected. The entry actions, 10 to 12, read
	 * selectedItem, which must already be set.
	 */
	private static final int ITEM_RENAME 					= 0;
	private static final int ITEM_DELETE 					= 1;
	private static final int ITEM_MOVE 						= 2;
	private static final int ITEM_MERGE 					= 3;
	private static final int ITEM_MARKER 		 		= 4;
	private static final int ITEM_OPEN_ENTRY	= 10;
	private static final int ITEM_DELETE_ENTRY= 11;
	private static final int ITEM_DUPLICATE_ENTRY		= 12;

	/**
	 * Ids passed to showDialog, onCreateDialog and onPrepareDialog. They only need to be unique
	 * among themselves.
	 */
	private static final int DIALOG_OTHER_LOC 						= 0;
	static final int DIALOG_RENAME 									= 1;
	private static final int DIALOG_DELETE_LOC 						= 2;
	private static final int DIALOG_MOVE			 							= 3;
	private static final int DIALOG_MERGE			 							= 4;
	private static final int DIALOG_MARKER 								= 5;
	private static final int DIALOG_DELETE_ENTRY 				 	= 31;
	private static final int DIALOG_DELETE_SELECTED 		= 32;
	private static final int DIALOG_DISPLAY_OPTION 		= 35;
	private static final int DIALOG_SORT_OPTION 				= 34;
	
	private static final int OPTION_SHARE_SELECT					= 0;
	private static final int OPTION_ADD_BARCODE 					= 2;
	private static final int OPTION_DISPLAY 							= 32; 
	private static final int OPTION_SORT 									= 31;
	private static final int OPTION_SETTINGS							= 30;
	
	/**
	 * The click and context listeners are attached right after initViews because the grids exist
	 * only once setContentView has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbHelper = new DbAdapter(this);
		locationStore = new LocationStore(this, dbHelper);
		levelRepository = new CategoryNameLookup(this, dbHelper);
		tranxRepository = new TransactionOperations(this, dbHelper);
		iconSet = new ChipIcons(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		initViews();

		locGrid.setOnItemClickListener(new ListLocGridClickListener(this));

		locGrid.setOnCreateContextMenuListener(new ListLocContextMenuListener(this));

		detailGrid.setOnItemClickListener(new ListLocItemClickListener(this));

		// The database is opened before LabelNavigator is built from it.
		dbHelper.open();
		locationNav = new LabelNavigator(this,
			dbHelper,
			listType);
	}

	/**
	 * Runs on every return to the screen, for example after EditTranx closes, so the preferences
	 * and the choice lists for levels 0, 1 and 2 are reloaded before the list is rebuilt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadPrefs();
		levelRepository = new CategoryNameLookup(this, dbHelper);
		tagChoices = levelRepository.loadChoices(0, -1);
		categoryChoices = levelRepository.loadChoices(1, -1);
		locationChoices = levelRepository.loadChoices(2, -1);

		refreshList();
		refreshHeader();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The entry cursor is closed before the database it was read from.
	 */
	@Override
	protected void onDestroy() {
		if (detailCursor != null)
			detailCursor.close();
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Both values default to 0 when the keys are absent.
	 */
	public void loadPrefs() {
		detailLevel = prefs.getInt("key_listloc_detail_level", 0);
		sortOrder = prefs.getInt("key_listloc_sort_order", 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back first leaves select mode. Otherwise it climbs one level while below the root (currentId
	 * above 0). Only at the root does it close the activity.
	 */
	@Override
	public void onBackPressed() {
		if(selectMode == 1) {
			toggleSelectMode();
		} else if(locationNav.currentId > 0) {
			locationNav.pop();
			refreshList();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The add item's title follows the level name, for example "New " plus levelNames[2]. The
	 * display and sort items sit in group 1 inside the settings submenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(MyApp.debug)Log.e("ListCatLoc","onCreateOptionsMenu");
		
		String addName = "New " + CategoryNameLookup.levelNames[listType];
		
		menu.add(0, OPTION_SHARE_SELECT, 0, R.string.share_select)
		.setIcon(R.drawable.ic_md_check_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, OPTION_ADD_BARCODE, 1, "Barcode")
		.setIcon(R.drawable.ic_md_barcode_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Menu.FIRST is 1. Every id handled in onOptionsItemSelected, submenu ids included,
		// must differ from the others, because all of them share one switch.
		menu.add(0, Menu.FIRST, 2, addName)
			.setIcon(R.drawable.ic_md_add_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		SubMenu settingsMenu = menu.addSubMenu(0, OPTION_SETTINGS, 99, R.string.share_scr_settings)
				.setIcon(R.drawable.ic_md_scrset_l);
		settingsMenu.add(1, OPTION_DISPLAY, 5, R.string.share_display_option);
		settingsMenu.add(1, OPTION_SORT, 6, R.string.share_sort_option);
		
		return true;
	}

	/**
	 * refreshHeader calls invalidateOptionsMenu after every reload, so this visibility follows the
	 * latest detailCount.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem selectAll = menu.findItem(OPTION_SHARE_SELECT);
		selectAll.setVisible(detailCount>=1);
		return true;
	}

	/**
	 * Every id, handled or not, also goes on to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_SHARE_SELECT:
			toggleSelectMode();
			break;
		case Menu.FIRST:
			showAddMenu();
			break;
		case OPTION_ADD_BARCODE:
			BarcodeLauncher.start(this, -1, locationNav.currentId, false, true);
			break;
		case OPTION_DISPLAY:
			showDialog(DIALOG_DISPLAY_OPTION);
			break;
		case OPTION_SORT:
			showDialog(DIALOG_SORT_OPTION);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Move, merge and marker call removeDialog first so that onCreateDialog runs again and reloads
	 * its choices for the current row. Rename and delete reuse the cached dialog and are refreshed
	 * in onPrepareDialog. The marker dialog is not opened at all when no icon is available.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_DELETE:
			showDialog(DIALOG_DELETE_LOC);
			break;
		case ITEM_RENAME:
				showDialog(DIALOG_RENAME);
			break;
		case ITEM_MOVE:
				removeDialog(DIALOG_MOVE);
				showDialog(DIALOG_MOVE);
			break;
		case ITEM_MERGE:
				removeDialog(DIALOG_MERGE);
				showDialog(DIALOG_MERGE);
			break;
		case ITEM_MARKER:
			if(iconSet.availableIcons==null||iconSet.availableIcons.size()==0) {
				Toast.makeText(this, R.string.share_m_icon_no_available, Toast.LENGTH_LONG).show();
				break;
			}
			removeDialog(DIALOG_MARKER);
			showDialog(DIALOG_MARKER);
	        break;
		case ITEM_OPEN_ENTRY:{
			Intent intent = new Intent(this, EditTranx.class);
			intent.putExtra("mExtraTrnxId", selectedItem.id);
			startActivity(intent);
			break;
		}
		case ITEM_DELETE_ENTRY:
			showDialog(DIALOG_DELETE_ENTRY);
			break;
		case ITEM_DUPLICATE_ENTRY:
			openDuplicateEntry(selectedItem.id);
			break;
		}
		return true;
	}

	/**
	 * Called once per id until removeDialog drops the cached dialog. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_RENAME:
			return createRenameDialog();
		case DIALOG_DELETE_LOC:
			return createDeleteLocationDialog();
		case DIALOG_DELETE_ENTRY:
			return createDeleteEntryDialog();
		case DIALOG_DELETE_SELECTED:
			return createDeleteSelectedDialog();
		case DIALOG_OTHER_LOC:
			return createOtherLocationDialog();
		case DIALOG_MARKER:
			return createIconDialog();
		case DIALOG_MOVE:
			return createMoveDialog();
		case DIALOG_MERGE:
			return createMergeDialog();
		case DIALOG_SORT_OPTION:
			return createSortOptionDialog();
		case DIALOG_DISPLAY_OPTION:
			return createDisplayOptionDialog();
		}
		return null;
	}

	/**
	 * Runs before each showing of a cached dialog. For this reason the rename title and text, and
	 * the delete message, always reflect the current location.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_RENAME:
			String dialogTitle;
			if(currentLocId == -1) {
				dialogTitle = "New " + CategoryNameLookup.levelNames[listType];
				renameInput.setText("");
			} else {
				dialogTitle = "Rename " + CategoryNameLookup.levelNames[listType];
				renameInput.setText(currentName);
			}
			dialog.setTitle(dialogTitle);
			break;
		case DIALOG_DELETE_LOC:
			String message = buildDeleteMessage();
			((AlertDialog) dialog).setMessage(message);
			break;
		}
	}

	/**
	 * Row 0 adds a location and row 1 adds an entry. ListLocAddMenuListener receives the tapped
	 * row.
	 */
	public void showAddMenu() {
		DialogOption[] items = {
				new DialogOption("Location", R.drawable.ic_menuc_location),
				new DialogOption("Check in/out entry", R.drawable.ic_menuc_inout),
		};

		com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter adapter = new com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter(this);
		for(DialogOption i : items)
			adapter.add(new com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this)
			.content(i.title).icon(i.iconRes).build());

		new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
		.title(R.string.share_add)
		.adapter(adapter, new ListLocAddMenuListener(this))
		.show();
	}

	public AlertDialog createDeleteEntryDialog() {
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_delete)
		.setMessage("This transaction will be deleted.")
		.setPositiveButton(R.string.share_ok,
				new ListLocDeleteEntryListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();

	}

	public AlertDialog createDeleteSelectedDialog() {
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_delete)
		.setMessage("Selected transactions will be deleted.")
		.setPositiveButton(R.string.share_ok,
				new ListLocDeleteSelectedListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();

	}

	/**
	 * The checked row starts at the current detailLevel, so that value must be a valid index into
	 * NOTE_OPTIONS.
	 */
	public AlertDialog createDisplayOptionDialog() {
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_display_option)
		.setSingleChoiceItems(TransactionOperations.NOTE_OPTIONS, detailLevel, new ListLocDetailLevelListener(this))
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	public AlertDialog createSortOptionDialog() {
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_sort_option)
		.setSingleChoiceItems(TransactionOperations.SORT_LABELS, sortOrder, new ListLocSortOrderListener(this))
		.setNegativeButton(R.string.share_close, null)
		.create();
	}

	/**
	 * The selected row's count field supplies the marker id that the picker preselects, with -1
	 * meaning no marker.
	 */
	public AlertDialog createIconDialog() {
		int[] tags = ChipIcons.icons;
		String[] tagNames = ChipIcons.iconNames;
		List<Integer> available = iconSet.availableIcons;
		int markerId = items.get(selectedPos).count;

		AlertDialog dialog = new IconPickerDialog(this,
				"Icon markers",
				tags,
				tagNames,
				available,
				markerId, 
				new ListLocMarkerPickListener(this));

		// Delete, as the neutral button, is offered only when a marker is set and the location
		// already exists.
		if(markerId!=-1&&currentLocId != -1) {
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.share_delete),
					new ListLocMarkerDeleteListener(this));
		}
		return dialog;
	}

	public AlertDialog createDeleteLocationDialog() {
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_delete)
		.setMessage("??")
		.setPositiveButton(R.string.share_ok,
				new ListLocDeleteLocationListener(this))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
	}

	/**
	 * The list loads labels at this level with argument 1 and marks the navigator's current
	 * location as selected.
	 */
	public AlertDialog createOtherLocationDialog() {
		otherLocItems = levelRepository.loadChoices(listType, 1);
		otherLocItems.select(locationNav.currentId);
		return new AlertDialog.Builder(this)
		.setTitle("Show other location")
		.setItems(otherLocItems.getLabels(), new ListLocOtherLocationListener(this))
		.setNegativeButton(R.string.share_close, null)
		.create();
	}


	/**
	 * The current location starts checked. The save button's ListLocMoveListener reads the choice
	 * from moveItems.
	 */
	public AlertDialog createMoveDialog() {
		moveItems = levelRepository.loadChoices(listType, 1);
		moveItems.select(currentLocId);
		return new AlertDialog.Builder(this)
		.setTitle("Move to other " + CategoryNameLookup.levelNames[listType])
		.setSingleChoiceItems(moveItems.getLabels(), moveItems.selectedIndex, new ListLocMoveChoiceListener(this))
		.setPositiveButton(R.string.share_save,
				new ListLocMoveListener(this, moveItems))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
	}

	/**
	 * The dialog mirrors createMoveDialog but keeps its own model in mergeItems. The save listener
	 * is the same class, given mergeItems.
	 */
	public AlertDialog createMergeDialog() {
		mergeItems = levelRepository.loadChoices(listType, 1);
		mergeItems.select(currentLocId);
		return new AlertDialog.Builder(this)
		.setTitle("Merge to other " + CategoryNameLookup.levelNames[listType])
		.setSingleChoiceItems(mergeItems.getLabels(), mergeItems.selectedIndex, new ListLocMergeChoiceListener(this))
		.setPositiveButton(R.string.share_save,
				new ListLocMoveListener(this, mergeItems))
				.setNegativeButton(R.string.share_cancel, null)
				.create();
	}

	/**
	 * renameInput is replaced each time this dialog is built, and onPrepareDialog writes into the
	 * field that was last built here.
	 */
	public AlertDialog createRenameDialog() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View renameView = factory.inflate(R.layout.diag_et1, null);
		renameInput = (EditText)renameView.findViewById(R.id.et_01);
		
		return new AlertDialog.Builder(this)
		.setTitle(R.string.share_rename)
		.setView(renameView)
		.setPositiveButton(R.string.share_save,
				new ListLocNameSaveListener(this))
				.setNegativeButton(R.string.share_cancel, null).create();

	}

	/**
	 * Must run before any other method that touches a view, since every view field is assigned
	 * here. The entry grid starts hidden until select mode is entered.
	 */
	public void initViews() {

		setContentView(R.layout.list_label_entry);

		initToolbar();
		initSideBar();

		summaryLayout = (LinearLayout) findViewById(R.id.ll_srchsum);
		labelView = (TextView) summaryLayout.findViewById(R.id.tv_label);
		instrView = (TextView) summaryLayout.findViewById(R.id.tv_instr);
		locGrid = (GridView) findViewById(R.id.gv_01);
		detailGrid = (GridView) findViewById(R.id.gv_02);
		groupLayout = (LinearLayout) findViewById(R.id.ll_group);

		// set list icon
		listIconRes = CategoryNameLookup.menuIcons[listType];
		labelView.setCompoundDrawablesWithIntrinsicBounds(
				CategoryNameLookup.levelIcons[listType], 0, 0, 0);

		detailGrid.setVisibility(View.GONE);
	}
	
	/**
	 * The action bar background is a bitmap tiled with REPEAT on both axes.
	 */
	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		setTitle("Locations & Entries");

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grey_background_pattern_tile_dark);

		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		ab.setBackgroundDrawable(bd);
	}
	
	/**
	 * The bar is built over the ll_sb frame and hidden until select mode is entered.
	 */
	public void initSideBar() {
		
		LinearLayout sideBarFrame = (LinearLayout) findViewById(R.id.ll_sb);
		sideBar = new ItemActionBar(this, sideBarFrame, sidebarIcons);
		sideBar.hide();
	}

	/**
	 * The four selection icons are refused with a toast while the bar's current count is 0 or
	 * less. Of those four, only iv_02, the delete icon, has a case here.
	 */
	public void handleIdClick(int id) {
		// the selection actions need at least one selected entry
		if((id == R.id.iv_02 || id == R.id.iv_03 || id == R.id.iv_04 || id == R.id.iv_05)
				&& sideBar.current <= 0) {
			Toast.makeText(this, "No entry selected", Toast.LENGTH_SHORT).show();
			return;
		}
		switch(id) {

		case R.id.tv_01:
			toggleSelectAll();
			break;
		case R.id.iv_02:
			showDialog(DIALOG_DELETE_SELECTED);
			break;
		case R.id.iv_01:
			toggleSelectMode();
			break;
		}
	}

	/**
	 * Each call builds a fresh list and adapter. With detailLevel 1 the grid has one column;
	 * otherwise columns auto-fit at 270 scaled by density, for example 540 px at a density of 2.
	 * reloadItems then fills the adapter.
	 */
	final void refreshList() {
		items = new ArrayList<ItemHolder>();
		locationAdapter = new TransactionListAdapter(this, items, dbHelper, detailLevel);
		locGrid.setAdapter(locationAdapter);
		if(detailLevel==1) {
			locGrid.setNumColumns(1);
		} else {
			locGrid.setNumColumns(GridView.AUTO_FIT);
			locGrid.setColumnWidth((int)(270*MyApp.density));
		}
		reloadItems();
		refreshHeader();
	}

	/**
	 * Builds the entry adapter over the current detailCursor with layout list_tranx_detail1.
	 * Detail levels 2 and 4 give one column; the others auto-fit like the location grid.
	 */
	private void refreshDetail() {
		tranxAdapter = new TrnxCursorAdapter(this,
			R.layout.list_tranx_detail1,
			detailCursor, dbHelper,
			2, detailLevel);
		detailGrid.setAdapter(tranxAdapter);

		if (detailLevel == 2 || detailLevel == 4) {
			detailGrid.setNumColumns(1);
		} else {
			detailGrid.setNumColumns(GridView.AUTO_FIT);
			detailGrid.setColumnWidth((int)(270*MyApp.density));
		}
	}

	/**
	 * At the root (currentId 0) the path and summary lines are hidden. Deeper down they show the
	 * navigator path and a summary sized by the depth of idStack. Marker chips appear only when
	 * there are at least two icons.
	 */
	public void refreshHeader() {
		locationNav.refresh();

		if(locationNav.currentId==0) {
			labelView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(locationNav.path);
			labelView.setBackgroundResource(0);
			labelView.setOnClickListener(null);
		} 

		if(locationNav.currentId==0) {
			instrView.setVisibility(View.GONE);
		} else {
			instrView.setVisibility(View.VISIBLE);
			int useCat = locationNav.idStack.size();
			String summaryText = locationNav.summary.toDisplayString(useCat);
			instrView.setText(summaryText);
		}

		groupLayout.removeAllViews();
		if(locationNav.currentId>0&&locationNav.icons!=null&&locationNav.icons.size()>1) {
			groupLayout.setVisibility(View.VISIBLE);
			int size = locationNav.icons.size();
			for(int x = 0; x<size; x++) {
				addGroupChip(locationNav.icons.get(x));
			}
		} else {
			groupLayout.setVisibility(View.GONE);
		}
		
		invalidateOptionsMenu();
	}

	/**
	 * Location rows are added first and transaction rows after them, so adapter positions below
	 * locationCount are locations. detailCursor stays open after this call. refreshDetail,
	 * updateSelectionCount and deleteSelected read it, and the next reload or onDestroy closes it.
	 */
	public void reloadItems() {

		items = new ArrayList<ItemHolder>();
		ItemHolder entry;
		long locId = locationNav.currentId;
		int x, mMode;

		// Child labels of the current location are copied into items and the cursor is closed.
		// Only detailCursor stays open.
		Cursor cursor = levelRepository.queryLabels(listType, locId);
		locationCount = cursor.getCount();
		for (x = 0; x < locationCount; x++) {
			cursor.moveToPosition(x);
			entry = new ItemHolder();
			entry.load(listType, cursor);
			items.add(entry);
		}
		cursor.close();

		mMode = -1;
		String[] projection = TransactionOperations.DEFAULT_COLUMNS;
		// The sort expression is chosen by sortOrder, so index 0 uses SORT_ORDERS[0].
		String selection = TransactionOperations.SORT_ORDERS[sortOrder];

		Cursor oldCursor = detailCursor;
		detailCursor = tranxRepository.queryEntriesAtLocation(projection, locId, selection);
		detailCount = detailCursor.getCount();
		for (x = 0; x < detailCount; x++) {
			detailCursor.moveToPosition(x);
			entry = new ItemHolder();
			// Mode -1 tells ItemHolder to load a transaction row rather than a level row.
			entry.load(mMode, detailCursor);
			items.add(entry);
		}
		
		locationAdapter.setItems(items);
		// The transaction grid is handed the new cursor, which closes the old one; before that
		// grid exists the old cursor is closed here.
		if (tranxAdapter != null)
			tranxAdapter.changeCursor(detailCursor);
		else if (oldCursor != null)
			oldCursor.close();

	}

	/**
	 * Padding is 6 scaled by density on every side, for example 9 px at a density of 1.5. The chip
	 * shows the marker's count beside its icon.
	 */
	public void addGroupChip(SummaryIcon chip) {
		int horizontalPadding = (int)(6*MyApp.density);
		int verticalPadding = (int)(6*MyApp.density);
		LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView chipView = new TextView(this);
		chipView.setLayoutParams(chipLayoutParams);
		chipView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		chipView.setText("" + chip.count);
		chipView.setCompoundDrawablesWithIntrinsicBounds(
				chip.icon, null, null, null);
		chipView.setBackgroundResource(R.drawable.bt_gen_nnn);

		// The chip opens the report of its marker's items.
		chipView.setOnClickListener(new ListLocChipClickListener(this, chip));

		groupLayout.addView(chipView);
	}

	/**
	 * The message lists every id returned for the current location's subtree at level 2, plus the
	 * number of l004 rows whose inte04 is one of those ids. The first name follows a newline and
	 * later names follow ", ", so ids for A and B give "Selected locations: 2" on one line and "A,
	 * B" on the next.
	 */
	public String buildDeleteMessage() {
		List<Long> deletedTypeIds = levelRepository.getSubtreeIds(2, currentLocId, true);
		String selection = "inte04 IN ("
			+ IdFormatter.join(deletedTypeIds) + ") ";
		int childCount = dbHelper.countRows(
			"l004", selection);
		StringBuilder messageBuild = new StringBuilder();
		messageBuild.append("Are you sure you want to delete this location? "
				+ "It will remove all in/out entries in the location and its sub-locations\n\n");
		int size = deletedTypeIds.size();
		messageBuild.append("Selected locations: " + size);
		for(int x=0; x<size; x++) {
			if(x>0) {
				messageBuild.append(", ");
			} else {
				messageBuild.append("\n");
			}
			long typeId = deletedTypeIds.get(x);
			messageBuild.append(levelRepository.getName(typeId));
		}
		messageBuild.append("\n\nSelected in/out entries: " + childCount + "\n\n");
		return messageBuild.toString();
	}

	/**
	 * A transaction id of -1 opens EditTranx for a new entry, placed in the location currently
	 * shown.
	 */
	final void openNewEntry() {
		Intent intent = new Intent(this, EditTranx.class);
		intent.putExtra("mExtraTrnxId", -1L);
		intent.putExtra("mExtraLocId", locationNav.currentId);
		startActivity(intent);		
	}
	
	/**
	 * Passes the entry to copy together with the mExtraDuplicate flag of 10.
	 */
	public void openDuplicateEntry(long entryId) {

		Intent intent = new Intent(this, EditTranx.class);
		intent.putExtra("mExtraTrnxId", entryId);
		intent.putExtra("mExtraDuplicate", 10);
		startActivity(intent);
	}

	/**
	 * Linked ids are collected before the deletes that follow and are used afterwards to update
	 * entry quantities. The location's links are removed first, then its transactions and then its
	 * label, and the view is reloaded.
	 */
	public void deleteLocation() {
		List<Long> deletedLocIds = locationStore.getLinkedIds(currentLocId);
		locationStore.deleteByLocation(currentLocId);
		tranxRepository.deleteTransactionsAtLocation(currentLocId);
		levelRepository.deleteLabel(listType, currentLocId);
		tranxRepository.updateEntryQuantities(deletedLocIds);
		Toast.makeText(this, "Location deleted", Toast.LENGTH_SHORT).show();
		reloadItems();
		refreshHeader();
	}

	/**
	 * Entering select mode hides the toolbar, shows the selection bar, swaps the location grid
	 * for the transaction grid and builds tranxAdapter over detailCursor. Leaving relies on that
	 * adapter still existing to clear its selection.
	 */
	public void toggleSelectMode() {
		if(selectMode == 0) {
			selectMode = 1;
			toolbar.setVisibility(View.GONE);
			sideBar.show();
			
			locGrid.setVisibility(View.GONE);
			detailGrid.setVisibility(View.VISIBLE);
			refreshDetail();
			updateSelectionCount();
		} else {
			selectMode = 0;
			toolbar.setVisibility(View.VISIBLE);
			sideBar.hide();
			
			locGrid.setVisibility(View.VISIBLE);
			detailGrid.setVisibility(View.GONE);
			refreshList();
			tranxAdapter.clearSelection();
			tranxAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selecting all changes the adapter's selection, so the bar's count is refreshed straight
	 * after.
	 */
	public void toggleSelectAll() {
		tranxAdapter.selectAll();
		updateSelectionCount();
	}

	/**
	 * The total comes from detailCursor and the selected count from the adapter. A null selection
	 * list counts as 0.
	 */
	public void updateSelectionCount() {
		int totalItems = detailCursor.getCount();
		List<Integer> selected = tranxAdapter.getSelectedPositions();
		int selectedCount = selected!=null? selected.size() : 0;
		sideBar.setCounts(selectedCount, totalItems);
	}

	/**
	 * Outside select mode only selectedItem is deleted. In select mode each selected adapter
	 * position is read back from detailCursor, which must happen before reloadItems replaces that
	 * cursor. The deleted counts are summed, and a total of 0 shows the failure toast. Afterwards
	 * the list is reloaded and select mode is left, which rebuilds the location grid.
	 */
	final void deleteSelected() {
		int deletedCount = 0;
		if(selectMode==0) {
			deletedCount = tranxRepository.deleteTransaction(
					selectedItem.toTranx());
		} else {
			List<Integer> selected = tranxAdapter.getSelectedPositions();
			if(selected!=null&&selected.size()>0) {
				int selectedCount = selected.size();
				for(int x=0; x<selectedCount; x++) {
					detailCursor.moveToPosition(selected.get(x));
					EntryRecord tranx = new EntryRecord(detailCursor);
					deletedCount += tranxRepository.deleteTransaction(tranx);
				}
			}
		}
		
		if(deletedCount>0) {
			Toast.makeText(this, getString(R.string.share_delete_success) + " (" +deletedCount + ")", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
		}
		
		reloadItems();
		refreshHeader();
		if(selectMode == 1)
			toggleSelectMode();
	}
}
