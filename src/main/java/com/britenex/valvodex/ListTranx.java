/*
 * An Android activity that lists check in/out transaction entries in a grid, either for one item
 * whose id arrives in the "mExtraId" extra or, when that id is -1, for every item with a search
 * field. onCreate opens the shared DbAdapter, reads the saved detail level and sort order and
 * builds the cursor and adapter through reloadCursor; onResume reruns the same query and refreshes
 * the summary line. The options menu, context menu and selection bar lead to numbered dialogs
 * built in onCreateDialog, whose listeners call back into the delete, sort and display methods
 * here. Export picks a scope and then starts a worker thread that reads the same cursor.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.britenex.valvodex.adapter.TrnxCursorAdapter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.ItemActionBar;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.valvodex.mod.export.CsvFormat;
import com.britenex.valvodex.mod.export.CsvWriter;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.mod.dialog.DialogOption;

import java.util.List;

public class ListTranx extends android.support.v7.app.AppCompatActivity
{
private LinearLayout searchLayout;
private EditText searchEdit;
private TextView summaryView;
private GridView gridView;
Toolbar toolbar;
private ItemActionBar selectionBar;
private final int[] actionIcons = new int[]{ R.drawable.ic_md_check_5, R.drawable.ic_md_delete_5,
        -1, -1, -1
};

private SharedPreferences prefs;
SharedPreferences.Editor prefsEditor;

int detailLevel;
/**
 * Index into both TransactionOperations.SORT_ORDERS and SORT_LABELS, so the two arrays must list
 * the sort choices in the same order.
 */
int sortOrder;

ProgressDialog progressDialog;

final Handler handler = new ListTranxHandler( this );
String title;

/**
 * The value -1 selects all-items mode; if the intent carries no extras this stays 0 and the
 * single-item branch is taken for id 0.
 */
private long entryId;
private DbAdapter dbHelper;
private ItemQuery itemDao;
private TransactionOperations transactionRepo;

/**
 * Read by every context menu action and by deleteSelectedEntry, so it has to be set before the
 * context menu is shown.
 */
EntryRecord selectedRecord;

/**
 * Owned by this activity: reloadCursor closes the old one before replacing it and onDestroy closes
 * the last one.
 */
Cursor cursor;
TrnxCursorAdapter listAdapter;

GoogleDriveApi driveApi;

CsvWriter csvWriter;
String exportText;
String exportFileName;
int exportErrors;
int exportTotal;
int exportType = 1;

/**
 * Starts as email; an unknown scope passed to onShareOptionSelected keeps whatever scope was last set.
 */
int exportScope = SCOPE_EMAIL;

/**
 * The scope values follow the order of the options built in createExportDialog: SD card, then
 * email, then Google Drive.
 */
static final int SCOPE_SD_CARD = 0;
static final int SCOPE_EMAIL = 1;
static final int SCOPE_GOOGLE_DRIVE = 2;

/**
 * 0 for normal browsing, 1 while entries are being checked; only toggleSelectionMode changes it.
 */
int selectionMode = 0;
int selectedPos;
int maxResults = 999 ;

int pendingCount;
String filter;
String resultMessage;
String defaultName = "Unknown";

final static int MENU_ID_SETTINGS = 30;
final static int MENU_ID_SORT = 31;
final static int MENU_ID_DISPLAY = 32;
/**
 * Options and context menu ids overlap (both start at 0), which is harmless because each set is
 * handled in its own callback.
 */
final static int MENU_ID_SELECT = 0;
final static int MENU_ID_NEW = 1;
final static int MENU_ID_DELETE_ALL = 2;
final static int MENU_ID_EXPORT = 3;
final static int CONTEXT_MENU_ID_EDIT = 0;
final static int CONTEXT_MENU_ID_REVERSE_COPY = 1;
final static int CONTEXT_MENU_ID_DUPLICATE = 2;
final static int CONTEXT_MENU_ID_DELETE = 3;
/**
 * Dialogs shown by id are created once by the managed-dialog mechanism and onPrepareDialog changes
 * nothing, so values read at creation, such as the checked sort or display choice, are what later
 * showings display.
 */
static final int DIALOG_ID_EXPORT = 0;
static final int DIALOG_ID_DELETE_SINGLE = 1;
static final int DIALOG_ID_DELETE_ALL = 2;
static final int DIALOG_ID_DELETE_SELECTED = 3;
static final int DIALOG_ID_SORT = 4;
static final int DIALOG_ID_DISPLAY = 5;


