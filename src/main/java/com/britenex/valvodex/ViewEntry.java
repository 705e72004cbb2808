/*
 * Shows one inventory item on three swipeable pages: its details with attachments and reminder,
 * its in/out entries grouped by location, and the same entries as a flat grid. onCreate reads the
 * launch extras or imports a shared text or image, opens the DbAdapter that onDestroy closes, and
 * builds the pages. onResume reloads everything, or, for item id -1, starts a picker whose result
 * passes through onActivityResult and onPickerResult and creates the item first. Dialogs are
 * numbered and built lazily by onCreateDialog, and small static listener classes hold the activity
 * and call back into it. Thumbnail building and export run on threads that report through
 * ViewEntryHandler.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.AttachmentAdapter;
import com.britenex.valvodex.adapter.ExpandableEntryAdapter;
import com.britenex.valvodex.adapter.TrnxCursorAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.Attachment;
import com.britenex.valvodex.data.AttachmentDao;
import com.britenex.valvodex.data.AttachmentHelper;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ShareDialogs;
import com.britenex.valvodex.data.EntryRecord;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.EntryDetail;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.LocationSummary;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.TransactionOperations;
import com.britenex.valvodex.mod.expn.ExpenseListDao;
import com.britenex.valvodex.mod.export.CsvWriter;
import com.britenex.valvodex.mod.export.CsvFormat;
import com.britenex.valvodex.mod.task.TaskListDao;
import com.britenex.share.PickerLauncher;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.share.mod.api.lookup.ProductCodes;
import com.britenex.share.mod.dialog.DialogOption;
import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.OnDateSetListener;
import com.britenex.share.mod.dialog.dtpkr2.OnTimeSetListener;
import com.britenex.share.mod.dialog.dtpkr2.TimePickerFragment;
import com.britenex.share.mod.grid.IconGridAdapter;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.mod.picker.IconPickerListener;
import com.britenex.share.mod.scanner.BarcodeScanner;
import com.britenex.share.mod.mail.EmailSender;
import com.britenex.share.utils.DateTimeUtils;
import com.britenex.share.utils.FileUtils;
import com.britenex.share.utils.FormatUtils;
import com.britenex.share.utils.IdFormatter;
import com.valvodex.mod.alarm.AlarmScheduler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * All screen state lives in package-visible fields, so the nested static listener classes read and
 * write it directly through their entry reference instead of through accessors.
 */
public class ViewEntry extends android.support.v7.app.AppCompatActivity {

	private static final String TAG = "ViewEntry";

	// -------------- SP (shared preferences) -------------------------
  int tabPosition;
  /**
   * Display option chosen in dialog 92. Both list adapters receive it, and the value 1 makes the
   * entry grid a single column in refreshHistoryList.
   */
  int detailLevel;
  /**
   * Index into TransactionOperations.SORT_ORDERS. It orders both the grid's query and each
   * location's child query in refreshListData.
   */
  int sortOrder;
  /**
   * Passed to the ProductCodes URL builders, so the search links point at the chosen regional
   * site.
   */
  private int localeId;
  /**
   * Group for an item created here when markerType is negative. It is read from the
   * default_groupid preference, which falls back to 45.
   */
  private int defaultGroupId;
  /**
   * Picker index run by onResume when the screen opens with item id -1. importSharedIntent resets
   * it to 0 once it has created the item itself.
   */
  private int quickCreate;
  String markerLinkLabel;

	// -------------- Local data --------------------------------------
  long itemId;
  /**
   * Cursor behind the attachment gallery. loadAttachments closes and replaces it, onPickerResult
   * requeries it after an insert, and onDestroy closes it.
   */
  Cursor attachmentCursor;

  private SharedPreferences prefs;
  /**
   * One editor is reused for every preference write, and each write is followed by commit so the
   * value is stored at once.
   */
  SharedPreferences.Editor prefsEditor;

  DbAdapter db;
  CategoryNameLookup labelLookup;
  ItemQuery itemQuery;
  AttachmentDao attachDao;
  ChipIcons chipIcons;
  private TransactionOperations transactionOps;
  GoogleDriveApi googleDrive;
  CsvWriter csvWriter;

  String unknownLabel = "Unknown";
  String exportSubject;
  String exportText;
  String exportFileName;
  /**
   * Read by ViewEntryHandler for message 1. Text starting with Success counts as a written file;
   * any other text is shown to the user as a toast.
   */
  String exportResult;
  /**
   * Read by ViewEntryHandler for message 2. A value of 0 means the upload succeeded; otherwise it
   * is shown as failed out of exportTotal.
   */
  int exportStatus;
  int exportTotal;

  // EntryDetail: type is the icon marker, level the reminder type, extraId the reminder time.
  EntryDetail item;
  /**
   * The attachment acted on by the gallery context menu, the preview dialog and the delete
   * dialogs. onPickerResult also builds a new one here before inserting it.
   */
  Attachment attachment;
  /**
   * Entry picked from a list. Context actions 0 and 2 use its id, and deleteSelectedEntry removes
   * it.
   */
  EntryRecord selectedEntry;
  /**
   * Label choices reloaded on each resume. The tag, category and location dialogs reload them with
   * other arguments and mark the item's current values, and the choice listeners write the user's
   * picks into them.
   */
  ChoiceModel tagChoices;
  ChoiceModel categoryChoices;
  ChoiceModel locationChoices;

  /**
   * Created on the main thread with the activity, so messages posted by the thumbnail and export
   * threads are handled on the thread that may touch views.
   */
  final Handler handler = new ViewEntryHandler(this);

  // -------------- Picker-related data -----------------------------
  private long photoTimestamp;
  /**
   * Start time of a manual voice recording. It gives the file its yyMMdd_kkmmss name in the voice
   * folder.
   */
  private long voiceTimestamp;
  private String voiceFilePath;
  /**
   * Camera output path chosen before launch. A copy is committed to preferences, and
   * onPickerResult falls back to that copy when this field is null.
   */
  private String photoFilePath;
  /**
   * Multi-purpose result string: a browsed file path (type 5), a task or expense list id as text
   * (types 6 and 7), or a scanned code (requests 100 to 107).
   */
  String generalFile;
  /**
   * Product search result. onPickerResult reads index 0 as the mode (all or image), 1 title, 2
   * ASIN, 3 UPC, 4 ISBN, 5 EAN, 6 model, 8 picture path and 9 illustration.
   */
  private String[] productDetail;

  // -------------- Thumbs ------------------------------------------
  List<String> missingThumbs;

  // -------------- Task/Expn ---------------------------------------
  private int todoSortOrder;
  private int expnSortOrder;
  /**
   * Task lists listed by dialog 61. launchPicker case 6 closes and reopens it each time, so the
   * dialog shows current lists.
   */
  Cursor taskCursor;
  Cursor expenseCursor;

  /**
   * Launch extras applied only when this screen creates the item: tag link, category, location and
   * marker.
   */
  private long tagId;
  private long categoryId;
  private long locationId;
  /**
   * A value of 0 or more becomes the group id of a newly created item; a negative value makes it
   * use defaultGroupId instead.
   */
  private int markerType;

  // -------------- GUI ---------------------------------------------
	private static String[] tabTitles = {"Item detail" , "Locations" , "In/Out entries" };
	private static final int[] tabIds = {R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2};
	/**
	 * Number of pages and tab labels; tabTitles, tabIds and tabViews all share this length.
	 */
	static final int tabCount = tabIds.length;			// 3
	private TextView[] tabViews = new TextView[tabCount];

  /**
   * Number of description characters shown before it is cut with an ellipsis. A longer description
   * opens in full in dialog 19 when tapped.
   */
  private int descLength;
  private ImageView addAttachIcon;
  private Gallery attachGallery;
  private TextView bodyText;
  ImageView starIcon;
  private LinearLayout reminderLayout;
  private ImageView reminderIcon;
  private TextView reminderText;

  private TableLayout statTable;
  private LinearLayout productDescLayout;
  private TextView descText;
  private TableLayout descTable;
  private ImageView webLinkIcon;
  private ImageView scannerIcon;
  
  private ExpandableListView locationList;
  private TextView locationNoData;
  private TextView locationSummary;

  private GridView listGrid;
  private TextView listNoData;
  private TextView listSummary;

  // -------------- Multi Mode --------------------------------------
  private long[] noteIdArray;
  /**
   * Index of the shown item in noteIdArray. navigateEntry keeps it within 0 to length - 1.
   */
  private int notePosition;
  /**
   * True only when at least two ids arrived and the position lies inside the array. In that case
   * onCreate takes itemId from the array.
   */
  private boolean multiEntry;
  private ImageView prevButton;
  private ImageView nextButton;
  /**
   * Gallery position to reselect in loadAttachments. navigateEntry sets it to -1, so the next
   * item's gallery is not positioned by the previous item's index.
   */
  int currentPosition;


  // -------------- History -----------------------------------------
  private int totalCount = 0;
  /**
   * Totals summed by refreshListData over all locations. refreshDetailList shows them unchanged,
   * so it depends on refreshListData having run first.
   */
  private double totalQuantity = 0;

  private int defaultAction;			// 1: open the add-entry screen on resume
  int defaultLimit = 999;
  /**
   * Cursor behind the entry grid. The delete and share menu actions, sendExport and
   * buildExportText also read it, and refreshHistoryList replaces it.
   */
  Cursor historyCursor;
  ExpandableEntryAdapter locationAdapter;
  TrnxCursorAdapter historyAdapter;
  /**
   * Parallel to locationChildren: the child list at index i holds the entries of the location at
   * index i.
   */
  List<LocationSummary> locationItems;
  List<List<EntryRecord>> locationChildren;
  /**
   * Location of the entry picked in the grouped list. Context action 3 passes it to check-in/out.
   */
  long selectedLocationId;
  int historyMode = 1;
  /**
   * Export target set by sendExport: 0 SD card, 1 email, 2 Google Drive. ViewEntryHandler reads it
   * when the file is written.
   */
  int exportType = 1;

  // -------------- ToolBar --------------------------------------
  private LinearLayout tabBar;
  private TextView descView;
  ImageView thumbView;
  TextView attachTitleView;
  TextView attachContentView;
  LinearLayout locationPage;
  LinearLayout detailPage;
  LinearLayout listPage;
  
  // -------------- ViewPager ------------------------------------
  ViewPager viewPager;
  private EntryPagerAdapter pagerAdapter;

  Toolbar toolbar;

  private LayoutInflater inflater;
  
  // -------------- Others ---------------------------------------
  EditText priceEditText;
  EditText quantityEditText;
  EditText costEditText;
  EditText labelEditText;
  /**
   * Links built by showItemDescription, each a map with url, desc and target. A target of amazon
   * picks the Amazon icon in showWebSearch; any other value picks the Google icon.
   */
  List<HashMap<String, String>> webSearchLinks;  
  /**
   * Set by updateAttachmentView when the attachment's file or list was found and described.
   */
  boolean hasPreview;
  /**
   * Volatile because the thumbnail loop reads it on its own thread, while onPause and onResume
   * write it on the main thread.
   */
  volatile boolean paused;
  /**
   * Which label dialog (14, 15 or 16) asked for a new label. createNewLabelDialog picks its title
   * from it.
   */
  int pendingDialogType;
  /**
   * Chooses the kind of list dialog 63 creates: 0 for a task list, 1 for an expense list.
   */
  int listType;

  /**
   * Created on first use and kept, so later calls only move the picker to the item's date and show
   * it again.
   */
  DatePickerFragment datePicker;
  TimePickerFragment timePicker;
  
  ProgressDialog exportProgress;
  
