/*
 * onCreate builds the report from the intent extras and the saved preferences. reloadReport then
 * opens one cursor for the request type, and refreshReport draws a single page of that cursor into
 * the table. The cursor, selectedFields, sortOrder and the layout fields are shared state: the
 * field, sort and settings dialogs hand them to their listeners, and the table only reflects a
 * change after it is requeried or redrawn. Export walks the same cursor. onShareOptionSelected
 * picks the scope, and buildExport writes every row and fills attachment, resultType and
 * resultMessage for ListReportHandler. The activity owns the database adapter and the cursor, and
 * closes both in onDestroy.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntrySummary;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.mod.export.CsvWriter;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.mod.dialog.DialogOption;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.utils.FileUtils;
import com.britenex.share.utils.IdFormatter;
import com.britenex.share.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged table of the inventory items a screen hands over (EntryLauncher.openReport: a label, a
 * search or a location marker), with a field chooser, sort order, layout settings and export of
 * the whole report as CSV (SD card, email, Google Drive).
 */
public class ListReport extends android.support.v7.app.AppCompatActivity
{
/** Report fields: FIELD_NAMES[i] is f001 column FIELD_COLUMNS[i]; the field chooser's ids are these indexes. */
static final String[] FIELD_NAMES = { "Title", "Note", "Category", "Location", "Created",
	"Price", "Quantity", "Price2", "Min.Qty", "Product title", "Custom code",
	"ASIN", "UPC", "ISBN", "EAN", "Model", "Serial" };
/**
 * Must keep the same length and order as FIELD_NAMES. getFieldText picks the formatting by index
 * (2 and 3 are label ids, 4 is a date) and by the "real" prefix, so reordering changes how values
 * are shown.
 */
static final String[] FIELD_COLUMNS = { "text01", "text02", "inte04", "inte06", "inte01",
	"real01", "real03", "real02", "real05", "text04", "text12",
	"text05", "text06", "text07", "text08", "text10", "text09" };

/**
 * Ids shared by showDialog and onCreateDialog; each one matches one toolbar button in handleClick.
 */
static final int DIALOG_ID_FIELDS = 0;
static final int DIALOG_ID_SORT = 1;
static final int DIALOG_ID_SETTINGS = 2;
static final int DIALOG_ID_EXPORT = 3;

// what EntryLauncher.openReport hands over: 0 tag, 1 category, 2 location (labelId, -1 = items
// without one), 3 search and 5 scan (selection), 4 all items
int requestType;
/**
 * -1 selects the items that have no label of the request type; any other value is passed to the
 * query as a label id.
 */
long labelId;
/**
 * Where clause used by every request type other than 0, 1, 2 and 4, with selectionArgs filling its
 * ? placeholders; when it is null or empty, the report has no rows.
 */
String selection;
String[] selectionArgs;
/**
 * HTML text; with its markup and line breaks stripped, it becomes reportTitle for the search-type
 * requests.
 */
String description;

private DbAdapter dbHelper;
private ItemQuery itemQuery;
private CategoryNameLookup labelLookup;
/**
 * The current report rows. Each reloadReport closes the old cursor and replaces it, and both page
 * drawing and buildExport move this one cursor.
 */
Cursor cursor;

private SharedPreferences prefs;
SharedPreferences.Editor prefsEditor;

ChoiceModel fieldSelector;
/**
 * Comma-separated field indexes. For example, the default "0,2,3,5,6" gives Title, Category,
 * Location, Price and Quantity.
 */
String selectedFields;
/**
 * Index into both ItemQuery.sortOrders and ItemQuery.sortOptions; it is also the preselected row
 * of the sort dialog.
 */
int sortOrder;
boolean fixedColumnWidth;
/**
 * Used only when fixedColumnWidth is set, and multiplied by MyApp.density in newCell: 50 at
 * density 2.0 gives a cell 100 pixels wide.
 */
int colWidth;
int textSize;

/**
 * Zero-based page index; reloadReport resets it to 0.
 */
int currentPage;
/**
 * Number of pages needed for the cursor's rows; it is 0 when the report is empty.
 */
int pageCount;

private TextView filterView;
private View tableScroll;
private TableLayout table;
private TextView summaryView;
private TextView pageView;
CheckBox fixedWidthCheck;
EditText colWidthInput, textSizeInput;

GoogleDriveApi driveApi;
ProgressDialog progressDialog;
final Handler exportHandler = new ListReportHandler(this);
/** Export option index: 0 SD card, 1 email, 2 Google Drive. */
int exportScope;
/** 0: resultMessage is shown; 1: attachment is emailed when resultMessage is "". */
int resultType;
String resultMessage;
String reportTitle;
/**
 * CSV file named from a ShareDialogs prefix, the current time and an extension.
 */
File attachment;

@Override
protected void onCreate( Bundle _b )
{
	super.onCreate( _b );

	Bundle b = getIntent().getExtras();
	if( b != null )
	{
		// Missing keys read as 0 or null, and the fields keep those defaults when there are no
		// extras, so such an intent is treated as request type 0 with label id 0.
		requestType = b.getInt( "mExtraRequestType" );
		labelId = b.getLong( "mExtraLabelId" );
		selection = b.getString( "mExtraSearchSelStr" );
		selectionArgs = b.getStringArray( "mExtraSearchSelArgs" );
		description = b.getString( "mExtraSearchSelDesc" );
	}

	dbHelper = new DbAdapter( this );
	// Opened here and closed in onDestroy; itemQuery and labelLookup both work through this
	// adapter.
	dbHelper.open();
	itemQuery = new ItemQuery( this, dbHelper );
	labelLookup = new CategoryNameLookup( this, dbHelper );
	driveApi = new GoogleDriveApi( this );

	prefs = PreferenceManager.getDefaultSharedPreferences( this );
	prefsEditor = prefs.edit();
	selectedFields = prefs.getString( "key_report_field_sel", "0,2,3,5,6" );
	sortOrder = prefs.getInt( "key_listreport_sort_order", 0 );
	fixedColumnWidth = prefs.getBoolean( "key_report_col_width1", false );
	colWidth = prefs.getInt( "key_report_col_width2", 50 );
	textSize = prefs.getInt( "key_report_text_size", 10 );

	fieldSelector = new ChoiceModel();
	for( int i = 0; i < FIELD_NAMES.length; i++ )
		fieldSelector.add( i, FIELD_NAMES[i], -1 );

	// Must run before the title is set and before reloadReport, because both use the views it
	// looks up.
	initViews();

	// the report's title: the label's name, or the search it was handed
	if( requestType >= 0 && requestType <= 2 )
		reportTitle = labelId >= 0L ? labelLookup.getName( labelId ) : "Items without " + CategoryNameLookup.levelNames[requestType];
	else if( requestType == 4 )
		reportTitle = "All items";
	else
		reportTitle = Html.fromHtml( description == null ? "" : description ).toString().replace( '\n', ' ' ).trim();
	filterView.setText( reportTitle );

	reloadReport();
}

@Override
protected void onResume()
{
	driveApi.resume();
	super.onResume();
}

@Override
protected void onDestroy()
{
	// Closes the last cursor before the adapter that produced it.
	super.onDestroy();
	if( cursor != null )
		cursor.close();
	dbHelper.close();
}

public void initViews()
{
	setContentView( R.layout.list_report );
	setSupportActionBar( (Toolbar) findViewById( R.id.toolbar ) );
	setTitle( R.string.report_title );

	// handleClick covers each of these ids except bt_prev and bt_next, which only have their own
	// paging listeners.
	findViewById( R.id.bt_fields ).setOnClickListener( new ListReportToolbarListener(this) );
	findViewById( R.id.bt_sort ).setOnClickListener( new ListReportToolbarListener(this) );
	findViewById( R.id.bt_settings ).setOnClickListener( new ListReportMenuListener(this) );
	findViewById( R.id.bt_export ).setOnClickListener( new ListReportActionListener(this) );
	findViewById( R.id.tv_tab0 ).setOnClickListener( new ListReportTabListener(this) );
	findViewById( R.id.tv_tab1 ).setOnClickListener( new ListReportTabListener(this) );
	findViewById( R.id.bt_filter ).setOnClickListener( new ListReportFilterListener(this) );
	findViewById( R.id.bt_prev ).setOnClickListener( new ListReportPrevPageListener(this) );
	findViewById( R.id.bt_next ).setOnClickListener( new ListReportNextPageListener(this) );

	filterView = (TextView) findViewById( R.id.tv_search );
	tableScroll = findViewById( R.id.sv_01 );
	table = (TableLayout) findViewById( R.id.tb_01 );
	summaryView = (TextView) findViewById( R.id.tv_summary );
	pageView = (TextView) findViewById( R.id.tv_page );
}

/** The buttons, tabs and filter of the screen, by view id. */
void handleClick( int _id )
{
	switch( _id )
	{
	case R.id.bt_fields:
		// rebuilt each time, so its checks start from the saved selection
		fieldSelector.setSelection( selectedFields );
		removeDialog( DIALOG_ID_FIELDS );
		showDialog( DIALOG_ID_FIELDS );
	break;
	case R.id.bt_sort: showDialog( DIALOG_ID_SORT );
	break;
	case R.id.bt_settings: showDialog( DIALOG_ID_SETTINGS );
	break;
	case R.id.bt_export: showDialog( DIALOG_ID_EXPORT );
	break;
	// Tab 0 shows the table and tab 1 the summary text; after either tap, exactly one of the two
	// is visible.
	case R.id.tv_tab0:
		tableScroll.setVisibility( View.VISIBLE );
		summaryView.setVisibility( View.GONE );
	break;
	case R.id.tv_tab1:
		tableScroll.setVisibility( View.GONE );
		summaryView.setVisibility( View.VISIBLE );
	break;
	case R.id.bt_filter:
		// shows or hides the filter the report was opened with
		filterView.setVisibility( filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE );
	break;
	default:
	break;
	}
}

@Override
protected Dialog onCreateDialog( int _id )
{
	switch( _id )
	{
	case DIALOG_ID_FIELDS:
		// getCheckedStates is read only when the dialog is built, so handleClick sets the
		// selection and removes the old dialog before showing it.
		return new AlertDialog.Builder( this )
			.setTitle( R.string.report_fields )
			.setMultiChoiceItems( fieldSelector.getLabels(), fieldSelector.getCheckedStates(), new ListReportFieldCheckListener(this) )
			.setPositiveButton( R.string.share_ok, new ListReportFieldOkListener(this) )
			.setNegativeButton( R.string.share_cancel, null )
			.create();
	case DIALOG_ID_SORT:
		return new AlertDialog.Builder( this )
			.setTitle( R.string.share_sort_option )
			.setSingleChoiceItems( ItemQuery.sortOptions, sortOrder, new ListReportSortOrderListener(this) )
			.setNegativeButton( R.string.share_close, null )
			.create();
	case DIALOG_ID_SETTINGS:
	{
		// The inputs are kept in fields so the settings listeners can read them. They are filled
		// from the current settings only when this dialog is created.
		View v = getLayoutInflater().inflate( R.layout.dia_report_settings, null );
		fixedWidthCheck = (CheckBox) v.findViewById( R.id.cb_01 );
		colWidthInput = (EditText) v.findViewById( R.id.et_01 );
		textSizeInput = (EditText) v.findViewById( R.id.et_02 );
		fixedWidthCheck.setChecked( fixedColumnWidth );
		colWidthInput.setText( "" + colWidth );
		textSizeInput.setText( "" + textSize );
		return new AlertDialog.Builder( this )
			.setTitle( R.string.report_settings )
			.setView( v )
			.setPositiveButton( R.string.share_ok, new ListReportSettingsListener(this) )
			.setNegativeButton( R.string.share_cancel, new ListReportDismissListener(this) )
			.create();
	}
	case DIALOG_ID_EXPORT:
		// option order SD card, email, Google Drive = exportScope 0, 1, 2
		return ShareDialogs.createShareDialog( this, new DialogOption[]
		{
			new DialogOption( "SD card", R.drawable.ic_menuc_folder ),
			new DialogOption( "Email. CSV", R.drawable.ic_launcher_email ),
			new DialogOption( "Google Drive. Spreadsheet", R.drawable.logo_gdrive )
		});
	default: return null;
	}
}

/** Queries the items in sortOrder and shows the first page. */
void reloadReport()
{
	// Closing first means each reload holds just one open cursor.
	if( cursor != null ) cursor.close();
	String[] cols = DbAdapter.ITEM_COLUMNS;
	// sortOrder comes from a preference and must be a valid index here, or the array access
	// throws.
	String ordr = ItemQuery.sortOrders[ sortOrder ];

	// Types 0 to 2 choose the tag, category or location query, each with a "without" variant for
	// labelId -1. Type 4 lists every item, and any other type runs the handed selection.
	if( requestType == 0 )
		cursor = labelId == -1L ? itemQuery.queryItemsWithoutTag( cols, ordr ) : itemQuery.queryItemsByTag( cols, labelId, ordr );
	else if( requestType == 1 )
		cursor = labelId == -1L ? itemQuery.queryItemsWithoutCategory( cols, ordr ) : itemQuery.queryByCategory( cols, labelId, ordr );
	else if( requestType == 2 )
		cursor = labelId == -1L ? itemQuery.queryItemsWithoutLocation( cols, ordr ) : itemQuery.queryByLocation( cols, labelId, ordr );
	else if( requestType == 4 )
		cursor = itemQuery.queryAllItems( cols, ordr );
	else if( selection == null || selection.length() == 0 )
		cursor = itemQuery.queryItems( cols, "_id=-1", null, ordr ); // no search: nothing
	else
		cursor = itemQuery.queryItems( cols, selection, selectionArgs, ordr );

	// The summary is computed once per reload from the cursor, not again on page changes.
	EntrySummary s = new EntrySummary();
	s.load( 1, cursor );
	summaryView.setText( s.toDisplayString( 0 ) );

	currentPage = 0;
	refreshReport();
}

/** Draws page currentPage of the report with the selected fields and the layout settings. */
void refreshReport()
{
	int pageSize = MyApp.pageSize;
	int count = cursor.getCount();
	// Ceiling division: 45 rows at a page size of 20 give (45 + 19) / 20 = 3 pages. With 0 rows
	// there are 0 pages, and the label reads "0/0".
	pageCount = ( count + pageSize - 1 ) / pageSize;
	pageView.setText( ( pageCount == 0 ? 0 : currentPage + 1 ) + "/" + pageCount );

	List<Integer> fields = getFieldList();
	// The table is rebuilt from scratch: a header row of field names, then one row per cursor row
	// on this page.
	table.removeAllViews();
	TableRow row = new TableRow( this );
	for( int f : fields )
		row.addView( newCell( FIELD_NAMES[f] ) );
	table.addView( row );

	// Draws from currentPage * pageSize up to the next page's start or the end of the cursor. With
	// 45 rows, 20 per page and currentPage 2, rows 40 to 44 are drawn.
	for( int i = currentPage * pageSize; i < count && i < ( currentPage + 1 ) * pageSize; i++ )
	{
		cursor.moveToPosition( i );
		row = new TableRow( this );
		for( int f : fields )
			row.addView( newCell( getFieldText( f ) ) );
		table.addView( row );
	}
}

private TextView newCell( String text )
{
	TextView cell = new TextView( this );
	cell.setText( text );
	cell.setTextSize( textSize );
	cell.setPadding( 4, 2, 4, 2 );
	// Single line keeps long text from wrapping and making the row taller than the fixed width
	// allows.
	if( fixedColumnWidth )
	{
		cell.setWidth( (int)( colWidth * MyApp.density ) );
		cell.setSingleLine( true );
	}
	return cell;
}

/** The field indexes of selectedFields ("0,2,3"), in field order. */
List<Integer> getFieldList()
{
	List<Integer> list = new ArrayList<Integer>();
	// Empty pieces are skipped, so "" gives no fields and a trailing comma is harmless, but a
	// non-numeric piece throws NumberFormatException. The list keeps the string's order, so "5,0"
	// puts Price before Title.
	for( String s : selectedFields.split( "," ) )
		if( s.length() > 0 ) list.add( Integer.parseInt( s ) );
	return list;
}

/** Field f of the cursor's row: label names for category and location, dates and plain numbers. */
String getFieldText( int f )
{
	// The cursor must contain every FIELD_COLUMNS column; getColumnIndex returns -1 for a missing
	// one.
	int col = cursor.getColumnIndex( FIELD_COLUMNS[f] );
	// Category and location columns hold label ids, which are shown as label names.
	if( f == 2 || f == 3 )
		return labelLookup.getName( cursor.getLong( col ) );
	// The created column holds a millisecond timestamp, shown as date and time.
	if( f == 4 )
		return IdFormatter.dateTimeFormat.format( cursor.getLong( col ) );
	// Price, quantity, second price and minimum quantity all go through the quantity formatter.
	if( FIELD_COLUMNS[f].startsWith( "real" ) )
		return IdFormatter.quantityFormat.format( cursor.getDouble( col ) );
	// Null text becomes empty, so neither the table nor the CSV shows "null".
	String s = cursor.getString( col );
	return s == null ? "" : s;
}

/** Export dialog pick (ShareOrViewClickListener): 0 SD card, 1 email, 2 Google Drive. */
public void onShareOptionSelected( int _which )
{
	// Checked before any export, so a missing or empty report never starts a thread or creates a
	// file.
	if( cursor == null || cursor.getCount() == 0 )
	{
		Toast.makeText( this, "Nothing to report", Toast.LENGTH_SHORT ).show();
		return;
	}
	exportScope = _which;

	// Google Drive needs a connection before exporting
	if( exportScope == 2 && !driveApi.connected )
		driveApi.connect();
	else
	{
		// Indeterminate and cancelable, and shown before the worker thread starts.
		progressDialog = ProgressDialog.show( this, null, getString( R.string.share_exporting ), true, true );
		new ListReportExportThread(this).start();
	}
}

/** Writes every row of the report as CSV (worker thread); ListReportHandler shows or emails the result. */
void buildExport()
{
	// Header names are written unquoted; only the row values go through csvField.
	List<Integer> fields = getFieldList();
	StringBuilder sb = new StringBuilder();
	for( int j = 0; j < fields.size(); j++ )
		sb.append( ( j > 0 ? "," : "" ) + FIELD_NAMES[ fields.get(j) ] );
	sb.append( "\n" );
	// Walks every row of the shared cursor, not just the current page, and leaves it on the last
	// row.
	for( int i = 0; i < cursor.getCount(); i++ )
	{
		cursor.moveToPosition( i );
		for( int j = 0; j < fields.size(); j++ )
			sb.append( ( j > 0 ? "," : "" ) + ValidationUtils.csvField( getFieldText( fields.get(j) ) ) );
		sb.append( "\n" );
	}

	attachment = new File( MyApp.exportDir, ShareDialogs.FILE_PREFIXES[0]
		+ ShareDialogs.DATE_FORMAT.format( System.currentTimeMillis() ) + "." + ShareDialogs.FILE_EXTENSIONS[1] );
	// Only email gets type 1; the SD card and Drive exports end with a message to show.
	resultType = exportScope == 1 ? 1 : 0;

	if( exportScope == 2 )
	{
		// For Drive, CsvWriter writes the text itself, and the FileUtils write below never runs.
		// An empty title falls back to a fixed name.
		CsvWriter writer = new CsvWriter( sb.toString() );
		writer.write( attachment, reportTitle.length() > 0 ? reportTitle : "IX. items", "InventoryXDemo", "text/csv" );
		// On failure, the message gives failed and total counts, for example "2/10".
		resultMessage = writer.errorCount == 0 ? getString( R.string.share_m_exp1_gdoc_success )
			: "Export failed.\n" + writer.errorCount + "/" + writer.totalCount;
		return;
	}

	// writeFile returns the file's path, or text starting "Failed!"
	String path = FileUtils.writeFile( attachment, sb.toString(), false, true );
	// A failure text is kept even for email, because a non-empty resultMessage stops the
	// attachment from being sent.
	if( path.startsWith( "Failed!" ) )
		resultMessage = path;
	else
		resultMessage = exportScope == 1 ? "" : "Export file created\n" + path;
}

}