// ====================
// Lifecycle
// ====================

@Override
protected void onCreate( Bundle _b )
{
	super.onCreate( _b );
	
	// get intent extra
	Bundle extras = getIntent().getExtras();
	// An absent extra leaves entryId at its default of 0.
	if( extras != null )
		entryId = extras.getLong( "mExtraId" );
	
	// All three helpers share this one DbAdapter; it is opened below before any query runs.
	dbHelper = new DbAdapter( this );
	itemDao = new ItemQuery(this, dbHelper);
	transactionRepo = new TransactionOperations(this, dbHelper);
	driveApi = new GoogleDriveApi( this );
	
	prefs = PreferenceManager.getDefaultSharedPreferences( this );
	prefsEditor = prefs.edit();
	
	// Must come before the listener setup because it assigns searchEdit and gridView.
	initViews( );
	searchEdit.addTextChangedListener( new ListTranxSearchWatcher(this) );
	gridView.setOnItemClickListener( new ListTranxItemClickListener(this));
	gridView.setOnCreateContextMenuListener( new ListTranxContextMenuListener(this) );
	
	// Opened before getItemTitle and reloadCursor, which both query the database.
	dbHelper.open();
	loadPreferences();
	
	// an id of -1 lists the entries of all items
	if( entryId == -1 )
	{
		title = "All entries";
		searchLayout.setVisibility( View.VISIBLE );
	}
	else
	{
		title = itemDao.getItemTitle( entryId );
		searchLayout.setVisibility( View.GONE );
	}
	
	// reloadCursor reads searchEdit, so it depends on initViews having run.
	reloadCursor();
	
	findViewById(R.id.ll_00).requestFocus();
}

@Override
protected void onResume()
{
	driveApi.resume();
	
	loadPreferences();
	// Reruns the existing query so entries added or edited in launched screens appear; the sort
	// order fields reloaded above are not applied until the next reloadCursor.
	requeryCursor();
	
	// Called after the requery so the summary's emptiness check sees the refreshed row count.
	updateSummary();

	super.onResume();		
}

@Override
protected void onPause()
{
	super.onPause();
}

@Override
protected void onDestroy()
{
	if(MyApp.debug){Log.e("ListEntry", "onDestroy");}
	super.onDestroy();
	
	// The cursor is closed before the adapter, so no cursor is left open on a closed database.
	if( cursor != null )
		cursor.close();
	
	dbHelper.close();
}

@Override
public void onConfigurationChanged( Configuration _conf )
{
	super.onConfigurationChanged( _conf );
}

@Override
protected void onActivityResult( int _requestCode, int _resultCode, Intent _data )
{
	super.onActivityResult( _requestCode, _resultCode, _data );
	
}

@Override
public void onBackPressed()
{
	// In selection mode, Back leaves that mode instead of closing the screen.
	if( selectionMode == 1 )
		toggleSelectionMode();
	else
		super.onBackPressed();
}

// ====================
// Options menu
// ====================

public void loadPreferences()
{
	detailLevel = prefs.getInt( "key_listtrnx_detail_level", 0);
	sortOrder = prefs.getInt( "key_listtrnx_sort_order", 0);
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	super.onCreateOptionsMenu(menu);
	
	menu.add(0, MENU_ID_SELECT, 0, R.string.share_select ).setIcon( R.drawable.ic_md_check_l )
	.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );

	menu.add(0, MENU_ID_NEW, 0, R.string.share_new_entry ).setIcon( R.drawable.ic_md_add_l )
	.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
	
	menu.add(0, MENU_ID_DELETE_ALL, 0, R.string.share_delete ).setIcon( R.drawable.ic_md_delete_l )
	.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
	
	menu.add(0, MENU_ID_EXPORT, 0, R.string.share_export ).setIcon( R.drawable.ic_md_share_l )
	.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
	
	SubMenu settingsMenu = menu.addSubMenu(0, MENU_ID_SETTINGS, 99, R.string.share_scr_settings ).setIcon(R.drawable.ic_md_scrset_l);
	settingsMenu.add(1, MENU_ID_DISPLAY, 5, R.string.share_display_option );
	settingsMenu.add(1, MENU_ID_SORT, 6, R.string.share_sort_option );
	
	return true;
}

@Override
public boolean onPrepareOptionsMenu( Menu menu )
{
	super.onPrepareOptionsMenu( menu ) ;
	return true;
}