  // -------------- Utils ----------------------------------------
  public void clearDialogs(){
    // Drops the cached managed dialogs so the next showDialog rebuilds them with new views. The
    // ids cleared are 0, 1, 92, 51 to 56, 61 to 63 and 14 to 21.
    removeDialog(0);
    removeDialog(1);
    removeDialog(92);

  	removeDialog(51);
  	removeDialog(52);
  	removeDialog(53);
  	removeDialog(54);
  	removeDialog(55);
  	removeDialog(56);
  	removeDialog(61);
  	removeDialog(62);
  	removeDialog(63);
  	removeDialog(14);
  	removeDialog(15);
  	removeDialog(16);
  	removeDialog(17);
  	removeDialog(18);
  	removeDialog(19);
  	removeDialog(20);
  	removeDialog(21);
  	// The date and time pickers are fragments rather than managed dialogs, so they are dismissed
  	// directly instead of removed.
  	if(datePicker != null) datePicker.dismiss();
  	if(timePicker != null) timePicker.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(MyApp.debug) Log.e(TAG, "onCreate");
    
    Intent intent = getIntent();
    String action = intent.getAction();
    // A share from another app (ACTION_SEND) creates a new item from its subject, text and any
    // image stream. Any other launch reads the item id and options from the extras.
    if (action != null && action.equals(Intent.ACTION_SEND)) {
      importSharedIntent(intent);

    }else{
      Bundle bundle = getIntent().getExtras();
      if(bundle != null){
        // Optional list of item ids that the prev and next buttons step through, starting at
        // mExtraNotePosition.
        noteIdArray = bundle.getLongArray("mExtraNoteIdArray");
        notePosition = bundle.getInt("mExtraNotePosition");
        // An mExtraId of -1 makes onResume run the quickCreate picker instead of loading an item.
        itemId = bundle.getLong("mExtraId");
        defaultAction = bundle.getInt("mExtraDefaultAction");
        quickCreate = bundle.getInt("mQuickCreate");

        // These four values are used only when this screen creates the item, in onPickerResult.
        tagId = bundle.getLong("mExtraTagId");
        locationId = bundle.getLong("mExtraLocId");
        categoryId = bundle.getLong("mExtraCatId");
        markerType = bundle.getInt("mExtraMarker");
      }
    }

    // Example: ids {7, 9, 12} with position 2 enable stepping; a single id, or position 3, does
    // not.
    if(noteIdArray != null && noteIdArray.length > 1 && notePosition >= 0 && notePosition <= noteIdArray.length-1){
      multiEntry = true;

    }else{
      multiEntry = false;
    }
    if(MyApp.debug) Log.e(TAG, "Extras: Id." + itemId + ", Type: " + quickCreate);

    inflater = LayoutInflater.from(this);
    // Every helper below shares this one DbAdapter. It is opened a few lines further down and
    // closed in onDestroy.
    db = new DbAdapter(this);
    itemQuery = new ItemQuery(this, db);
    transactionOps = new TransactionOperations(this, db);
    attachDao = new AttachmentDao(this, db);
    labelLookup = new CategoryNameLookup(this, db);
    chipIcons = new ChipIcons(this);
    googleDrive = new GoogleDriveApi(this);

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditor = prefs.edit(); 

    item = new EntryDetail();
    defaultGroupId = prefs.getInt("default_groupid", 45);

    // initViews inflates the pages and the tab bar, which the pager adapter, the listeners and the
    // lists below all need.
    initViews();
    if(multiEntry){
      // Replaces any mExtraId with the id at the starting position.
      itemId = noteIdArray[notePosition];
    }

    // The database must be open before refreshHistoryList queries the entries below.
    db.open();																// Open
    loadPreferences();

    // Created only after initViews has filled the page fields the adapter works with.
    pagerAdapter = new EntryPagerAdapter(this);
    viewPager.setAdapter(pagerAdapter);
    bindListeners();
    initLocationList();
    // Creates the grid's cursor now; refreshDetailList later requeries it on each resume.
    refreshHistoryList();
    // Restores the last shown tab. updateTabs then highlights it, saves it back and rebuilds the
    // menu for it.
    viewPager.setCurrentItem(tabPosition, true);
    updateTabs();

  }

  @Override
  protected void onResume() {
    super.onResume();
    if(MyApp.debug) Log.e(TAG, "onResume-start");
    // Clears the stop flag before preprocessThumbs may start a new thumbnail thread below.
    paused = false;
    googleDrive.resume();

    // Labels are reloaded on each resume so that names edited elsewhere appear. showItemStats
    // looks up the category and location names in these.
    tagChoices = labelLookup.loadChoices(0);
    categoryChoices = labelLookup.loadChoices(1);
    locationChoices = labelLookup.loadChoices(2);
    
    // An item id of -1 means a new item: the picker runs first and onPickerResult creates the item
    // from its result.
    if(itemId == -1){
      if(MyApp.debug) Log.e(TAG, "New item - launching option picker");
      launchPicker(quickCreate);
      
    }else{
      // Missing thumbnails are detected before the gallery is filled. Any that are found are made
      // on a background thread that reloads the gallery when it finishes.
      preprocessThumbs();
      refreshAll();
      // refreshListData computes the totals that refreshDetailList shows, so it must run first.
      refreshListData();
      refreshDetailList();
      refreshNavigation();
    }
    
    // A defaultAction of 1 opens check-in/out once for this item at its default location. It is
    // then cleared, so later resumes do not repeat it.
    if(defaultAction == 1){
      defaultAction = 0;
      EntryLauncher.openCheckInOut(this, itemId, item.locationId);
    }

  }

  @Override
  protected void onPause() {
    if(MyApp.debug) Log.e(TAG, "onPause");
    // A running thumbnail loop sees this flag and stops before its next file.
    paused = true;
    super.onPause();
  }
  

  @Override
  protected void onDestroy() {
    if(MyApp.debug) Log.e(TAG, "onDestroy");
    // The cursors are closed before their database.
    if(attachmentCursor != null) attachmentCursor.close();
    if(historyCursor != null) historyCursor.close();
    if(taskCursor != null) taskCursor.close();
    if(expenseCursor != null) expenseCursor.close();
    db.close();															// Close
    super.onDestroy();
  }


  /**
   * Reads display and sort settings. The tab position key is the same one updateTabs writes.
   */
  public void loadPreferences(){
    todoSortOrder = prefs.getInt("todo_sort_order", 0);
    expnSortOrder = prefs.getInt("expn_sort_order", 0);
    descLength = prefs.getInt("default_desc_length", 300);
    markerLinkLabel = prefs.getString("marker_link_to_label", "0");
    
    localeId = prefs.getInt("key_prod_db_locale", 0);
    tabPosition = prefs.getInt("key_viewentry_tab_pos", 0);
    detailLevel = prefs.getInt("key_viewentr_detail_level", 0);
    sortOrder = prefs.getInt("key_viewentr_sort_order", 0);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    if(MyApp.debug) Log.e(TAG, "onSaveInstanceState");
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if(MyApp.debug) Log.e(TAG, "onRestoreInstanceState");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    if(MyApp.debug) Log.e(TAG, "onConfigurationChanged");
    // Reached only when the activity handles the change itself. Cached dialogs are dropped so they
    // are rebuilt for the new configuration.
    super.onConfigurationChanged(newConfig);
    clearDialogs();
  }
  
  // ***************** Menu start ******************************************************
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    
    // Ids 0 to 3 match the cases in onOptionsItemSelected. Id 30 is the settings submenu, which
    // holds sort (31) and display (32).
    menu.add(0, 0, 1, R.string.share_edit).setIcon(R.drawable.ic_md_edit_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1, 1, "Add entry").setIcon(R.drawable.ic_md_add_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 2, 1, R.string.share_delete).setIcon(R.drawable.ic_md_delete_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0, 3, 1, R.string.share_send).setIcon(R.drawable.ic_md_share_l).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    SubMenu settings = menu.addSubMenu(0, 30, 99, R.string.share_scr_settings).setIcon(R.drawable.ic_md_scrset_l);
    settings.add(1, 32, 5, R.string.share_display_option);
    settings.add(1, 31, 6, R.string.share_sort_option);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The detail tab offers edit, while the entry tabs offer add entry and the settings submenu.
    // Delete and share stay visible on every tab.
    if(tabPosition == 0){
      menu.findItem(0).setVisible(true);
      menu.findItem(1).setVisible(false);
      menu.findItem(30).setVisible(false);

    }else{
      menu.findItem(0).setVisible(false);
      menu.findItem(1).setVisible(true);
      menu.findItem(30).setVisible(true);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    
    switch (item.getItemId()){
    case 0:
      EntryLauncher.openItemEdit(this, itemId, -1, -1L, -1L, -1L, -1);
      break;

    case 1:
      EntryLauncher.openCheckInOut(this, itemId, -1L);
      break;

    case 2:
      // On the detail tab, delete removes the whole item. On the entry tabs it removes all
      // entries, but only after checking that there are any.
      if(tabPosition == 0){
        showDialog(0);

      }else{
        if(historyCursor.getCount() == 0){
          Toast.makeText(this, "No entry found", Toast.LENGTH_SHORT).show();
        }else{
          showDialog(42);
        }
      }
      break;

    case 3:
      // On the entry tabs, share means exporting the entries through dialog 21; an empty list only
      // shows a toast.
      if(tabPosition == 0){
        // Dialog 20 is built by itemQuery.createShareDialog for this item.
        showDialog(20);

      }else{
        if(historyCursor.getCount() == 0){
          Toast.makeText(this, "No entry found", Toast.LENGTH_SHORT).show();
        }else{
          showDialog(21);
        }
      }
      break;

    case 31:
      showDialog(91);
      break;

    case 32:
      showDialog(92);
      break;
    
    }
    return true;
  }


  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Ids 0 to 3 come from the entry lists' context menu and 40 to 44 from the attachment
    // gallery's. selectedEntry or attachment must already be set by whatever built the menu.
    switch (item.getItemId()){
    case 0:
      EntryLauncher.editEntry(this, selectedEntry.id);
      break;
    case 1:
      showDialog(41);
      break;
    case 2:
      EntryLauncher.startDuplicate(this, selectedEntry.id);
      break;
    case 3:
      EntryLauncher.openCheckInOut(this, itemId, selectedLocationId);
      break;


    case 40:
      AttachmentHelper.openFile(this, attachment.path, attachment.type);
      break;
    case 41:
      showDialog(55);
      break;
    case 42:
      // Images and audio are offered link-only or full deletion
      if(attachment.type != 0 && attachment.type != 1 && attachment.type != 3 && attachment.type != 4){
        showDialog(53);
      }else{
        showDialog(54);
      }
      break;
    case 43:
      EmailSender shareHelper = new EmailSender(this);
      // Types other than 0 and 1 go through send as one file; images go through sendFiles with a
      // one-element list.
      if(attachment.type != 0 && attachment.type != 1){
        shareHelper.send("", "", new File(attachment.path));

      }else{
        List<String> fileList = new ArrayList<String>();
        fileList.add(attachment.path);
        shareHelper.sendFiles("", "", fileList);
      }
      break;
    case 44:
      File file = new File(attachment.path);
      // Rebuilds one thumbnail. Thumbs are named itemId_fileName in the thumb folder, for example
      // item 12 with /x/a.jpg gives 12_a.jpg. The thumb is deleted, the gallery reloaded, and a
      // thread started for this one file if the source still exists.
      File thumbFile = new File(MyApp.thumbDir, itemId + "_" + file.getName());
      boolean deleted = FileUtils.delete(thumbFile);
      loadAttachments();
      if(MyApp.debug) Log.e(TAG, "re-generating thumb: " + attachment.path 
          + ", " + thumbFile.isFile() + ", " + deleted);

      //Re-populate
      if(file.isFile() && !thumbFile.isFile()){
        missingThumbs = new ArrayList<String>();
        missingThumbs.add(attachment.path);
        new ViewEntryThumbnailThread(this).start();
      }
      break;
    }
    return true;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if(MyApp.debug) Log.e(TAG, "onActivityResult: requestCode:" + requestCode + ", resultCode: " + resultCode);
    // A cancel or failure for a new item closes the screen, since no item exists yet to show.
    if (resultCode != RESULT_OK){ 
      if (itemId == -1){finish();}
      return;
    }
    Uri uri;
    String uriString;

    switch(requestCode){
    case 0:
      // Camera: the photo path was chosen before launch, so nothing is read from the result
      // intent.
      onPickerResult(null, requestCode);
      break;

    case 1:
    case 2:
    case 3:
    case 4:
      // Gallery, video, voice and audio pickers return a content or file uri as the intent data.
      // Each missing piece gets its own error toast and stops processing.
      if (intent == null){
        Toast.makeText(this, "Error 200" + "\nIntent not received", Toast.LENGTH_LONG).show();
        return;
      }
      uri = intent.getData();
      if (uri == null) {
        Toast.makeText(this, "Error 201" + "\nContent uri not received", Toast.LENGTH_LONG).show();
        return;
      }
      
      uriString = uri.toString();
      if(uriString == null || uriString.length() == 0){
        Toast.makeText(this, "Error 202" + "\nContent uri not received", Toast.LENGTH_LONG).show();
        return;
      }
      onPickerResult(uri, requestCode);
      break;

    case 5:
      Bundle extras = intent.getExtras();
      if(extras != null){
        // The file browser returns its chosen path in the mExtrageneralFile extra, which
        // onPickerResult case 5 checks on disk.
        generalFile = extras.getString("mExtrageneralFile");
      }else{
        Toast.makeText(this, "Error 204" + "\nIntent,extra not received", Toast.LENGTH_LONG).show();
      }
      onPickerResult(null, requestCode);
      break;

    case 9:
      Bundle productExtras = intent.getExtras();
      if(productExtras != null){
        // The product search returns its detail array, which onPickerResult case 9 reads by index.
        productDetail = productExtras.getStringArray("mExtraProductDetail");
      }else{
        Toast.makeText(this, "Error 806" + "\nIntent,extra not received", Toast.LENGTH_LONG).show();
      }
      onPickerResult(null, requestCode);
      break;

    case 12:
    case 13:
      Bundle itemExtras = intent.getExtras();
      if(itemExtras != null){
        // The item creation screen returns the new item's id. onResume, which runs after this,
        // then loads that item instead of starting a picker.
        itemId = itemExtras.getLong("mExtraId");
      }else{
        Toast.makeText(this, "Error 203" + "\nIntent,extra not received", Toast.LENGTH_LONG).show();
      }
      break;

    case 100:
    case 101:
    case 102:
    case 103:
    case 104:
    case 105:
    case 106:
    case 107:
      if (intent == null){
        Toast.makeText(this, "Error 802" + "\nIntent not received", Toast.LENGTH_LONG).show();
        return;
      }
      // The scanned text travels in generalFile. The request code, 100 plus the chosen field,
      // tells onPickerResult which barcode column to fill.
      String scanResult = intent.getStringExtra("SCAN_RESULT");
      generalFile = scanResult;
      onPickerResult(null, requestCode);
      break;
      
    }
    
  
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    if(MyApp.debug) Log.e(TAG, "onCreateDialog");
    // The managed-dialog mechanism calls this once per id and caches the result until
    // removeDialog. Dialogs with changing content are therefore removed before showDialog or
    // refilled in onPrepareDialog. An id without a case returns null.
    Dialog dialog = null;

