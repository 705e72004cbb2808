package com.britenex.valvodex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.scanner.BarcodeScanner;
import com.britenex.valvodex.adapter.MenuListAdapter;
import com.britenex.valvodex.adapter.StatsListAdapter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.EnvironmentChecker;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchFilter;
import com.britenex.valvodex.data.ShortcutBar;
import com.britenex.valvodex.mod.expn.ListExpnHeader;
import com.britenex.valvodex.mod.task.ListTaskHeader;
import com.britenex.valvodex.trial.TrialPromo;

/**
 * Main screen: the home menu of eight sections with their counts, and the shortcut bar.
 */
public class ViewTop extends android.support.v7.app.AppCompatActivity {

	DbAdapter database;
	MenuListAdapter menuAdapter;
	ShortcutBar shortcutBar;
	GridView menuGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MyApp.debug) Log.e("ViewTop", "onCreate");
		setContentView(R.layout.view_top);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The startup consistency pass also creates the app folders.
		if(savedInstanceState == null) new EnvironmentChecker(this).runChecks();
		if(savedInstanceState == null) new TrialPromo(this).show();

		database = new DbAdapter(this);
		database.open();

		menuAdapter = new MenuListAdapter(this, database, R.layout.view_top_detail);
		menuGrid = (GridView) findViewById(R.id.gv_menu);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMenu(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bar is built here, so a change made in its settings shows on return.
		shortcutBar = new ShortcutBar(this, (LinearLayout) findViewById(R.id.ll_shortcut_l),
				(LinearLayout) findViewById(R.id.ll_shortcut_r));
		shortcutBar.rebuild();
		// Counts change whenever another screen edits the data.
		menuAdapter.loadCounts();
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}

	/**
	 * Opens the screen of a home menu row (MenuListAdapter's order).
	 */
	public void openMenu(int position) {
		switch(position) {
		case 0:
			EntryLauncher.openCategories(this);
			break;
		case 1:
			EntryLauncher.openLocations(this);
			break;
		case 2:
			EntryLauncher.editLabel(this, 4, -1L);
			break;
		case 3:
			startActivity(new Intent(this, ListTranx.class).putExtra("mExtraId", -1L));
			break;
		case 4:
			// The tags, then the items without one; the pick opens its item list.
			final ChoiceModel tags = new CategoryNameLookup(this, database).loadChoices(0);
			tags.add(-1L, "Items without " + CategoryNameLookup.levelNames[0], -1);
			new AlertDialog.Builder(this).setTitle(R.string.share_tag)
					.setItems(tags.getLabels(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EntryLauncher.editLabel(ViewTop.this, 0, tags.items.get(which).id);
						}
					}).show();
			break;
		case 5:
			ListView statsList = new ListView(this);
			statsList.setAdapter(new StatsListAdapter(this, database));
			new AlertDialog.Builder(this).setTitle("Counts & Totals").setView(statsList)
					.setPositiveButton(R.string.share_ok, null).show();
			break;
		case 6:
			startActivity(new Intent(this, ListTaskHeader.class));
			break;
		case 7:
			startActivity(new Intent(this, ListExpnHeader.class));
			break;
		}
	}

	/**
	 * Opens the screen of a shortcut (ShortcutBar's index, 0 to 14).
	 */
	public void openScreen(int index) {
		if(MyApp.debug) Log.e("ViewTop", "openScreen: " + index);
		switch(index) {
		case 0:
			startActivity(new Intent(this, ViewSearchV2.class));
			break;
		case 1:
			startActivity(new Intent(this, ListSearch.class));
			break;
		case 2:
			new BarcodeScanner(this).startScan();
			break;
		case 3:
			// A new item from the product search.
			EntryLauncher.viewEntry(this, null, -1, -1L, 9, -1L, -1L, -1L, -1);
			break;
		case 5:
			EntryLauncher.editLabel(this, 5, -1L);
			break;
		case 6:
		case 7:
			// Several items are updated or deleted through the selection bar of the item list.
			EntryLauncher.editLabel(this, 4, -1L);
			break;
		case 8:
			startActivity(new Intent(this, MyPref.class));
			break;
		case 9:
			startActivity(EntryLauncher.helpIntent(this, 5));
			break;
		case 10:
			EntryLauncher.openItemEdit(this, -1L, 0, -1L, -1L, -1L, -1);
			break;
		case 11:
			// A new item from the template, through the item editor (EditEntry).
			EntryLauncher.viewEntry(this, null, -1, -1L, 13, -1L, -1L, -1L, -1);
			break;
		case 12:
			EntryLauncher.viewEntry(this, null, -1, -1L, 0, -1L, -1L, -1L, -1);
			break;
		case 4:
		case 13:
			EntryLauncher.viewEntry(this, null, -1, -1L, 100, -1L, -1L, -1L, -1);
			break;
		case 14:
			EntryLauncher.openCheckInOut(this, -1L, -1L);
			break;
		}
	}

	/** A scanned barcode (shortcut 2) is searched for in the items. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != BarcodeScanner.REQUEST_CODE || resultCode != RESULT_OK || data == null) return;
		SearchFilter filter = new SearchFilter();
		filter.setBarcodeSearch(data.getStringExtra("SCAN_RESULT"));
		EntryLauncher.openSearchResult(this, filter);
	}
}