@Override
public boolean onOptionsItemSelected( MenuItem item )
{
	switch( item.getItemId() )
	{		
	case MENU_ID_SELECT: toggleSelectionMode();
	break;
	// entryId is passed as is, so in all-items mode the new entry is started with -1.
	case MENU_ID_NEW: EntryLauncher.openCheckInOut(this, entryId, -1L);
	break;
	case MENU_ID_DELETE_ALL:
		// An empty list gets a toast instead of the confirmation dialog.
		if(cursor.getCount()==0) Toast.makeText(this, "No entry to delete", Toast.LENGTH_LONG).show();
		else showDialog(DIALOG_ID_DELETE_ALL);
	break;
	case MENU_ID_EXPORT: showDialog(DIALOG_ID_EXPORT);
	break;
	case MENU_ID_DISPLAY: showDialog(DIALOG_ID_DISPLAY);
	break;
	case MENU_ID_SORT: showDialog(DIALOG_ID_SORT);
	break;

	default:
	break;
	}
	
	return true;
}

 @Override
public boolean onContextItemSelected( MenuItem item )	
{
	switch( item.getItemId() )
	{
	case CONTEXT_MENU_ID_EDIT:
		EntryLauncher.editEntry( this, selectedRecord.id) ;
	break;
	case CONTEXT_MENU_ID_REVERSE_COPY:
		EntryLauncher.startReversedCopy( this, selectedRecord.id ) ;
	break;
	case CONTEXT_MENU_ID_DUPLICATE:
		EntryLauncher.startDuplicate( this, selectedRecord.id );
	break;
	case CONTEXT_MENU_ID_DELETE:
		showDialog(DIALOG_ID_DELETE_SINGLE);
	break;
	
	default:
	break;		
	}
	
	return true;
}

// ====================
// Dialogs
// ====================

@Override
protected Dialog onCreateDialog( int _id )
{
	switch( _id )
	{
	case DIALOG_ID_EXPORT: return createExportDialog();
	case DIALOG_ID_DELETE_SINGLE: return createDeleteEntryDialog();
	case DIALOG_ID_DELETE_ALL: return createDeleteAllDialog();
	case DIALOG_ID_DELETE_SELECTED: return createDeleteSelectedDialog();
	case DIALOG_ID_SORT: return createSortOptionDialog();
	case DIALOG_ID_DISPLAY: return createDisplayOptionDialog();
	// Unknown ids yield no dialog.
	default: return null;
	}
}

@Override
protected void onPrepareDialog( int _id, Dialog _dialog )
{
}

public AlertDialog createDeleteAllDialog()
{	
	AlertDialog dialog = new AlertDialog.Builder( this )
		.setTitle( R.string.share_delete_all )
		.setMessage( "All check in/out entries in this inventory item will be deleted" )
		.setPositiveButton( R.string.share_ok, new ListTranxDeleteAllListener(this) )
		.setNegativeButton( R.string.share_cancel, null )
		.create() ;
		
	return dialog ;
}

public AlertDialog createDeleteSelectedDialog()
{	
	AlertDialog dialog = new AlertDialog.Builder( this )
		.setTitle( R.string.share_delete )
		.setMessage( "Selected entries will be deleted." )
		.setPositiveButton( R.string.share_ok, new ListTranxDeleteCheckedListener(this) )
		.setNegativeButton( R.string.share_cancel, null )
		.create() ;
		
	return dialog ;
}

public AlertDialog createDeleteEntryDialog()
{	
	AlertDialog dialog = new AlertDialog.Builder( this )
		.setTitle( R.string.share_delete )
		.setMessage( "This entry will be deleted." )
		.setPositiveButton( R.string.share_ok, new ListTranxDeleteEntryListener(this) )
		.setNegativeButton( R.string.share_cancel, null )
		.create() ;
		
		return dialog ;
}

public AlertDialog createDisplayOptionDialog()
{	
	AlertDialog dialog = new AlertDialog.Builder( this )
	
		.setTitle( R.string.share_display_option )
		.setSingleChoiceItems( TransactionOperations.NOTE_OPTIONS, detailLevel, new DisplayOptionListener(this) )
		.setNegativeButton( R.string.share_close, null )
		.create() ;
		
		return dialog ;
}