    switch(id) {
    case 0:
      dialog = createDeleteItemConfirmDialog();
      break;
    case 1:
      dialog = createIconDialog();
      break;
    case 14:
      dialog = createCategoryDialog();
      break;
    case 15:
      dialog = createTagDialog();
      break;
    case 16:
      dialog = createLocationDialog();
      break;
    case 17:
      dialog = createNewLabelDialog();
      break;
    case 18:
      dialog = createPriceQtyDialog();
      break;
    case 19:
      dialog = createProductDescDialog();
      break;
    case 20:
      dialog = createLocationDetailDialog();
      break;
    case 21:
      dialog = createExportDialog();
      break;
    case 41:
      dialog = createDeleteEntryDialog();
      break;
    case 42:
      dialog = createDeleteAllEntriesDialog();
      break;

    //Attachments
    case 51:
      dialog = createAttachmentDialog();
      break;
    case 52:
      dialog = createBarcodeDialog();
      break;
    case 53:
      dialog = createDeleteAttachDialog();
      break;
    case 54:
      dialog = createDeleteConfirmDialog();
      break;
    case 55:
      dialog = createAttachPreviewDialog();
      break;
    case 56:
      dialog = createFileNotFoundDialog();
      break;

    //Task/expense managements.
    case 61:
    	dialog = createTaskDialog();
      break;
    case 62:
    	dialog = createExpenseDialog();
      break;
    case 63:
      dialog = createNewListDialog();
      break;

    case 91:
      dialog = createSortOptionDialog();
      break;
    case 92:
      dialog = createDisplayOptionDialog();
      break;
    }
    return dialog;
  }

  
  @Override
  protected void onPrepareDialog (int id, Dialog dialog){
    if(MyApp.debug) Log.e(TAG, "onPrepareDialog");
    switch(id) {
    case 18:
      // A zero value shows an empty field instead of 0; for example a price of 0.0 shows blank,
      // while 4.5 shows 4.5.
      String price = item.price1 == 0 ? "":"" + item.price1;
      String quantity = item.quantity == 0 ? "":"" + item.quantity;
      String cost = item.price2 == 0 ? "":"" + item.price2;

      priceEditText.setText(price);
      quantityEditText.setText(quantity);
      costEditText.setText(cost);
      break;

    case 19:
      // The cached dialog keeps its views, so it is refilled with the current full description
      // each time it is shown.
      descView.setText(item.productDesc);
      break;

    case 55:
      // The preview dialog is reused, so its views are refilled for the current attachment on each
      // show.
      updateAttachmentView();
      break;

    case 56:
      StringBuilder title = new StringBuilder();
      title.append("File: ").append(attachment.path).append("\n\n")
      .append(getString(R.string.noteedit_no_attachment));

		  String message = getString(R.string.noteedit_no_attachment);
      ((AlertDialog) dialog).setTitle(R.string.noteedit_file_not_found);
      ((AlertDialog) dialog).setMessage(message);
      break;
    }
  }


  public void showDatePicker(){
    // The fragment is built once with fixed initial values; each call then moves it to the item's
    // creation date before showing.
    if (datePicker == null){
      datePicker = DatePickerFragment.newInstance(new ItemDateSetListener(this), 1999, 2, 28, true);
      datePicker.setOptions(true, false, true);
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(item.created);
    datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    datePicker.show(getFragmentManager(), "mDatePickerDialog");
  }

  public void showTimePicker(){
    if (timePicker == null){
      // The 24-hour flag follows MyApp.timeFormat == 1. The shown time is the item's creation
      // time, set just below.
      timePicker = TimePickerFragment.newInstance(new ItemTimeSetListener(this), 11, 59, MyApp.timeFormat == 1, true);
      timePicker.setOptions(true, false, true);
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(item.created);
    timePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    timePicker.show(getFragmentManager(),"mTimePickerDialog");
  }

  public AlertDialog createDisplayOptionDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_display_option)
    .setSingleChoiceItems(TransactionOperations.NOTE_OPTIONS, detailLevel, new DetailLevelDialogListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();

    return dialog;
  }

  public AlertDialog createSortOptionDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_sort_option)
    .setSingleChoiceItems(TransactionOperations.SORT_LABELS, sortOrder, new SortOrderDialogListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }

  public Dialog createExportDialog(){
    // The option order matches sendExport's cases: 0 SD card, 1 email, 2 Google Drive.
    Dialog dialog = ShareDialogs.createShareDialog(this, 
        new DialogOption[]{
        new DialogOption("SD card", R.drawable.ic_menuc_folder),
        new DialogOption("Email. CSV", R.drawable.ic_launcher_email),
        new DialogOption("Google Drive. Spreadsheet", R.drawable.logo_gdrive)});
    return dialog;
  }

  public AlertDialog createDeleteEntryDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_delete)
    .setMessage("This entry will be deleted.")
    .setPositiveButton(R.string.share_ok, new ViewEntryDeleteEntryListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createDeleteAllEntriesDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_delete)
    .setMessage("All entries in this inventory item will be deleted.")
    .setPositiveButton(R.string.share_ok, new ViewEntryDeleteAllListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public Dialog createLocationDetailDialog(){
    // The content comes from itemQuery for the current itemId and is cached under id 20 until
    // clearDialogs removes it.
    Dialog dialog = itemQuery.createShareDialog(itemId);
    return dialog;	
  }

  public AlertDialog createProductDescDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.diag_tv, null);
    // Kept in a field so that onPrepareDialog can refill it with the current description on each
    // show.
    descView = (TextView) diagView.findViewById(R.id.tv_01);

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle("Product description")
    .setView(diagView)
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }

  public AlertDialog createNewLabelDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.diag_et1, null);
    labelEditText = (EditText) diagView.findViewById(R.id.et_01);

    String title = "New tag";
    // Dialog 14 titles it for a category and 16 for a location; 15 or any other value keeps the
    // tag title.
    if(pendingDialogType == 14){
      title = "New category";
    }else if(pendingDialogType == 16){
      title = "New location";
    }

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(title)
    .setView(diagView)
    .setPositiveButton(R.string.share_save, new NewLabelSaveListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createTagDialog(){
    // Tag choices are loaded fresh and the item's current tags checked. TagChoiceListener then
    // edits these flags by row, and TagSaveListener reads them.
    tagChoices = labelLookup.loadChoices(0, -1);
    List<Long> checked = itemQuery.getTagIds(item.id);
    tagChoices.setChecked(checked);
    
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_tag)
    .setMultiChoiceItems(tagChoices.getLabels(), tagChoices.getCheckedStates(), new TagChoiceListener(this))
    .setPositiveButton(R.string.share_save, new TagSaveListener(this))
    .setNeutralButton(R.string.share_add, new LabelAddListener(this, 15))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }
  
  public AlertDialog createCategoryDialog(){
    categoryChoices = labelLookup.loadChoices(1, 0);
    // Selects the item's current category so the single-choice list opens on it.
    categoryChoices.select(item.categoryId);

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_category)
    .setSingleChoiceItems(categoryChoices.getLabels(), categoryChoices.selectedIndex, new CategoryChoiceListener(this))
    .setPositiveButton(R.string.share_save, new CategorySaveListener(this))
    .setNeutralButton(R.string.share_add, new LabelAddListener(this, 14))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }
  
  public AlertDialog createLocationDialog(){
    locationChoices = labelLookup.loadChoices(2, 0);
    // Selects the item's default location so the single-choice list opens on it.
    locationChoices.select(item.locationId);
    
    if(MyApp.debug) Log.e(TAG, "CreateDialog: " + locationChoices.getSelectedId() + ", " + locationChoices.selectedIndex);
    
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_location)
    .setSingleChoiceItems(locationChoices.getLabels(), locationChoices.selectedIndex, new LocationChoiceListener(this))
    .setPositiveButton(R.string.share_save, new LocationSaveListener(this))
    .setNeutralButton(R.string.share_add, new LabelAddListener(this, 16))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createPriceQtyDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.diag_prc_qty, null);
    priceEditText = (EditText) diagView.findViewById(R.id.et_01);
    quantityEditText = (EditText) diagView.findViewById(R.id.et_02);
    costEditText = (EditText) diagView.findViewById(R.id.et_03);
    ImageView addImg = (ImageView) diagView.findViewById(R.id.iv_02);
    ImageView subImg = (ImageView) diagView.findViewById(R.id.iv_03);
    
    quantityEditText.setEnabled(false);
    addImg.setOnClickListener(new QuantityIncreaseListener(this));
    subImg.setOnClickListener(new QuantityDecreaseListener(this));
    
    // The plus and minus buttons keep their listeners but stay hidden and the quantity field stays
    // disabled, so only the two prices can be changed.
    quantityEditText.setEnabled(false);
    addImg.setVisibility(View.GONE);
    subImg.setVisibility(View.GONE);

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle("Price and Quantity")
    .setView(diagView)
    .setPositiveButton(R.string.share_save, new PriceQtySaveListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }
  
  public void adjustQuantity(int addOrSub){
    // Parses the current text with IdFormatter.toInt and adds the step; for example "4" with -1
    // becomes "3".
    int qty = IdFormatter.toInt(quantityEditText.getText().toString()) + addOrSub;
    quantityEditText.setText("" + qty);
  }

  public void showWebSearch(){
    // One row is added per link in webSearchLinks order, so the clicked index maps straight back
    // to the same link's url.
    int count = webSearchLinks.size();
    DialogOption[] options = new DialogOption[count];
    for(int i = 0; i < count; i++){
      String title = webSearchLinks.get(i).get("desc");
      int icon = webSearchLinks.get(i).get("target").equals("amazon") ? R.drawable.ic_launcher_amazon2
          : R.drawable.ic_launcher_google;
      options[i] = new DialogOption(title, icon);
    }
    
    com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter adapter = new com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter(this);
    for (DialogOption o : options) {
      adapter.add(new com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem.Builder(this)
          .content(o.title)
          .icon(o.iconRes).build());
    }
    
    new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
    .title("Web search")
    .adapter(adapter, new WebSearchClickListener(this))
    .show();
  }
  
  public AlertDialog createIconDialog(){
  	// Offers every icon with item.type preselected, and passes chipIcons.availableIcons as the
  	// picker's locked list.
  	int[] iconArray = ChipIcons.icons;
  	String[] labelArray = ChipIcons.iconNames;
  	List<Integer> lockedIcons = chipIcons.availableIcons;
  	int currentIcon = item.type;
  	
  	return new IconPickerDialog(this, "Icon markers",
  			iconArray, labelArray, lockedIcons, currentIcon,
  			new IconMarkerSelectListener(this));
  }

  public AlertDialog createTaskDialog(){
    // Lists the taskCursor rows by their text01 column. launchPicker case 6 reopens the cursor and
    // removes this dialog before showing it, so the list is current.
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_task)
    .setCursor(taskCursor, new TaskPickListener(this), "text01")
    .setPositiveButton(R.string.share_add, new TaskListAddListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }
  
  public AlertDialog createExpenseDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_expense)
    .setCursor(expenseCursor, new ExpensePickListener(this), "text01")
    .setPositiveButton(R.string.share_add, new ExpenseListAddListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }

  public AlertDialog createNewListDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.diag_et1, null);
    // The field is handed straight to the save listener rather than kept in a field of the
    // activity.
    EditText et = (EditText) diagView.findViewById(R.id.et_01);
    String title = listType == 0 ? "New task list" : "New expense list";

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(title)
    .setView(diagView)
    .setPositiveButton(R.string.share_save, new NewListSaveListener(this, et))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }
  
  public Dialog createAttachmentDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.dia_icon_gv, null);
    GridView gv = (GridView) diagView.findViewById(R.id.gv_01);
    // The grid position of the tapped type goes straight to launchPicker, so TYPE_ICONS order is
    // the order of launchPicker's cases.
    gv.setAdapter(new IconGridAdapter(this
        , AttachmentDao.TYPE_ICONS
        , AttachmentDao.TYPE_LABELS
        , -1));

    gv.setOnItemClickListener(new AttachmentTypeClickListener(this));

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_attachment)
    .setView(diagView)
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }
  
  public Dialog createBarcodeDialog(){
    // Label index plus 100 becomes the scan request code. In onPickerResult it indexes
    // BARCODE_COLUMNS and BARCODE_LABELS.
    String[] labels = new String[]{
        "Custom barcode", "UPC", "ISBN", "EAN, ISBN13", "Model No.", "Serial No.", "Title", "Note"};
  
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle("Scan barcode for ...")
    .setItems(labels, new BarcodeTargetClickListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;
  }

  public AlertDialog createFileNotFoundDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.noteedit_file_not_found)
    .setMessage(R.string.noteedit_no_attachment)
    .setNeutralButton(R.string.share_delete, new FileNotFoundDeleteListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createDeleteConfirmDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_delete)
    .setMessage(R.string.share_m_dia_item_will_delete)
    .setPositiveButton(R.string.share_ok, new AttachmentDeleteConfirmListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createDeleteAttachDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_delete)
    .setMessage(R.string.share_m_dia_attach_del_msg)
    .setPositiveButton(R.string.share_delete_link, new AttachmentDeleteLinkListener(this))
    .setNeutralButton(R.string.share_delete_all, new AttachmentDeleteAllListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public AlertDialog createAttachPreviewDialog(){
    View diagView = LayoutInflater.from(this).inflate(R.layout.shr_dia_attach_preview, null);
    // The three views are kept in fields because updateAttachmentView refills them on each show of
    // dialog 55.
    thumbView = (ImageView) diagView.findViewById(R.id.iv_thumbnail);
    attachTitleView = (TextView) diagView.findViewById(R.id.tv_title);
    attachContentView = (TextView) diagView.findViewById(R.id.tv_content);

    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_m_item_detail)
    .setView(diagView)
    .setPositiveButton(R.string.share_view, new AttachmentViewListener(this))
    .setNeutralButton(R.string.share_delete, new AttachmentPreviewDeleteListener(this))
    .setNegativeButton(R.string.share_close, null)
    .create();
    return dialog;	
  }

  public AlertDialog createDeleteItemConfirmDialog(){
    AlertDialog dialog = new AlertDialog.Builder(this)
    .setTitle(R.string.share_delete)
    .setMessage(R.string.share_m_dia_item_will_delete)
    .setPositiveButton(R.string.share_ok, new ItemDeleteConfirmListener(this))
    .setNegativeButton(R.string.share_cancel, null)
    .create();
    return dialog;
  }

  public void updateAttachmentView(){
    // Builds an HTML summary by attachment type: 0 and 1 images with pixel size, 2 to 4 media with
    // duration, 5 general files, 6 and 7 task and expense lists rendered by their DAOs. A missing
    // path or file gives a not-found note, and hasPreview stays false.
    hasPreview = false;
    StringBuilder result = new StringBuilder();
    String title = attachment.title;
    switch(attachment.type){
    case 0:
    case 1:
      if(attachment.path != null && attachment.path.length() > 0){
        File file = new File(attachment.path);
        if(file.isFile()){
          int[] wh = AttachmentHelper.getImageSize(file);
          String imageSize = wh[0] + " x " + wh[1];
          String time = DateTimeUtils.format(this, file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, "E", "h:mm", true, false, true);
          String fileSize = FormatUtils.formatFileSize(file.length());
          result.append("<font color='#bbbbbb'>").append(getString(R.string.share_image_size))
          .append(": </font>").append(imageSize).append("<br>")
          .append("<font color='#bbbbbb'>").append(getString(R.string.share_size)).append(": </font>")
          .append(fileSize).append("<br>").append("<font color='#bbbbbb'>")
          .append(getString(R.string.share_time)).append(": </font>").append(time)
          .append("<br>").append("<font color='#bbbbbb'>")
          .append(getString(R.string.share_file)).append(": </font><br>").append(attachment.fileName);
          hasPreview = true;

        }else{
          result.append("<font color='#bbbbbb'>")
          .append(getString(R.string.share_file)).append(": </font><br>").append(attachment.fileName).append("<br><br>")
          .append(getString(R.string.noteedit_no_attachment));
        }

      }
      else{
        result = new StringBuilder();
        result.append(getString(R.string.share_file)).append(": ").append(attachment.fileName).append("<br><br>")
        .append(getString(R.string.noteedit_no_attachment));
      }
      break;

    case 2:
    case 3:
    case 4:
      if(attachment.path != null && attachment.path.length() > 0){
        File file = new File(attachment.path);
        if(file.isFile()){
          int duration = AttachmentHelper.getDuration(attachment.path);
          String time = DateTimeUtils.format(this, file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, "E", "h:mm", true, false, true);
          String durationText = FormatUtils.formatDuration(duration);
          String fileSize = FormatUtils.formatFileSize(file.length());
          hasPreview = true;
          result.append("<font color='#bbbbbb'>").append(getString(R.string.share_size)).append(": </font>")
          .append(fileSize).append("<br>") 
          .append("<font color='#bbbbbb'>").append(getString(R.string.noteedit_duration))
          .append(": </font>").append(durationText).append("<br>") 
          .append("<font color='#bbbbbb'>").append(getString(R.string.share_time)).append(": </font>")
          .append(time).append("<br>") 
          .append("<font color='#bbbbbb'>").append(getString(R.string.share_file)).append(": </font><br>")
          .append(attachment.fileName);

        }else{
          result.append("<font color='#bbbbbb'>").append(getString(R.string.share_file)).append(": </font><br>")
          .append(attachment.fileName).append("<br><br>")
          .append(getString(R.string.noteedit_no_attachment));
        }

      }
      else{
        result.append(getString(R.string.share_file)).append(": ").append(attachment.fileName).append("<br><br>")
        .append(getString(R.string.noteedit_no_attachment));
      }

      break;

    case 5:
      if(attachment.path != null && attachment.path.length() > 0){
        File file = new File(attachment.path);
        if(file.isFile()){
          String name = attachment.path;
          // For general files the title becomes the last path segment; for example
          // /sdcard/docs/a.pdf gives a.pdf.
          int index = name.lastIndexOf("/");
          title = attachment.path.substring(index + 1);

          String time = DateTimeUtils.format(this, file.lastModified(), MyApp.dateFormat, MyApp.timeFormat, "E", "h:mm", true, false, true);
          String fileSize = FormatUtils.formatFileSize(file.length());
          hasPreview = true;
          result.append("<font color='#bbbbbb'>").append(getString(R.string.share_size)).append(": </font>")
          .append(fileSize).append("<br>")
          .append("<font color='#bbbbbb'>").append(getString(R.string.share_time)).append(": </font>")
          .append(time).append("<br>")
          .append("<font color='#bbbbbb'>").append(getString(R.string.share_file)).append(": </font><br>")
          .append(attachment.fileName);

        }else{
          result.append("<font color='#bbbbbb'>").append(getString(R.string.share_file)).append(": </font><br>")
          .append(attachment.fileName).append("<br><br>")
          .append(getString(R.string.noteedit_no_attachment));
        }

      }
      else{
        result.append(getString(R.string.share_file)).append(": ").append(attachment.fileName).append("<br><br>")
        .append(getString(R.string.noteedit_no_attachment));
      }
      break;

    case 6:
      title = getString(R.string.share_tasks);
      if(attachment.path != null && attachment.path.length() > 0){
        // For task lists the path holds the list id as text, as stored by TaskPickListener or
        // NewListSaveListener.
        long listId = Long.parseLong(attachment.path);
        String html = new TaskListDao(this, db).toHtml(0, listId);
        if(html != null){
          result.append(html);
          hasPreview = true;

        }else{
          result.append(getString(R.string.noteedit_todo_list)).append("<br><br>")
          .append(getString(R.string.noteedit_no_attachment));
        }

      }else{
        result.append(getString(R.string.noteedit_todo_list)).append("<br><br>")
        .append(getString(R.string.noteedit_no_attachment));
      }

      break;

    case 7:
      title = getString(R.string.share_expenses);
      if(attachment.path != null && attachment.path.length() > 0){
        // For expense lists the path likewise holds the expense list id as text.
        long expnId = Long.parseLong(attachment.path);
        String html = new ExpenseListDao(this, db).toHtml(0, expnId);
        if(html != null){
          result.append(html);
          hasPreview = true;

        }else{
          result.append(getString(R.string.share_m_expn_title)).append("<br><br>")
          .append(getString(R.string.noteedit_no_attachment));
        }

      }else{
        result.append(getString(R.string.share_m_expn_title)).append("<br><br>")
        .append(getString(R.string.noteedit_no_attachment));
      }

      break;
    }

    thumbView.setImageResource(AttachmentDao.TYPE_ICONS[attachment.type]);
    attachTitleView.setText(title);
    // Html.fromHtml applies the grey label colour and line breaks built above.
    attachContentView.setText(Html.fromHtml(result.toString()));
  }
  
  // ********************************* user definition ******************************************
  public void initViews(){
    setContentView(R.layout.view_entry);
    initToolbar();
    
    viewPager = (ViewPager) findViewById(R.id.vp_01);
    // The three pages are inflated without a parent so they can be handed to the pager rather than
    // added to this layout.
    LayoutInflater infalInflater = (LayoutInflater) this
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    prevButton = (ImageView) findViewById(R.id.iv_prev);
    nextButton = (ImageView) findViewById(R.id.iv_next);

    detailPage = (LinearLayout) infalInflater.inflate(R.layout.view_entry_inc_detail, null, false);
    addAttachIcon = (ImageView) detailPage.findViewById(R.id.iv_add_attach);
    attachGallery = (Gallery) detailPage.findViewById(R.id.ga_01);
    attachGallery.setAnimationDuration(2000);
    bodyText = (TextView) detailPage.findViewById(R.id.tv_body01);
    starIcon = (ImageView) detailPage.findViewById(R.id.iv_star);
    reminderLayout = (LinearLayout) detailPage.findViewById(R.id.ll_reminder);
    reminderIcon = (ImageView) detailPage.findViewById(R.id.iv_reminder);
    reminderText = (TextView) detailPage.findViewById(R.id.tv_reminder);
    statTable = (TableLayout) detailPage.findViewById(R.id.tbl_stat);
    productDescLayout = (LinearLayout) detailPage.findViewById(R.id.ll_prod_desc);
    descText = (TextView) detailPage.findViewById(R.id.tv_desc);
    descTable = (TableLayout) detailPage.findViewById(R.id.tbl_desc);
    scannerIcon = (ImageView) detailPage.findViewById(R.id.iv_scanner);
    webLinkIcon = (ImageView) detailPage.findViewById(R.id.iv_weblink);

    locationPage = (LinearLayout) infalInflater.inflate(R.layout.view_entry_inc_loc, null, false);
    locationNoData = (TextView) locationPage.findViewById(R.id.tv_nodata);   
    locationList = (ExpandableListView) locationPage.findViewById(R.id.elv_01);
    locationSummary = (TextView) locationPage.findViewById(R.id.tv_summary);   

    listPage = (LinearLayout) infalInflater.inflate(R.layout.view_entry_inc_list, null, false);
    listNoData = (TextView) listPage.findViewById(R.id.tv_nodata);   
    listGrid = (GridView) listPage.findViewById(R.id.gv_01);
    listSummary = (TextView) listPage.findViewById(R.id.tv_summary);   

    //Header
    tabBar = (LinearLayout) findViewById(R.id.ll_03);
    // Each tab label gets its title and a listener that moves the pager to that tab's index.
    for(int i = 0; i < tabCount; i++) {
      tabViews[i] = (TextView) tabBar.findViewById(tabIds[i]);
      tabViews[i].setText(tabTitles[i]);
      tabViews[i].setOnClickListener(new TabClickListener(this, i));
    }
    
    //Prev/Next button
    prevButton.setOnClickListener(new PrevClickListener(this));
    nextButton.setOnClickListener(new NextClickListener(this));
    
  }

  
  public void initToolbar(){
    /* ToolbarSetting */
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar ab = getSupportActionBar();
    ab.setDisplayHomeAsUpEnabled(false); 

    setTitle("");
    // The pattern bitmap is wrapped in a drawable that repeats in both directions, so it tiles
    // across the whole action bar.
    Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.grey_background_pattern_tile_dark);
    BitmapDrawable background = new BitmapDrawable(getResources(), backgroundImage);
    background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    ab.setBackgroundDrawable(background);
  }


  private void bindListeners(){
    // The star opens the icon marker dialog (1), and the add icon opens the attachment type grid
    // (51).
    starIcon.setOnClickListener(new DialogButtonListener(this, 1));
   	reminderLayout.setOnClickListener(new ReminderClickListener(this));
   	addAttachIcon.setOnClickListener(new DialogButtonListener(this, 51));
    attachGallery.setOnItemClickListener(new AttachmentClickListener(this));
    attachGallery.setOnCreateContextMenuListener(new AttachmentContextMenuListener(this));
    webLinkIcon.setOnClickListener(new ViewEntryWebLinkClickListener(this));
    scannerIcon.setOnClickListener(new ViewEntryScanClickListener(this));
  }

  
  // -------------------- Listeners ----------------------
  final void initLocationList(){
  	// The adapter starts with empty lists; refreshListData later hands it filled lists through
  	// refreshData.
  	locationItems = new ArrayList<LocationSummary>();
  	locationChildren = new ArrayList<List<EntryRecord>>();
    locationAdapter = new ExpandableEntryAdapter(this, locationItems, locationChildren, detailLevel);
    locationList.setAdapter(locationAdapter);

    locationList.setOnChildClickListener(new ExpandableChildClickListener(this));
    locationList.setOnCreateContextMenuListener(new ExpandableContextMenuListener(this));
  }
  
  /*
   * Note: Currently Listview data is decopuled. (Grid and Listview has separate cursor).
   */
  final void refreshHistoryList(){
    // The old cursor is closed before the new query replaces it, so moving between items does not
    // leave one open per item.
    if(historyCursor != null){ 
      historyCursor.close(); 
    }
    
    // Queries the entries of the current itemId in the chosen sort. A new adapter is built because
    // the cursor object changes.
    historyCursor = transactionOps.queryEntriesByItem(null, itemId, TransactionOperations.SORT_ORDERS[sortOrder]);
    historyAdapter = new TrnxCursorAdapter(this, R.layout.list_tranx_detail1, historyCursor, db, 1, detailLevel);
    listGrid.setAdapter(historyAdapter);

    listGrid.setOnItemClickListener(new HistoryItemClickListener(this));
    listGrid.setOnCreateContextMenuListener(new HistoryContextMenuListener(this));

    // Detail level 1 shows a single column. Other levels auto-fit columns of about 270 dp; for
    // example at density 2.0 they are 540 px wide.
    if(detailLevel == 1){
      listGrid.setNumColumns(1);
    }
    else{
      listGrid.setNumColumns(GridView.AUTO_FIT);
      listGrid.setColumnWidth((int)(270.0F * MyApp.density));      
    }

  }

  // -------------------- View manipulation ----------------
  public void showItemStats(){
    // Both labels are blank until onResume has loaded the choices.
    String category = (categoryChoices != null) ? categoryChoices.getLabel(item.categoryId):"";
    String location = (locationChoices != null) ? locationChoices.getLabel(item.locationId):"";
    String tags = itemQuery.getTagNames(itemId);
    String createDate = DateTimeUtils.format(this, item.created, MyApp.dateFormat, MyApp.timeFormat, "EEE", "h:mm", true, true, true);
    String price = MyApp.currencySymbol + IdFormatter.numberFormat.format(item.price1);
    String cost = MyApp.currencySymbol + IdFormatter.numberFormat.format(item.price2);
    String quantity = IdFormatter.numberFormat.format(item.quantity);
    String minQty = IdFormatter.numberFormat.format(item.minQty);
    
    // Rebuilds the table from scratch. Tappable rows open the dialog that edits them (14 category,
    // 16 location, 15 tags, 18 prices, 30 created), while Min.Qty and custom fields are
    // display-only.
    statTable.removeAllViews();
    addDetailRow(statTable, "Category", category, 14);
    addDetailRow(statTable, "Default location", location, 16);
    addDetailRow(statTable, "Tags", tags, 15);
    addDetailRow(statTable, "Price 1", price, 18);
    addDetailRow(statTable, "Quantity", quantity, 18);
    addDetailRow(statTable, "Price 2", cost, 18);
    addDetailRow(statTable, "Min.Qty", minQty, -1);
    // Custom fields 5 and 6 appear here, and fields 0 to 4 in the description table. Each shows
    // only when enabled and non-empty.
    for(int i = 5; i < 7; i++){
  		if(MyApp.selectedFlags[i] == false) continue;
  		if(item.customFields[i] == null || item.customFields[i].length() <= 0) continue;
  		addDetailRow(statTable, MyApp.optionNames[i], item.customFields[i], -1);
  	}
    addDetailRow(statTable, "Created", createDate, 30);
  }
  
  public void showItemDescription(){
    StringBuilder sb = new StringBuilder();
    if(item.productTitle != null && item.productTitle.length() > 0) sb.append(item.productTitle + "\n\n");
    if(item.productDesc != null && item.productDesc.length() > 0){
      // Example: with descLength 300, a 450-character description shows its first 300 characters
      // plus "..." and becomes tappable to open the full text.
      if(item.productDesc.length() < descLength){
        sb.append(item.productDesc + "\n");
      }else{
        sb.append(item.productDesc.substring(0, descLength) + "...\n");
      }
    }
    // Counts every row added to the description section; the section is hidden only when none were
    // added.
    int cnt = 0;
    if(sb.length() > 0){
      descText.setVisibility(View.VISIBLE);
      descText.setText(sb.toString());
      if(item.productDesc == null || item.productDesc.length() < descLength){
        descText.setOnClickListener(null);
      }else{
        descText.setOnClickListener(new ViewEntryDescClickListener(this));
      }
      cnt++;
    }else{
      descText.setVisibility(View.GONE);
    }
    
    ProductCodes barcodeTools = new ProductCodes();
    webSearchLinks = new ArrayList<HashMap<String, String>>();
    descTable.removeAllViews();
    if(item.customCode != null && item.customCode.length() > 0){
    	cnt++;
      addDetailRow(descTable, "Custom Barcode", item.customCode, -1);
    }
    if(item.asin != null && item.asin.length() > 0){
    	cnt++;
      addDetailRow(descTable, "Amazon ASIN", item.asin, -1);
      // The code row is always shown, but a search link is added only when the code passes its
      // format check.
      if(barcodeTools.isAsin(item.asin)){
        String url = ProductCodes.amazonItemUrl(localeId, item.asin);
        webSearchLinks.add(buildLinkEntry(url, "ASIN:" + item.asin, "amazon"));
      }
    }
    if(item.upc != null && item.upc.length() > 0){
    	cnt++;
      addDetailRow(descTable, "UPC", item.upc, -1);
      if(barcodeTools.isUpc(item.upc)){
        String url = ProductCodes.amazonSearchUrl(localeId, item.upc);
        webSearchLinks.add(buildLinkEntry(url, "UPC:" + item.upc, "amazon"));
        url = ProductCodes.googleSearchUrl(localeId, item.upc);
        webSearchLinks.add(buildLinkEntry(url, "UPC:" + item.upc, "google"));
      }
    }
    if(item.isbn != null && item.isbn.length() > 0){
    	cnt++;
      addDetailRow(descTable, "ISBN", item.isbn, -1);
      if(barcodeTools.isIsbn(item.isbn)){
        String url = ProductCodes.amazonItemUrl(localeId, item.isbn);
        webSearchLinks.add(buildLinkEntry(url, "ISBN:" + item.isbn, "amazon"));
        url = ProductCodes.googleSearchUrl(localeId, item.isbn);
        webSearchLinks.add(buildLinkEntry(url, "ISBN:" + item.isbn, "google"));
      }
    }
    if(item.ean != null && item.ean.length() > 0){
    	cnt++;
      addDetailRow(descTable, "EAN", item.ean, -1);
      if(barcodeTools.isEan(item.ean)){
        String url = ProductCodes.amazonSearchUrl(localeId, item.ean);
        webSearchLinks.add(buildLinkEntry(url, "EAN:" + item.ean, "amazon"));
        url = ProductCodes.googleSearchUrl(localeId, item.ean);
        webSearchLinks.add(buildLinkEntry(url, "EAN:" + item.ean, "google"));
      }
    }
    if(item.model != null && item.model.length() > 0){
    	cnt++;
    	addDetailRow(descTable, "Model Num", item.model, -1);
    	
    	// Model and serial numbers get Amazon and Google search links without any format check.
    	String url = ProductCodes.amazonSearchUrl(localeId, item.model);
      webSearchLinks.add(buildLinkEntry(url, "Model:" + item.model, "amazon"));
    	url = ProductCodes.googleSearchUrl(localeId, item.model);
      webSearchLinks.add(buildLinkEntry(url, "Model:" + item.model, "google"));
    }
    if(item.serial != null && item.serial.length() > 0){
    	cnt++;
    	addDetailRow(descTable, "Serial Num", item.serial, -1);

    	String url = ProductCodes.amazonSearchUrl(localeId, item.serial);
      webSearchLinks.add(buildLinkEntry(url, "Serial:" + item.serial, "amazon"));
    	url = ProductCodes.googleSearchUrl(localeId, item.serial);
      webSearchLinks.add(buildLinkEntry(url, "Serial:" + item.serial, "google"));
    }
    
    //User-defined fields
    for(int i = 0; i < 5; i++){
  		if(MyApp.selectedFlags[i] == false) continue;
  		if(item.customFields[i] == null || item.customFields[i].length() <= 0) continue;
    	cnt++;
    	addDetailRow(descTable, MyApp.optionNames[i], item.customFields[i], -1);
    }
    
    if(cnt == 0){
      // INVISIBLE keeps the section's layout space, unlike GONE used for the other parts.
      productDescLayout.setVisibility(View.INVISIBLE);

    }                 
    else{
      productDescLayout.setVisibility(View.VISIBLE);
    }
    
    if(webSearchLinks.size() > 0){
      webLinkIcon.setVisibility(View.VISIBLE);
    }else{
      webLinkIcon.setVisibility(View.GONE);
    }
    
  }
  
	/**
	 * Packs one web search link into the map shape that showWebSearch and WebSearchClickListener
	 * read by the keys url, desc and target.
	 */
	public HashMap<String, String> buildLinkEntry(String uri, String desc, String target){
		HashMap<String, String> o = new HashMap<String, String>();
		o.put("url", uri);
		o.put("desc", desc);
		o.put("target", target);
		return o;
	}

  public void refreshReminder(){
  	if(MyApp.debug) Log.e(TAG, "reminder:" + item.extraId + "/" + System.currentTimeMillis());
  	// A reminder time later than now shows the row with its date; a past or zero time hides it.
  	// Level 0 uses the notification icon and any other level the alarm icon.
  	if(item.extraId > System.currentTimeMillis() ){
  		String dateString = DateTimeUtils.format(this, item.extraId, MyApp.dateFormat, MyApp.timeFormat, "EE", "h:mm", false, true, true);
  		reminderLayout.setVisibility(View.VISIBLE);
  		reminderText.setText(dateString);
  		if(item.level == 0) reminderIcon.setImageResource(R.drawable.ic_tiny_notif);
  		else reminderIcon.setImageResource(R.drawable.ic_tiny_alarm);
  		
  	}else{
  		reminderLayout.setVisibility(View.GONE);
  	}
  }

  public void importSharedIntent(Intent intent){
    DbAdapter db;
    // Uses its own DbAdapter, opened and closed within this method, because onCreate opens the
    // main one only afterwards.
    db = new DbAdapter(this);
    if(MyApp.debug) Log.e(TAG, "Action: " + intent.getAction() + "\n" +
        "getDataString: " + intent.getDataString() + "\n" +
        "getScheme: " + intent.getScheme() + "\n" +
        "getType: " + intent.getType() + "\n");

    int group = PreferenceManager.getDefaultSharedPreferences(this).getInt("default_groupid", 45);
    String title = "";
    String content = "";
    
    String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
    if (subject != null && subject.length() > 0) title = subject; 
    
    CharSequence chars = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    if(chars != null && chars.length() > 0){
      content = content + chars;
    }
    
    db.open();
    ItemQuery itemQuery = new ItemQuery(this, db);
    // The new item is titled with the shared subject and holds the shared text; category and
    // location are passed as -1.
    long newId = itemQuery.createItem(title, content, group, -1L, -1L);
    if(newId > 0){
      if (intent.hasExtra(Intent.EXTRA_STREAM)) {
        String fileType;
        String dataType = intent.getType();
        if(dataType != null){
          // Keeps the MIME type's part before the slash; for example image/jpeg gives image.
          fileType = dataType.substring(0, dataType.indexOf("/"));
        }else{
          fileType = "";
        }

        Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String streamString = streamUri.toString();

        if(MyApp.debug) Log.e(TAG, "Type: " + dataType + ", Stream: " + streamUri);

        String photoName = "";
        String photoAbsPath = "";
        boolean success = false;
        if (fileType.equals("image") && streamString.contains("content:")){
          // Names read by index below: 1 is the file path column, 4 the title and 6 the display
          // name.
          String[] columns = new String[] { 
              "_id",
              "_data",
              "_size",
              "mime_type",
              "title",
              "date_added",
              "_display_name"};
          // With a null projection all columns come back, so each needed column is checked with
          // getColumnIndex before it is read.
          Cursor cursor = getContentResolver().query(streamUri, null, null, null, null);
          if(cursor != null && cursor.moveToFirst())
          {
            String[] cols = cursor.getColumnNames();
            if(MyApp.debug){
              for(int i = 0; i < cursor.getColumnCount(); i++){
                Log.e(TAG, "Column " + i + ": " + cols[i]);
              }
            }
            
            // Title is tried first, display name second. If both are null or missing the file name is
            // used later. Many providers have only some of these columns.
            if(cursor.getColumnIndex(columns[4]) >= 0 && cursor.isNull(cursor.getColumnIndex(columns[4])) == false){
              photoName = cursor.getString(cursor.getColumnIndex(columns[4]));  
            }
            else if(cursor.getColumnIndex(columns[6]) >= 0 && cursor.isNull(cursor.getColumnIndex(columns[6])) == false){
              photoName = cursor.getString(cursor.getColumnIndex(columns[6]));  
            }
            if(cursor.getColumnIndex(columns[1]) >= 0 && cursor.isNull(cursor.getColumnIndex(columns[1])) == false){
              photoAbsPath = cursor.getString(cursor.getColumnIndex(columns[1]));
              File file = new File(photoAbsPath);
              // Files inside the app's own data folder are refused, so a share cannot bring the
              // app's private files in as attachments.
              if(file.isFile() && !isInAppDataDir(file)){
                success = true;
              }else{
                Toast.makeText(this, "Error 400" + "\nCannot import image!", Toast.LENGTH_LONG).show();
                success = false;
              }
            }
            else{
              success = false;
              photoAbsPath = "";
            }

          }
          else{
            Toast.makeText(this, "Error 401" + "\nCannot import image!", Toast.LENGTH_LONG).show();
          }
          if(cursor != null) cursor.close();

        }else if (fileType.equals("image") && streamString.contains("file:")){
          try{
            File file = new File(new URI(streamString));
            if(file.isFile() && !isInAppDataDir(file)) {
              photoAbsPath = file.getAbsolutePath();
              success = true;
            }else{
              Toast.makeText(this, "Error 403" + "\nCannot import image!", Toast.LENGTH_LONG).show();
            }

          }catch(Exception e){
            Toast.makeText(this, "Error 404" + "\nCannot import image!", Toast.LENGTH_LONG).show();
            photoAbsPath = "";
          }          
        }

        //-- Insert attachment to the local folder.
        if(success){
          String photoPath;
          File file = new File(photoAbsPath);
          String parentString = file.getParent();
          if((parentString + "/").contains("/InventoryXDemo/photo/") == false){
            photoPath = AttachmentHelper.fixMediaPath(file.getAbsolutePath(), 1, newId);
            if(photoPath != null){
              if(photoName.length() == 0) photoName = file.getName();
              db.insertAttachment(newId, photoName, photoPath, 1);
              
            }else{
              Toast.makeText(this, "Error 404" + "\nFailed to bring image into local folder", Toast.LENGTH_LONG).show();
            }
            
          }else{
          	if(photoName.length() == 0) photoName = file.getName();
            db.insertAttachment(newId, photoName, photoAbsPath, 1);
            
          }
        }
      }
    }else{
      Toast.makeText(this, "Error 403" + "\nCreation failed", Toast.LENGTH_LONG).show();
      finish();
    }
    db.close();

    itemId = newId;
    // From here the screen acts as if it had been opened for the new item, so onResume loads it
    // instead of running a picker.
    quickCreate = 0;
  }

  /**
   * Compares canonical paths so that links and .. segments cannot hide a file under the data
   * folder. The trailing separator keeps a sibling such as dataX from matching. An IO error counts
   * as inside, so that file is refused.
   */
  private boolean isInAppDataDir(File file){
    try{
      String base = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    }catch(IOException e){
      return true;
    }
  }

  public void refreshNavigation(){
    // Prev hides at the first id and next at the last; with fewer than two ids both stay hidden.
    if(noteIdArray != null && noteIdArray.length > 1){
      if(notePosition == 0){
        prevButton.setVisibility(View.GONE);
      }else{
        prevButton.setVisibility(View.VISIBLE);
      }
      if(notePosition == noteIdArray.length - 1){
        nextButton.setVisibility(View.GONE);
      }else{
        nextButton.setVisibility(View.VISIBLE);
      }
    }else{
      prevButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
      
    }
  }

  public void addDetailRow(TableLayout table, String label, String text, int dialogType){
    View row = inflater.inflate(R.layout.shr_tablerow2x, null);
    TextView leftView = (TextView) row.findViewById(R.id.shr_tv_01);
    TextView rightView = (TextView) row.findViewById(R.id.shr_tv_02);

    int color = Color.GRAY;
    leftView.setTextColor(color);
    leftView.setText(label);
    // The value goes through Html.fromHtml, so any markup in it is rendered rather than shown as
    // text.
    rightView.setText(Html.fromHtml(text));
    table.addView(row);
    
    // A negative dialogType leaves the row not clickable. Other values go to
    // DialogButtonListener.
    if(dialogType >= 0) row.setOnClickListener(new DialogButtonListener(this, dialogType));
  }
  
  // ************************* Launch picker **************************************
  public void launchPicker(int which){
    if(MyApp.debug) Log.e(TAG, "launchPickrPre");
    // which is passed on to each launcher, and onActivityResult handles the same numbers and hands
    // them to onPickerResult as the attachment type.
    switch (which){
    case 0:
      photoTimestamp = System.currentTimeMillis();
      // The file name is the launch time in yyMMdd_kkmmss form plus .jpg. The path is committed to
      // preferences so onPickerResult can recover it if the field is lost while the camera runs.
      String photoFileName = DateFormat.format("yyMMdd_kkmmss", photoTimestamp).toString() +  ".jpg";
      photoFilePath = MyApp.photoDir + File.separator + photoFileName;
      prefsEditor.putString("key_attachment_photo_file_path", photoFilePath);
      prefsEditor.commit();
      PickerLauncher.capturePhoto(this, which, photoFilePath);
      break;

    case 1:
      PickerLauncher.pickImage(this, which);
      break;

    case 2:
      PickerLauncher.pickVideo(this, which);
      break;

    case 3:
      try {
        // If the voice recorder intent fails, a time-named .3gpp path in the voice folder is made
        // and the manual recorder records to it instead.
        PickerLauncher.recordVoice(this, which);

      }catch (Exception e){
        voiceTimestamp = System.currentTimeMillis();
        String voiceRecFileName = DateFormat.format("yyMMdd_kkmmss", voiceTimestamp).toString() + ".3gpp";
        voiceFilePath = MyApp.voiceDir + File.separator + voiceRecFileName;
        PickerLauncher.recordVoiceManually(this, which, voiceFilePath);
      }
      break;

    case 4:
      PickerLauncher.pickAudio(this, which);
      break;

    case 5:
    	PickerLauncher.browseFile(this, which);
    	break;

    case 6:
      // The cursor is reopened and dialog 61 removed first, so the dialog lists the current task
      // lists in the configured sort.
      if(taskCursor != null) taskCursor.close();
      taskCursor = new TaskListDao(this, db)
      .fetchLists(DbAdapter.TASK_COLUMNS, TaskListDao.SORT_ORDERS[todoSortOrder]);
      removeDialog(61);
      showDialog(61);
    	break;

    case 7:
      // Same as the task case, but for expense lists and dialog 62.
      if(expenseCursor != null) expenseCursor.close();
      expenseCursor = new ExpenseListDao(this, db)
      .fetchLists(DbAdapter.TASK_COLUMNS, ExpenseListDao.SORT_ORDERS[expnSortOrder]);
      removeDialog(62);
      showDialog(62);
    	break;

    case 8:
    	showDialog(52);
    	break;

    case 9:
      // The item's current codes are handed to the product search so it can start from them.
      EntryLauncher.searchProduct(this, which, item.asin, item.isbn, item.upc, item.ean);
    	break;

    case 12:
    case 13:
    	// Opens the item creation screen with the launch's tag, category, location and marker; the
    	// new id comes back through onActivityResult.
    	EntryLauncher.createItem(this, which, -1L, quickCreate, tagId, categoryId, locationId, markerType);
      break;

    case 100:
    case 101:
    case 102:
    case 103:
    case 104:
    case 105:
    case 106:
    case 107:
      // The scanner's request code is which itself, so the result comes back to 100..107.
      new BarcodeScanner(this).startScan(which);
    	break;
    }
  }

  /**
   * Turns a picker result into an attachment, product data or barcode field. ok records whether a
   * usable result was found. On success a missing item is created first, named after the kind of
   * result, and the result is then stored against it.
   */
  public void onPickerResult(Uri uri, int which){
    int ok = 0;
    if(MyApp.debug) Log.e(TAG, "launchPickrPost");
    attachment = new Attachment();
    File file;
    attachment.type = which;

    switch(which){
    case 0:
      // If the field is null or not under an InventoryX folder, the copy saved by launchPicker is
      // used and then cleared from preferences.
      if(photoFilePath == null || photoFilePath.contains("InventoryX") == false){ 
        photoFilePath = prefs.getString("key_attachment_photo_file_path", "");
        prefsEditor.putString("key_attachment_photo_file_path", "");
        prefsEditor.commit();
      }
      file = new File(photoFilePath);
      if(file.isFile()){
        attachment.title = ("Photo " + DateFormat.format("yyMMdd_kkmmss", photoTimestamp).toString());
        attachment.path = (photoFilePath);
        ok = 1;

      }else{
        ok = 0;
        Toast.makeText(this, "Error 301" + "\nPhoto file not found", Toast.LENGTH_LONG).show();
      }
      break;

    case 1:
    case 2:
    case 3:
    case 4:
      String uriString = uri.toString();
    	if(MyApp.debug) Log.e(TAG, "uriString: " + uriString);
    	
      // A content uri is resolved to its title and _data path; a file uri uses the type's label as
      // the title.
      if (uriString.contains("content:")){
        // managedQuery leaves closing the cursor to the activity's lifecycle.
        Cursor currentCur = managedQuery(uri, new String[]{"title", "_data"}, null, null, null);
        if (currentCur != null && currentCur.moveToFirst()) {
          String srcFilePath = currentCur.getString(1);
          if(srcFilePath == null || srcFilePath.length() <= 0){
            Toast.makeText(this, "Error 312" + "\nReceived empty file name", Toast.LENGTH_LONG).show();

          }else{
            attachment.title = (currentCur.getString(0));
            attachment.path = (srcFilePath);
          }

        }else{
          Toast.makeText(this, "Error 313" + "\nProblme in received content id", Toast.LENGTH_LONG).show();
        }

      }else if (uriString.contains("file:")){
        try{ 
          file = new File(new URI(uriString));
          attachment.title = (AttachmentDao.TYPE_LABELS[which]);
          attachment.path = (file.getAbsolutePath());

        }catch(Exception e){
          Toast.makeText(this, "Error 315" + "\nFailed to verify the the received file", Toast.LENGTH_LONG).show();
          e.printStackTrace();
        }

      }else{
        Toast.makeText(this, "Error 316" + "\nUnknown uri prefix\n" + uriString, Toast.LENGTH_LONG).show(); 
      }
      
      //Post processing
      file = new File(attachment.path);
      if(file.isFile() && !isInAppDataDir(file)){
        ok = 1;
	      if(which == 1 || which == 0){
	        if((file.getParent() + "/").contains("/InventoryXDemo/photo/") == false){
	          String photoPath = AttachmentHelper.fixMediaPath(file.getAbsolutePath(), 1, item.id);
	          if(photoPath != null){
	            attachment.path = photoPath;
	          }else{
	          	ok = 0;
	            Toast.makeText(this, "Error 317" + "\nFailed to copy the selected image to local folder", Toast.LENGTH_LONG).show();
	          }
	        }
	  		
	      }else if(which == 3 || which == 4){
	        if((file.getParent() + "/").contains("/InventoryXDemo/voice/") == false){
	          String audioPath = AttachmentHelper.fixMediaPath(file.getAbsolutePath(), 4, item.id);
	          if(audioPath != null){
	            attachment.path = (audioPath);
	          }else{
	          	ok = 0;
	            Toast.makeText(this, "Error 317" + "\nFailed to copy the selected image to local folder", Toast.LENGTH_LONG).show();
	          }
	        }
	      }
      } else{
      	ok = 0;
        Toast.makeText(this, "Error 314" + "\nMultimedia file not found", Toast.LENGTH_LONG).show();
      }
      break;
      
    case 5:
      file = new File(generalFile);
      if(file.isFile()){
        attachment.title = (getString(R.string.share_file));
        attachment.path = (generalFile);
        ok = 1;
        
      }else{
      	ok = 0;
        Toast.makeText(this, "Error 321" + "\nSelected file not found", Toast.LENGTH_LONG).show();
      }
      break;

    case 6:
      attachment.title = (getString(R.string.share_task));
      attachment.path = (generalFile);
      ok = 1;
      break;

    case 7:
      attachment.title = (getString(R.string.share_expense));
      attachment.path = (generalFile);
      ok = 1;
      break;

    case 9:
      // Only the all and image modes are accepted. The picture at index 8, if present, is copied
      // into the photo folder under its own name.
      if( productDetail == null ||
           (productDetail[0].equals("all") == false && productDetail[0].equals("image") == false)){
        ok = 0;
      }else{
        ok = 1;
        if(productDetail[8] != null && productDetail[8].length() > 0){
        	File srcFile = new File(productDetail[8]);
        	File destFile = new File(MyApp.photoDir, srcFile.getName());
        	if(FileUtils.copyFile(srcFile, destFile) == true){
        		attachment.title = ("Product search");
            attachment.path = destFile.getAbsolutePath();
        	}
        }
      }
      break;

    case 100:
    case 101:
    case 102:
    case 103:
    case 104:
    case 105:
    case 106:
    case 107:
      // An empty scan is rejected; otherwise the code stays in generalFile for the barcode step
      // below.
      if(generalFile == null || generalFile.length() <= 0){
        ok = 0;
      }else{
        ok = 1;
        attachment.title = ("Barcode scan");
      }
    	break;
    }

    if(ok != 0){
      // A new item is named after the kind of result; for example Camera for a photo, the product
      // title for a product search, or the scanned text for a barcode.
      if (itemId == -1){
      	String type = "";
        switch(which){
        	case 0:
        		type = "Camera";
        		break;
        	case 1:
        		type = "Image";
        		break;
        	case 2:
        		type = "Video";
        		break;
        	case 3:
        		type = "Voice";
        		break;
        	case 4:
        		type = "Audio";
        		break;
        	case 5:
        		type = "File";
        		break;
        	case 6:
        		type = "Task";
        		break;
        	case 7:
        		type = "Expense";
        		break;

        	case 9:
        		type = productDetail[1];
        		break;

        	case 100:
        	case 101:
        	case 102:
        	case 103:
        	case 104:
        	case 105:
        	case 106:
        	case 107:
        		type = generalFile;
        		break;
        }
        
        // A markerType of 0 or more becomes the group, so 3 gives group 3; a value of -1 falls
        // back to defaultGroupId.
        int groupId = (markerType >= 0) ? markerType: defaultGroupId;
        itemId = itemQuery.createItem(type, "", groupId, categoryId, locationId);

        // A tagId of 0 or more links that tag to the new item; a negative id links none.
        if(tagId >= 0){
        	itemQuery.addTagLink(itemId, tagId);
        }
      }
      
      if(which == 9){
        String title = productDetail[1];
        String ASIN = productDetail[2];
        String UPC = productDetail[3];
        String ISBN = productDetail[4];
        String EAN = productDetail[5];
        String Model = productDetail[6];
        String illustration = productDetail[9];
        
        // In image mode only the title and ASIN are withheld; the other codes and the illustration
        // are still passed on.
        if(productDetail[0].equals("image")){
          title = null;
          ASIN = null;
        }

        itemQuery.updateProductDetail(itemId, title, ASIN, UPC, ISBN, EAN, Model, illustration);

        attachment.itemId = itemId;
        // A product picture is stored as an image attachment of type 1, not as type 9.
        attachment.type = 1;
        // A product without a picture adds no attachment.
        if(attachment.path.length() > 0) attachment.id = (attachDao.insert(attachment));
        
      }else if(which >= 100 && which <= 199){    //Value = custom barcode
        String columnName = "";
        // Example: request 102 selects BARCODE_COLUMNS[2], matching the third choice in the
        // barcode dialog.
        columnName = AttachmentDao.BARCODE_COLUMNS[which - 100];
        if(db.updateItemText(columnName, itemId, generalFile) > 0){
        	Toast.makeText(this, "Barcode added in " + AttachmentDao.BARCODE_LABELS[which - 100] + " field", Toast.LENGTH_LONG).show();
        }
        
      }else{
      	attachment.itemId = (itemId);
        attachment.id = (attachDao.insert(attachment));
      }

      // After an insert the gallery cursor is requeried and the new last position remembered. Only
      // task and expense lists are scrolled to at once.
      if(attachment.id > 0 && attachmentCursor != null && attachGallery != null){
        attachmentCursor.requery();
        currentPosition = attachmentCursor.getCount() - 1;
        if( which == 6 ||
        		which == 7){
          attachGallery.setSelection(currentPosition, true);
        }
      }
      
    }else{
      Toast.makeText(this, getString(R.string.noteedit_file_not_found) + "\n" + attachment.path, Toast.LENGTH_LONG).show();
    }
  }
  
  public void navigateEntry(int step){
    // Steps one item back (-1) or forward (1) in noteIdArray and reloads every view for the new
    // id. A step past either end only clamps the position.
    if(noteIdArray != null){
      currentPosition = -1;
      if (step == -1){
        notePosition--;
        if(notePosition < 0){
          notePosition = 0;
        }else{
          itemId = noteIdArray[notePosition];
          // The grid cursor must be requeried for the new id first, and refreshListData must run
          // before refreshDetailList so the totals are current.
          refreshHistoryList();
          preprocessThumbs();
          refreshAll();
          refreshListData();
          refreshDetailList();
          refreshNavigation();
        }

      }else if(step == 1){
        notePosition++;
        if(notePosition >= noteIdArray.length){
          notePosition = noteIdArray.length - 1;
        }else{
          itemId = noteIdArray[notePosition];
          refreshHistoryList();
          preprocessThumbs();
          refreshAll();
          refreshListData();
          refreshDetailList();
          refreshNavigation();
        }
      }
    }
  }


  /**
   * Synchronized, so the startup pass and a single-thumbnail rebuild never decode at the same
   * time. The loop stops once the screen pauses, and the next preprocessThumbs picks up what is
   * left. The list and item id are those the thread was started with, since navigation and a
   * rebuild replace the fields meanwhile.
   */
  public synchronized void generateThumbnails(List<String> missingThumbs, long itemId){
    if(MyApp.debug) Log.e(TAG, "generateThmBck - start");

  	AttachmentHelper attachHelper = new AttachmentHelper(this);
    int count = missingThumbs.size();
    for(int i = 0; i < count; i++){
      if(paused == true){
        if(MyApp.debug) Log.e(TAG, "mforceCloseThread:" + paused);
        break;
      }
    	String filePath = missingThumbs.get(i);
      // Asks the runtime to collect garbage around each decode to keep bitmap memory low. The 200
      // ms sleep spaces the work out.
      System.gc();
      // The result is only logged; a failed thumbnail does not stop the loop.
      int result = attachHelper.createThumbnail(filePath, itemId);
      System.gc();
      
      if(MyApp.debug) Log.e(TAG, "Created missing Thumb:" + result + ", " + filePath);
      try {
        Thread.sleep(200);
      }catch(InterruptedException e) {
      }
    }
    if(MyApp.debug) Log.e(TAG, "generateThmBck - end");
  }

  private void refreshAll(){
    // Loads the item fields and labels first, then the attachment gallery.
    loadItem();
    loadAttachments();
  }

  public void loadItem(){
    Cursor itemCursor;
    // Reads the row into item and then refreshes every part of the detail page from it. The edit
    // dialogs' save listeners call this to show saved values.
    itemCursor = db.queryItemById(DbAdapter.ITEM_COLUMNS, itemId);
    if(itemCursor.moveToFirst()){
      item.load(itemCursor);
      // The item's tag ids are kept alongside the loaded fields.
      item.childIds = (itemQuery.getTagIds(itemId));
    }else{
      Toast.makeText(ViewEntry.this, "Cannot find requested Item", Toast.LENGTH_LONG).show();
      finish();
    }
    itemCursor.close();
    refreshReminder();
    showItemStats();
    showItemDescription();
    
    setTitle(item.title);
    if(item.note != null && item.note.length() > 0){
      bodyText.setVisibility(View.VISIBLE);
      bodyText.setText(item.note);
    }else{
      bodyText.setVisibility(View.GONE);
    }
    
    if(MyApp.iconEnabled == true){
  		starIcon.setVisibility(View.VISIBLE);
    	// item.type indexes ICONS directly.
    	starIcon.setImageResource(ChipIcons.icons[item.type]);
  	}else{
  		starIcon.setVisibility(View.GONE);
  	}
  }

  public void loadAttachments(){
    // Replaces the cursor and adapter each time. currentPosition is reselected only if it is still
    // within the new count; for example position 3 with 2 attachments is ignored.
    if(this.attachmentCursor != null) this.attachmentCursor.close();
    String[] columns = AttachmentDao.COLUMNS;
    this.attachmentCursor = this.db.queryAttachmentsOfItem(columns, itemId);
    int count = attachmentCursor.getCount();
    AttachmentAdapter adapter = new AttachmentAdapter(this, R.layout.view_note1_item_detail, attachmentCursor);
    attachGallery.setAdapter(adapter);
    if(this.currentPosition >= 0 && this.currentPosition < count){
      attachGallery.setSelection(this.currentPosition, true);
    }
  }

  public void preprocessThumbs(){
    if(MyApp.debug) Log.e(TAG, "preprocessing001: start");

    // Checks each attachment's text02 path. A source without a thumb file is queued, and a thread
    // starts if any are queued.
    missingThumbs = new ArrayList<String>();
    String[] columns = {"text02"};
    Cursor cursor = db.queryAttachmentsOfItemSorted(columns, itemId, "0,1");
    int count = cursor.getCount();
    for (int i = 0; i < count; i++) {
      cursor.moveToPosition(i);
      String uriString = AttachmentHelper.resolvePath(1, cursor.getString(0));
      if(MyApp.debug) Log.e(TAG, "preprocessing001: fileuri:" + uriString);

      File file = new File(uriString);
      // For example item 12 with a.jpg expects thumbDir/12_a.jpg.
      File thumbFile = new File(MyApp.thumbDir, itemId + "_" + file.getName());
      // Zero-length files are broken leftovers; remove them so they are regenerated
      if(file.isFile() == true && file.length() == 0) FileUtils.delete(file);
      if(thumbFile.isFile() == true && thumbFile.length() == 0) FileUtils.delete(thumbFile);

      // A source deleted above as empty is skipped, since isFile is now false for it.
      if(file.isFile() && thumbFile.isFile() == false){
        missingThumbs.add(uriString);
        if(MyApp.debug) Log.e(TAG, "preprocessing001: thumb:" + uriString);
      }

    }
    cursor.close();
    if(MyApp.debug) Log.e(TAG, "preprocessing001: missingCount:" + missingThumbs.size());
    if(missingThumbs.size() > 0){
    	Thread backgroundThread = new ViewEntryThumbnailThread(this);
      backgroundThread.start();
    }
  }


  public void updateTabs() {
    // Reads the pager's current page, saves it so the screen reopens on it, recolours the tab
    // labels and rebuilds the menu, whose items depend on the tab.
    tabPosition = viewPager.getCurrentItem();
    prefsEditor.putInt("key_viewentry_tab_pos", tabPosition);
    prefsEditor.commit();
    
    for (int i = 0; i < tabCount; i++) {
      if (i == tabPosition) {
        tabViews[i].setBackgroundColor(0xffffffff);
        tabViews[i].setTextColor(0xff121212);
      } else {
        tabViews[i].setBackgroundResource(R.drawable.bt_gen_nnn);
        tabViews[i].setTextColor(0xffa8a8a8);
      }
    }
    
    invalidateOptionsMenu();

  }

  public void refreshListData(){
  	if(MyApp.debug) Log.e(TAG, "refreshListDataType");   
  	
    // Builds the grouped list: one summary per location from entrySummaryCursor and, for each, a
    // separate query of its entries in the current sort. Totals add up over locations; for example
    // counts 3 and 5 with quantities 10 and 2.5 give Cnt 8 and Qty 12.5.
    totalCount = 0;
    totalQuantity = 0;
  	locationItems = new ArrayList<LocationSummary>();
  	locationChildren = new ArrayList<List<EntryRecord>>();
    
    //Group layer
    Cursor locationCursor = transactionOps.entrySummaryCursor(itemId);
    int locationCount = locationCursor.getCount();
    for(int i = 0; i < locationCount; i++){
      locationCursor.moveToPosition(i);
      LocationSummary locItem = new LocationSummary(locationCursor);
      locationItems.add(locItem);
      
      //Child layer
      List<EntryRecord> recordList = new ArrayList<EntryRecord>();
      String sortSQL = TransactionOperations.SORT_ORDERS[sortOrder];
      Cursor entryCursor = transactionOps.queryEntriesByItemAndLocation(null, itemId, locItem.id, sortSQL);
      int entryCount = entryCursor.getCount();
      for(int j = 0; j < entryCount; j++){
        entryCursor.moveToPosition(j);
        EntryRecord record = new EntryRecord(entryCursor);
        recordList.add(record);
      }
      entryCursor.close();
      // Added in the same loop as its summary, which keeps the two lists aligned by index.
      locationChildren.add(recordList);
      
      totalCount = totalCount + locItem.count;
      totalQuantity = totalQuantity + locItem.qty;
    }
    locationCursor.close();

    // The adapter takes the new lists and is told to redraw.
    locationAdapter.refreshData(locationItems, locationChildren);
    locationAdapter.notifyDataSetChanged();

    // With no locations the no-data text replaces the list, but the summary still shows zero
    // totals.
    if(locationItems.size() == 0){
      locationNoData.setVisibility(View.VISIBLE);
      locationList.setVisibility(View.GONE);
    }else{
      locationNoData.setVisibility(View.GONE);
      locationList.setVisibility(View.VISIBLE);
    }

    String totalCountString = IdFormatter.numberFormat.format(totalCount);
    String totalQuantityString = IdFormatter.numberFormat.format(totalQuantity);
    locationSummary.setVisibility(View.VISIBLE);
    locationSummary.setText("Qty: " + totalQuantityString + ", Cnt: " + totalCountString);
  }

  public void refreshDetailList(){
  	if(MyApp.debug) Log.e(TAG, "refreshListDataType");   
  	// Requeries the grid cursor and swaps the empty message for the grid. The summary repeats the
  	// totals from refreshListData.
  	historyCursor.requery();
  	
    if(historyCursor.getCount() == 0){
      listNoData.setVisibility(View.VISIBLE);
      listGrid.setVisibility(View.GONE);
    }else{
      listNoData.setVisibility(View.GONE);
      listGrid.setVisibility(View.VISIBLE);
    }

    String totalCountString = IdFormatter.numberFormat.format(totalCount);
    String totalQuantityString = IdFormatter.numberFormat.format(totalQuantity);
    listSummary.setVisibility(View.VISIBLE);
    listSummary.setText("Qty: " + totalQuantityString + ", Cnt: " + totalCountString);
  }

  final void deleteSelectedEntry(){
    // Deletes the picked entry's transaction, then reloads the item and both lists so the stats
    // and totals match.
    int deleted = transactionOps.deleteTransaction(selectedEntry);
    if(deleted > 0){
      Toast.makeText(this, getString(R.string.share_delete_success) + " (" + deleted + ")", Toast.LENGTH_SHORT).show();
    }else{
      Toast.makeText(this, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
    }
    refreshAll();
    refreshListData();
    refreshDetailList();
  }

  final void deleteAllEntries(){
    // Removes every entry of this item and reports how many rows went.
    int deleted = transactionOps.deleteEntryTransactions(itemId);
    // That delete leaves the item's stored quantity as it was; re-sum it from the (no) entries.
    transactionOps.updateEntryQuantity(itemId);
    if(deleted > 0){
      Toast.makeText(this, getString(R.string.share_delete_success) + " (" + deleted + ")", Toast.LENGTH_SHORT).show();
    }else{
      Toast.makeText(this, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
    }
    refreshAll();
    refreshListData();
    refreshDetailList();
  }

  
  final void launchProductScanner(int which){
  	// which is 100 plus the barcode target, and the scanner uses it as its request code.
  	BarcodeScanner scanner = new BarcodeScanner(this);
  	scanner.startScan(which);	
  }
  
  public void sendExport(int which){
    // Maps the choice to exportType. For Drive without a connection it only starts connecting and
    // exports nothing yet. Otherwise a cancelable progress dialog shows while the export thread
    // runs, and message 1 dismisses it.
    if(historyCursor == null || historyCursor.getCount() == 0){
      Toast.makeText(this, "No entries to send", Toast.LENGTH_SHORT).show();
      return;
    }
    
    switch(which){
    case 0:
      exportType = 0;
      historyMode = 1;
      break;
    case 1:
      exportType = 1;
      historyMode = 1;
      break;
    case 2:
      exportType = 2;
      historyMode = 1;
      break;
    }

    //GDrive
    if(exportType == 2 && googleDrive.connected == false){
    	googleDrive.connect();
    	
    }else{
      exportProgress = ProgressDialog.show(this, null, 
          getString(R.string.share_exporting), true, true);
      Thread backgroundThread = new ViewEntryExportThread(this);
      backgroundThread.start();
    }
  }

  public String buildExportText(){
    // Writes the CSV header and then one line per grid row in the grid's sort. Each row's entry
    // title and location name are looked up per row. One EntryRecord is reused, so each load
    // overwrites the previous row.
    StringBuffer sb = new StringBuffer();
    sb.append(CsvFormat.header());

    EntryRecord record = new EntryRecord();
    CategoryNameLookup lookup = new CategoryNameLookup(this, db);
    int count = historyCursor.getCount();
    
    for(int i = 0; i < count; i++){
      historyCursor.moveToPosition(i);
      record.load(historyCursor);
      record.entryTitle = itemQuery.getItemTitle(record.entryId);
      record.locTitle = lookup.getName(record.locId);
      sb.append(record.toExportString(1));
    }
    return sb.toString();
  }
  
  public void startExport(){
    // Second stage of the Drive export. Message 1 starts it once the file is written, and its own
    // progress dialog is dismissed by message 2.
    exportProgress = ProgressDialog.show(this, null, 
        getString(R.string.share_exporting), true, true);
    Thread backgroundThread = new CsvExportThread(this);
    backgroundThread.start();
  }

  // ******************* Handler and listeners ***********************************

  /**
   * Message 0: thumbnails are ready. Message 1: the export file is written; by exportType it is
   * reported (0), emailed (1) or uploaded to Google Drive (2). Message 2: the Drive upload is done.
   */
  static class ViewEntryHandler extends Handler {
    final ViewEntry entry;
    ViewEntryHandler(ViewEntry entry){ this.entry = entry; }

    @Override
    public void handleMessage(Message msg){
      switch(msg.what){
      case 0:
        entry.loadAttachments();
        break;
      case 1:
        entry.exportProgress.dismiss();
        // For the SD card choice (0), the result text itself is the report and is shown by the
        // final branch.
        boolean written = entry.exportResult.startsWith("Success");
        if(written && entry.exportType == 1){
          new EmailSender(entry).send("IX. Check in & out entries",
              "IX. Check in & out entries of " + entry.item.title + "\nSee the attachment for more detail",
              new File(MyApp.exportDir, entry.exportFileName));
        }else if(written && entry.exportType == 2){
          entry.startExport();
        }else{
          Toast.makeText(entry, entry.exportResult, Toast.LENGTH_LONG).show();
        }
        break;
      case 2:
        entry.exportProgress.dismiss();
        // Errors show as failed/total, e.g. "3/40".
        String text = entry.exportStatus == 0 ? entry.getString(R.string.share_m_exp1_gdoc_success)
            : "Export failed.\n" + entry.exportStatus + "/" + entry.exportTotal;
        Toast.makeText(entry, text, Toast.LENGTH_LONG).show();
        break;
      }
    }
  }

  /** Created, date part: sets it, then asks for the time. */
  static class ItemDateSetListener implements OnDateSetListener {
    final ViewEntry entry;
    ItemDateSetListener(ViewEntry entry){ this.entry = entry; }
    /**
     * Changes only the in-memory creation date and keeps its time. Nothing is saved until the time
     * is picked, so cancelling there leaves the database unchanged.
     */
    public void onDateSet(DatePickerFragment view, int year, int month, int day){
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(entry.item.created);
      cal.set(year, month, day);
      entry.item.created = cal.getTimeInMillis();
      entry.showTimePicker();
    }
    public void onCancel(){ }
  }

  /** Created, time part: saves the creation time (f001 inte01). */
  static class ItemTimeSetListener implements OnTimeSetListener {
    final ViewEntry entry;
    ItemTimeSetListener(ViewEntry entry){ this.entry = entry; }
    /**
     * Combines the hour and minute with the date already set in item.created, saves the result,
     * and reloads so the Created row shows the stored value.
     */
    public void onTimeSet(int hour, int minute){
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(entry.item.created);
      cal.set(Calendar.HOUR_OF_DAY, hour);
      cal.set(Calendar.MINUTE, minute);
      entry.db.setItemCreated(entry.itemId, cal.getTimeInMillis());
      entry.loadItem();
    }
    public void onCancel(){ }
  }

  /**
   * which is the row index, so tagChoices.items must keep the order the dialog was given.
   */
  static class TagChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ViewEntry entry;
    TagChoiceListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which, boolean isChecked){
      entry.tagChoices.items.get(which).selected = isChecked;
    }
  }

  /** Replaces the item's tag links with the checked tags. */
  static class TagSaveListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    TagSaveListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      // Clears the links first and then re-adds the checked tags, so an unchecked tag loses its
      // link and repeated saves do not add links twice.
      entry.itemQuery.clearItemTags(entry.itemId);
      for(ChoiceModel.Item tag : entry.tagChoices.items){
        if(tag.selected) entry.itemQuery.addTagLink(entry.itemId, tag.id);
      }
      entry.loadItem();
    }
  }

  /**
   * Stores only the index; CategorySaveListener turns it into an id with getSelectedId.
   */
  static class CategoryChoiceListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    CategoryChoiceListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.categoryChoices.selectedIndex = which; }
  }

  static class CategorySaveListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    CategorySaveListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.itemQuery.setCategory(entry.itemId, entry.categoryChoices.getSelectedId());
      entry.loadItem();
    }
  }

  static class LocationChoiceListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    LocationChoiceListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.locationChoices.selectedIndex = which; }
  }

  static class LocationSaveListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    LocationSaveListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.itemQuery.setLocation(entry.itemId, entry.locationChoices.getSelectedId());
      entry.loadItem();
    }
  }

  /** "Add" in the tag (15), category (14) or location (16) dialog: the new-label dialog for it. */
  static class LabelAddListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    final int dialogId;
    LabelAddListener(ViewEntry entry, int dialogId){ this.entry = entry; this.dialogId = dialogId; }
    public void onClick(DialogInterface dialog, int which){
      // Remembered so createNewLabelDialog titles the dialog for the right kind; dialog 17 is
      // removed first so its title is rebuilt.
      entry.pendingDialogType = dialogId;
      entry.removeDialog(17);
      entry.showDialog(17);
    }
  }

  static class QuantityIncreaseListener implements View.OnClickListener {
    final ViewEntry entry;
    QuantityIncreaseListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(View v){ entry.adjustQuantity(1); }
  }

  static class QuantityDecreaseListener implements View.OnClickListener {
    final ViewEntry entry;
    QuantityDecreaseListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(View v){ entry.adjustQuantity(-1); }
  }

  /** Saves price 1 and price 2; an empty field is 0. The quantity comes from the entries. */
  static class PriceQtySaveListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    PriceQtySaveListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      // The quantity written back is the stored one, since the quantity field cannot be edited.
      double price = IdFormatter.parseNumber(entry.priceEditText.getText().toString());
      double cost = IdFormatter.parseNumber(entry.costEditText.getText().toString());
      entry.db.updateItemMeasures(entry.itemId, entry.item.quantity, price, cost);
      entry.loadItem();
    }
  }

  /** Opens the picked link in the browser. */
  static class WebSearchClickListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final ViewEntry entry;
    WebSearchClickListener(ViewEntry entry){ this.entry = entry; }
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text){
      dialog.dismiss();
      // which indexes webSearchLinks in the same order showWebSearch listed them.
      entry.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.webSearchLinks.get(which).get("url"))));
    }
  }

  /**
   * which is the icon index that loadItem later uses into ChipIcons.icons.
   */
  static class IconMarkerSelectListener implements IconPickerListener {
    final ViewEntry entry;
    IconMarkerSelectListener(ViewEntry entry){ this.entry = entry; }
    public void onIconSelected(IconPickerDialog dialog, int which){
      entry.itemQuery.setIconMarker(entry.itemId, which);
      entry.loadItem();
    }
  }

  /** Attaches the picked task list (type 6); its id is the attachment's path. */
  static class TaskPickListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    TaskPickListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.taskCursor.moveToPosition(which);
      // Column 0 of the list cursor is the list id, passed on as text in generalFile.
      entry.generalFile = "" + entry.taskCursor.getLong(0);
      entry.onPickerResult(null, 6);
    }
  }

  /** Attaches the picked expense list (type 7). */
  static class ExpensePickListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    ExpensePickListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.expenseCursor.moveToPosition(which);
      entry.generalFile = "" + entry.expenseCursor.getLong(0);
      entry.onPickerResult(null, 7);
    }
  }

  /** "Add" in the task list picker: the new-list dialog for a task list. */
  static class TaskListAddListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    TaskListAddListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.listType = 0;
      entry.removeDialog(63);
      entry.showDialog(63);
    }
  }

  /**
   * Same as TaskListAddListener, but dialog 63 then creates an expense list.
   */
  static class ExpenseListAddListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    ExpenseListAddListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      entry.listType = 1;
      entry.removeDialog(63);
      entry.showDialog(63);
    }
  }

  /** Creates the task (listType 0) or expense list named in the dialog and attaches it. */
  static class NewListSaveListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    final EditText nameEdit;
    NewListSaveListener(ViewEntry entry, EditText nameEdit){ this.entry = entry; this.nameEdit = nameEdit; }
    public void onClick(DialogInterface dialog, int which){
      String name = nameEdit.getText().toString();
      // A positive id means the list was created; it is then attached just like a picked list.
      long listId = entry.listType == 0 ? new TaskListDao(entry, entry.db).createList(name)
          : new ExpenseListDao(entry, entry.db).createList(name);
      if(listId > 0){
        entry.generalFile = "" + listId;
        entry.onPickerResult(null, entry.listType == 0 ? 6 : 7);
      }else{
        Toast.makeText(entry, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The type grid is dismissed before the picker starts, and the tapped position becomes the
   * picker index.
   */
  static class AttachmentTypeClickListener implements AdapterView.OnItemClickListener {
    final ViewEntry entry;
    AttachmentTypeClickListener(ViewEntry entry){ this.entry = entry; }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
      entry.dismissDialog(51);
      entry.launchPicker(position);
    }
  }

  /** Scans into the picked field (request 100 + target). */
  static class BarcodeTargetClickListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    BarcodeTargetClickListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.launchProductScanner(100 + which); }
  }

  /** Removes the attachment row; deleteFile also deletes its file and the thumbnail. */
  final void deleteAttachment(boolean deleteFile){
    // With deleteFile the file and its thumb, named itemId_fileName, are removed before the row.
    // The gallery is then reloaded without the attachment.
    if(deleteFile){
      FileUtils.delete(new File(attachment.path));
      FileUtils.delete(new File(MyApp.thumbDir, itemId + "_" + attachment.fileName));
    }
    db.deleteAttachment(attachment.id);
    loadAttachments();
  }

  /**
   * The file is already gone, so only the attachment row is removed.
   */
  static class FileNotFoundDeleteListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    FileNotFoundDeleteListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.deleteAttachment(false); }
  }

  /**
   * Confirm in dialog 54: deletes the file, its thumbnail and the row.
   */
  static class AttachmentDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    AttachmentDeleteConfirmListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.deleteAttachment(true); }
  }

  /**
   * Delete link in dialog 53: removes only the row and keeps the file.
   */
  static class AttachmentDeleteLinkListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    AttachmentDeleteLinkListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.deleteAttachment(false); }
  }

  /**
   * Delete all in dialog 53: removes the file, its thumbnail and the row.
   */
  static class AttachmentDeleteAllListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    AttachmentDeleteAllListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){ entry.deleteAttachment(true); }
  }

  /**
   * Opens the attachment's file with the viewer chosen for its type.
   */
  static class AttachmentViewListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    AttachmentViewListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      AttachmentHelper.openFile(entry, entry.attachment.path, entry.attachment.type);
    }
  }

  /** The same delete choice as the gallery's context menu. */
  static class AttachmentPreviewDeleteListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    AttachmentPreviewDeleteListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      int type = entry.attachment.type;
      // Types 0, 1, 3 and 4 go to dialog 54 and every other type to dialog 53, the same routing as
      // context action 42.
      entry.showDialog(type != 0 && type != 1 && type != 3 && type != 4 ? 53 : 54);
    }
  }

  /**
   * Finishes only on success, so a failed delete leaves the item on screen with a failure toast.
   */
  static class ItemDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ViewEntry entry;
    ItemDeleteConfirmListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(DialogInterface dialog, int which){
      int deleted = entry.itemQuery.deleteItem(entry.itemId);
      Toast.makeText(entry, deleted > 0 ? R.string.share_delete_success : R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
      if(deleted > 0) entry.finish();
    }
  }

  /** The reminder row: the item's reminder picker. */
  static class ReminderClickListener implements View.OnClickListener {
    final ViewEntry entry;
    ReminderClickListener(ViewEntry entry){ this.entry = entry; }
    /**
     * Opens the reminder picker for this item.
     */
    public void onClick(View v){ new AlarmScheduler(entry).openAlarmPicker(entry.itemId, 0); }
  }

  /**
   * Only moves the pager; the tab highlight and the saved position are handled by updateTabs, not
   * here.
   */
  static class TabClickListener implements View.OnClickListener {
    final ViewEntry entry;
    final int tab;
    TabClickListener(ViewEntry entry, int tab){ this.entry = entry; this.tab = tab; }
    public void onClick(View v){ entry.viewPager.setCurrentItem(tab); }
  }

  /**
   * navigateEntry ignores a step before the first id.
   */
  static class PrevClickListener implements View.OnClickListener {
    final ViewEntry entry;
    PrevClickListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(View v){ entry.navigateEntry(-1); }
  }

  /**
   * navigateEntry ignores a step past the last id.
   */
  static class NextClickListener implements View.OnClickListener {
    final ViewEntry entry;
    NextClickListener(ViewEntry entry){ this.entry = entry; }
    public void onClick(View v){ entry.navigateEntry(1); }
  }
}