public AlertDialog createSortOptionDialog()
{	
	AlertDialog dialog = new AlertDialog.Builder( this )

		.setTitle( R.string.share_sort_option )
		.setSingleChoiceItems( TransactionOperations.SORT_LABELS, sortOrder, new SortOptionListener(this) )
		.setNegativeButton( R.string.share_close, null )
		.create() ;
		
		return dialog ;
}

public Dialog createExportDialog()
{		
	// The option order must match the SCOPE_ constants because the chosen position is treated as a
	// scope.
	final DialogOption[] options = new DialogOption[]
	{
		new DialogOption( "SD card", R.drawable.ic_menuc_folder ),
		new DialogOption( "Email. CSV", R.drawable.ic_launcher_email ),
		new DialogOption( "Google Drive. Spreadsheet", R.drawable.logo_gdrive )
	};
	
	return ShareDialogs.createShareDialog( this, options );
}

// ======================================================================
// Views
// ======================================================================

public void initViews( )
{
	setContentView( R.layout.list_tranx );
	
	initToolbar();
	initSelectionBar();
	
	searchLayout = (LinearLayout) findViewById(R.id.ll_scan_upd);
	// The search field is looked up inside searchLayout, so hiding that layout in onCreate also
	// hides the field.
	searchEdit = (EditText) searchLayout.findViewById( R.id.et_srchword );	
	summaryView = (TextView) findViewById(R.id.tv_summary);
	gridView = (GridView) findViewById( R.id.gv_01 );
}

public void initToolbar()
{
	toolbar = (Toolbar) findViewById( R.id.toolbar );
    setSupportActionBar( toolbar );
    
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled( false );
    setTitle( "Check in & out" );
    
    // The pattern bitmap is tiled in both directions to fill the action bar background at any
    // width.
    Bitmap bmp = BitmapFactory.decodeResource( getResources(), R.drawable.grey_background_pattern_tile_dark );
    BitmapDrawable bkgndDrawable = new BitmapDrawable( getResources(), bmp );
    bkgndDrawable.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
    actionBar.setBackgroundDrawable( bkgndDrawable );

}

public void initSelectionBar()
{
	LinearLayout iconList = (LinearLayout) findViewById(R.id.ll_sb);
	selectionBar = new ItemActionBar( this, iconList, actionIcons );
	// Hidden until toggleSelectionMode enters selection mode.
	selectionBar.hide();
}

public void onSelectionBarClick( int _id )
{
	// these actions need at least one checked entry
	if( _id == R.id.iv_02 || _id == R.id.iv_03 || _id == R.id.iv_04 || _id == R.id.iv_05 )
	{
		if( selectionBar.current > 0 )
			; // PASS
		else
		{
			Toast.makeText( this, "No entry selected", Toast.LENGTH_SHORT ).show();
			return ;
		}
	}
	
	switch( _id )
	{
	// tv_01 checks every row and refreshes the counter without needing a prior selection.
	case R.id.tv_01: selectAllEntries( );
	break;
	case R.id.iv_01: toggleSelectionMode();
	break;
	case R.id.iv_02: showDialog(DIALOG_ID_DELETE_SELECTED);
	break;
	
	default:
	break;
	}
}

// ======================================================================
// Summary
// ======================================================================

public void updateSummary()
{
	// In all-items mode the summary line is always hidden.
	if( entryId == -1 )
	{
		summaryView.setVisibility( View.GONE );
		return;
	}
	
	if( cursor != null && cursor.getCount() > 0  )
	{	
		summaryView.setVisibility( View.VISIBLE );
		// Both values are doubles, so three entries totalling 12.5 show as "count 3.0,  quantity
		// 12.5".
		double[] sum = transactionRepo.summarizeEntry( entryId );
		summaryView.setText( "count "+sum[0]+",  quantity "+sum[1] );
	}
	else
		summaryView.setVisibility( View.GONE );
}

// ======================================================================
// Data
// ======================================================================

public void reloadCursor()
{
	// The old cursor is closed first because each reload replaces both the cursor and its adapter.
	if( cursor != null ) cursor.close();
	String sort = TransactionOperations.SORT_ORDERS[ sortOrder ];
	
	int mode;
	
	if( entryId == -1 )
	{
		// toString never returns null, so in practice only the empty check decides between listing
		// all entries and searching.
		String srchword =  searchEdit.getText().toString() ;
		if( srchword == null || srchword.length() == 0 )
			cursor = transactionRepo.queryEntriesOrdered( null, sort );
		else
		{
			// The word is wrapped for a substring match, e.g. "bolt" becomes "%bolt%" and matches
			// "hex bolt 10mm"; it is bound as an argument rather than joined into the SQL.
			String[] itemArgs = { "%"+srchword+"%" } ;
			cursor = transactionRepo.searchEntries( null, "text01 LIKE ? ", itemArgs, sort );
		}
		
		// Mode 0 tells the adapter rows come from many items, mode 1 that they belong to one item.
		mode = 0 ;
	}
	else
	{
		cursor = transactionRepo.queryEntriesByItem( null, entryId, sort );
		mode = 1 ;
	}
	
	listAdapter = new TrnxCursorAdapter( this, R.layout.list_tranx_detail1, cursor, dbHelper, mode, detailLevel );
	
	gridView.setAdapter( listAdapter );
	
	// Detail level 1 gives one full-width column; otherwise columns auto-fit at 270 dp, e.g. 540
	// px on a density of 2.0.
	if( detailLevel == 1 )
		gridView.setNumColumns( 1 );
	else
	{
		gridView.setNumColumns( GridView.AUTO_FIT );
		gridView.setColumnWidth( (int)( 270 * MyApp.density) );
	}
}

public void requeryCursor()
{
	// requery reruns the cursor's original query, so sort or search changes need reloadCursor
	// instead.
	if( cursor != null )
		cursor.requery();
}

public void onShareOptionSelected( int _scope )
{
	// Checked before the scope is stored, so an empty list leaves the previous scope in place.
	if( cursor == null || cursor.getCount() == 0 )
	{
		Toast.makeText( this, "No entries to send", Toast.LENGTH_SHORT ).show();
		return ;
	}
	
	switch( _scope)
	{
	case SCOPE_SD_CARD:
	{
		exportScope = SCOPE_SD_CARD ;
		exportType = 1;
	}
	break;

	case SCOPE_EMAIL:
	{
		exportScope = SCOPE_EMAIL ;
		exportType = 1 ;
	}
	break;

	case SCOPE_GOOGLE_DRIVE:
	{
		exportScope = SCOPE_GOOGLE_DRIVE ;
		exportType = 1;
	}
	break;
	
	default:
	break;
	}
	
	// Google Drive needs a connection before exporting
	if( exportScope != SCOPE_GOOGLE_DRIVE || driveApi.connected )
	{
		// An indeterminate progress dialog that the user may cancel.
		progressDialog = ProgressDialog.show( this, null, getString( R.string.share_exporting ), true, true );
		new ListTranxExportThread(this).start();
	}
	else
		driveApi.connect();
}

public String buildExportText()
{	
	// One CSV header, then one line per cursor row; the loop moves the shared cursor, leaving it
	// on the last row.
	StringBuffer outputBuffer = new StringBuffer();
	
	outputBuffer.append( CsvFormat.header() );
	
	EntryRecord entry = new EntryRecord();
	CategoryNameLookup categoryLookup = new CategoryNameLookup( this, dbHelper) ;
	
	int numRow = cursor.getCount();
	for( int rowIndex = 0; rowIndex < numRow ; rowIndex ++ )
	{
		cursor.moveToPosition( rowIndex );
		entry.load( cursor);
		// Titles are looked up per row, one item query for each entry exported.
		entry.entryTitle = itemDao.getItemTitle( entry.entryId );
		entry.locTitle = categoryLookup.getName( entry.locId );
		outputBuffer.append( entry.toExportString( 1 ) );
	}
	
	return outputBuffer.toString();
}

public void exportAsync()
{
	progressDialog = ProgressDialog.show( this, null, getString( R.string.share_exporting ), true, true );
	new ListTranxCsvExportThread(this).start();
}

public void deleteAllEntries()
{
	// Does nothing on an empty list, matching the menu check that shows a toast instead.
	if( cursor.getCount() > 0 )
	{
		int count = transactionRepo.deleteEntryTransactions( entryId );
		// the delete leaves the item's stored quantity as it was; re-sum it from the (no) entries
		transactionRepo.updateEntryQuantity( entryId );
		
		if( count > 0 )
		{
			Toast.makeText( ListTranx.this,
					getString(R.string.share_delete_success)+" ("+count+")",
					Toast.LENGTH_SHORT ).show();
			// After a successful delete the list for this item is empty, so the screen is closed.
			finish();
		}
		else
			Toast.makeText( ListTranx.this, R.string.share_delete_failed, Toast.LENGTH_SHORT ).show();	
	}
}

final void deleteSelectedEntry( )
{
	// Deletes only the record picked through the context menu; the list and summary are refreshed
	// only when a row was actually removed.
	int count = transactionRepo.deleteTransaction( selectedRecord );
	if( count > 0 )
	{
		Toast.makeText( this,  R.string.share_delete_success, Toast.LENGTH_SHORT ).show();
		requeryCursor();
		updateSummary();
	}
	else
		Toast.makeText( this, R.string.share_delete_failed, Toast.LENGTH_SHORT ).show();
}

final void deleteCheckedEntries()
{
	EntryRecord entry ;
	// Positions are cursor positions; every checked row is read and deleted before the requery
	// below changes the cursor's contents.
	List<Integer> positionList = listAdapter.getSelectedPositions();	
	int numRow ;
	int i ;
	int count = 0 ;
	
	if( positionList != null && (numRow = positionList.size()) > 0 )
	{
		for( i=0; i<numRow; i++ )
		{
			cursor.moveToPosition( positionList.get(i) );
			entry = new EntryRecord( cursor ) ;
			count += transactionRepo.deleteTransaction( entry );
		}
	}
		
	// The count sums the per-row results, e.g. three checked rows each deleting one give "(3)" in
	// the toast.
	if( count > 0 )
	{
		Toast.makeText( this,  getString(R.string.share_delete_success) + " ("+count+")", Toast.LENGTH_SHORT ).show();
		
		requeryCursor();
		updateSummary();
	}
	else
		Toast.makeText( this, R.string.share_delete_failed, Toast.LENGTH_SHORT ).show();
	
	// Selection mode is left whether or not anything was deleted, which also clears the checked
	// rows.
	toggleSelectionMode();
}

// ======================================================================
// Selection mode
// ======================================================================

public void toggleSelectionMode()
{
	if( selectionMode == 0 )
	{
		selectionMode = 1 ;
		
		// Entering selection mode hides the toolbar and the search field and shows the selection bar.
		toolbar.setVisibility( View.GONE );
		selectionBar.show();
		
		searchEdit.setVisibility( View.GONE );
		// Sets the counter for the fresh selection, e.g. 0 of 15 before anything is checked.
		updateSelectionBar();
	}
	else
	{
		selectionMode = 0 ;
		
		toolbar.setVisibility( View.VISIBLE );
		selectionBar.hide();
		
		searchEdit.setVisibility( View.VISIBLE );
		// Leaving clears the adapter's checked rows and redraws the grid so the check marks
		// disappear.
		listAdapter.clearSelection();
		listAdapter.notifyDataSetChanged();
	}
}

public void selectAllEntries()
{
	listAdapter.selectAll();
	updateSelectionBar();
}

/** Display option: one-line or multi-line notes, kept in key_listtrnx_detail_level. */
static class DisplayOptionListener implements DialogInterface.OnClickListener
{
	/**
	 * The key decides which preference this listener writes; SortOptionListener reuses the same
	 * click logic with the sort key.
	 */
	final ListTranx tranx;
	final String key;
	DisplayOptionListener( ListTranx tranx ) { this( tranx, "key_listtrnx_detail_level" ); }
	DisplayOptionListener( ListTranx tranx, String key ) { this.tranx = tranx; this.key = key; }
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// The value is written synchronously and then read back through loadPreferences, so
		// picking the second row stores 1 and reloadCursor then uses SORT_ORDERS[1] or detail
		// level 1.
		tranx.prefsEditor.putInt( key, which ).commit();
		tranx.loadPreferences();
		tranx.reloadCursor();
		dialog.dismiss();
	}
}

/** Sort option, kept in key_listtrnx_sort_order. */
static class SortOptionListener extends DisplayOptionListener
{
	/**
	 * Picking a sort choice runs the inherited onClick, which writes the row index under the sort
	 * key and rebuilds the list.
	 */
	SortOptionListener( ListTranx tranx ) { super( tranx, "key_listtrnx_sort_order" ); }
}

public void updateSelectionBar()
{
	// A null selection list counts as 0, so the bar shows e.g. 2 of 15 or 0 of 15.
	int all = cursor.getCount();
	List<Integer> lst = listAdapter.getSelectedPositions();
	int current = (lst != null ) ? lst.size() : 0;
	selectionBar.setCounts(current, all);
}

}
