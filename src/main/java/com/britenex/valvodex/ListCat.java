/*
 * Shows one grid in which the labels of the current level (categories or locations) under the
 * currently opened label come first, followed by the inventory items linked to that label.
 * onCreate builds the data helpers and views and opens the database. onResume reloads preferences
 * and choice lists, then refreshGrid creates the adapter, loadItems fills it, and updateSummary
 * redraws the header and menu. Back presses first leave selection mode, then climb out of the
 * opened label through navState, and only then leave the screen. Selection mode swaps in a detail
 * grid over childCursor, and bulk delete and category changes map the selected grid positions back
 * to rows of that cursor. Menu choices open numbered managed dialogs whose buttons are wired to
 * listener objects that receive this activity, and the two cursor fields are closed only when
 * neither grid still shows them.
 */
package com.britenex.valvodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.adapter.ItemAdapter;
import com.britenex.valvodex.adapter.ItemListAdapter;
import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.LabelNavigator;
import com.britenex.valvodex.data.ItemActionBar;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.LabelNode;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.SearchFilter;
import com.valvodex.mod.alarm.AlarmScheduler;
import com.britenex.valvodex.trial.ItemLauncher;
import com.britenex.share.model.ChoiceModel;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

// ==========================================
//		a classical Activity
// ==========================================
public class ListCat extends android.support.v7.app.AppCompatActivity {
    //
    // Overview:
    //	This screen combines Category groups and normal Inventory Items in an array;
    // the categories will appear before the items in the grid layout.
    //

    // ##### Global variables etc #####
    DbAdapter db;
    /**
     * Shares the single db adapter with categoryStore, so both see the connection opened in
     * onCreate and closed in onDestroy.
     */
    ItemQuery itemStore;
    CategoryNameLookup categoryStore;
    /**
     * Its availableIcons list decides whether the icon marker picker is offered at all.
     */
    private ChipIcons iconStore;

    // ##### Arrays, Adapters etc #####
    List<LabelNode> items;
    ItemListAdapter gridAdapter;
    ItemAdapter detailAdapter;
    /**
     * Inventory rows of the opened label, in the current sort order. Row i of this cursor is entry
     * labelCount + i of items, because the labels come first; with 3 labels, cursor row 0 is items
     * index 3.
     */
    private Cursor childCursor;
    // The cursor detailAdapter was built over; it stays open while the detail grid shows it.
    private Cursor detailCursor;

    // ##### Item etc #####
    LabelNode selectedItem;
    /**
     * Number of label entries at the head of items; set by loadItems.
     */
    private int labelCount; // for iteration below
    /**
     * Number of inventory rows in childCursor; onPrepareOptionsMenu shows the Select action only
     * when this is at least 1.
     */
    private int childCount; // for iteration below

    // ##### Display status #####
    private int selectionMode = 0; // 0: normal, 1: multi-select ..
    /**
     * Indexes CategoryNameLookup.levelNames, menuIcons and levelIcons, and picks the item query in
     * loadItems, where only levels 1 and 2 have a query.
     */
    int currentLevel = 1; // one list per level (1:Categories; 2:Locations..)
    /**
     * Used as an index into items when the icon marker picker reads the current marker, so it must
     * point at a valid entry before dialog 6 is built.
     */
    int selectedIndex = -1; // .. list local "position" index
    /**
     * -1L marks a new label: the rename dialog then gets a "New ..." title and an empty field
     * instead of the current name.
     */
    long selectedId = 0L; // .. database id
    String selectedName = "Root";

    // ##### List at this level #####
    LabelNavigator navState;
    /**
     * Index of the display option; 2 and 4 give single-column grids, every other value gives
     * auto-fit columns. Also the checked entry of the display option dialog.
     */
    int detailLevel; // display detail
    /**
     * Index into both ItemQuery.sortOrders (for the query) and ItemQuery.sortOptions (for the
     * dialog's checked entry).
     */
    int sortOrder;

    // ##### Sub-dialog etc #####
    ChoiceModel tagList;
    ChoiceModel categoryList;
    ChoiceModel locationList;
    EditText priceEdit;
    EditText quantityEdit;
    EditText unitCostEdit;
    EditText labelNameEdit;
    ChoiceModel moveList;
    ChoiceModel mergeList;
    ChoiceModel showList;
    /**
     * 22 titles the new-label dialog "New category", 23 "New location", any other value "New tag".
     */
    int dialogType; // for new label dialog
    EditText renameEdit;

    // ##### Other preferences #####
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Only the value "2" has an effect here: it makes a category change also copy the category's
     * icon marker onto the item.
     */
    String markerLink;

    // ##### Views and UI #####
    private LinearLayout summaryLayout;
    private TextView labelView;
    private TextView instructionView;
    private GridView categoryGrid;
    private GridView detailGrid;
    private LinearLayout groupLayout;
    Toolbar toolbar;
    private ItemActionBar sideBar;
    private final int[] sideBarIcons = {
            R.drawable.ic_md_check_5,
            R.drawable.ic_md_delete_5,
            R.drawable.ic_md_letter_c_5,
            -1, -1
    };
    /**
     * Icon of the "New <level>" action, taken from CategoryNameLookup.menuIcons for currentLevel
     * in initViews.
     */
    private int menuIconRes;

    // ========= Activity lifecycle methods =========

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup Data stores
        db = new DbAdapter(this);
        // The item and label helpers both get db before it is opened; db.open() runs further down,
        // before any query.
        itemStore = new ItemQuery(this, db);
        categoryStore = new CategoryNameLookup(this, db);
        iconStore = new ChipIcons(this);

        // Get shared preferences first
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Setup views
        initViews();
        // initViews must have run first, since these listeners go onto the grids it looks up.
        categoryGrid.setOnItemClickListener(new CatCategoryClickListener(this));
        categoryGrid.setOnCreateContextMenuListener(new CatContextMenu(this));
        detailGrid.setOnItemClickListener(new CatItemClickListener(this));

        // Open database
        db.open();
        // Created only after db.open(), because the navigator is handed the same adapter and
        // starts at currentLevel.
        navState = new LabelNavigator(this, db, currentLevel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences come first, because detailLevel and sortOrder shape the adapter and the item
        // query built by refreshGrid.
        loadPreferences();
        // Query data
        categoryStore = new CategoryNameLookup(this, db); // for reset
        // Levels 0, 1 and 2 give the tag, category and location choice lists; the category and
        // location lists are passed into both grid adapters.
        tagList = categoryStore.loadChoices(0, -1);
        categoryList = categoryStore.loadChoices(1, -1);
        locationList = categoryStore.loadChoices(2, -1);
        // refreshGrid already ends with updateSummary, so the header is drawn twice here.
        refreshGrid();
        updateSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clean up cursors
        if (childCursor != null) childCursor.close();
        // detailCursor may be the very object held in childCursor (refreshDetailGrid copies it),
        // so it is closed only when it is a different cursor, which avoids closing one cursor
        // twice.
        if (detailCursor != null && detailCursor != childCursor) detailCursor.close();

        // Close database
        db.close();

        super.onDestroy();
    }


    // ================ Load preferences etc ================

    public void loadPreferences() {
        // Stored as a string; updateItemCategory compares it with "2".
        markerLink = prefs.getString("marker_link_to_label", "0");
        // Default 3 gives the multi-column layout in refreshGrid and refreshDetailGrid.
        detailLevel = prefs.getInt("key_listlblent_detail_level", 3);
        sortOrder = prefs.getInt("key_listlblent_sort_order", 0); // default
    }


    // ========= On* done Superclass stuff =========

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    // ========= Menu Events =========

    @Override
    public void onBackPressed() {
        // Exit order: selection mode is left first; otherwise, inside a label (currentId above 0),
        // one level is popped and the grid reloaded; only at the root does back close the screen.
        if (selectionMode == 1) {
            toggleSelectionMode();
        } else if (navState.currentId > 0L) {
            navState.pop();
            refreshGrid();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (MyApp.debug) Log.e("ListCat", "onCreateOptionsMenu");

        // The action title follows the level, for example "New " plus levelNames[1] while
        // categories are shown.
        String buttonLabel = "New " + CategoryNameLookup.levelNames[currentLevel];

        // Ids 0 to 3 and the submenu ids 31 and 32 are the cases handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.share_select).setIcon(R.drawable.ic_md_check_l)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 1, buttonLabel).setIcon(menuIconRes)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 2, R.string.share_new_item).setIcon(R.drawable.ic_md_add_l)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 3, 3, "Report & Export").setIcon(R.drawable.ic_md_list_l)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Small options submenu..
        SubMenu optionsMenu = menu.addSubMenu(0, 30, 99, R.string.share_scr_settings).setIcon(R.drawable.ic_md_scrset_l);
        optionsMenu.add(1, 32, 5, R.string.share_display_option);
        optionsMenu.add(1, 31, 6, R.string.share_sort_option);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // updateSummary calls invalidateOptionsMenu after every reload, so this visibility tracks
        // the current childCount.
        menu.findItem(0).setVisible(childCount >= 1); // Select

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: // Select
                toggleSelectionMode();
                break;
            case 1: // New Category
                // Setting -1L before showing dialog 1 makes onPrepareDialog switch it to the "New"
                // title with an empty name.
                selectedId = -1L;
                showDialog(1);
                break;
            case 2: // New Item
                // Rebuilt each time: the dialog links the new item to the category now open.
                removeDialog(10);
                showDialog(10);
                break;
            case 3: // Report
                reportItems();
                break;
            case 31:
                showDialog(16); // sort option
                break;
            case 32:
                showDialog(15); // display option
                break;
        }

        // The superclass still gets the event after the switch has handled it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: // Rename
                // The rename dialog uses selectedId and selectedName as they stand when the menu
                // opens.
                showDialog(1);
                break;

            case 1: // Delete category
                showDialog(2);
                break;

            case 2: // Move to other category
                // Removing first makes onCreateDialog rebuild the dialog, so the target list is
                // reloaded and preselects the current selectedId.
                removeDialog(3);
                showDialog(3);
                break;

            case 3: // Merge to other category
                removeDialog(4);
                showDialog(4);
                break;

            case 4: // Add icon marker
                // With no available icons a toast is shown instead of an empty picker.
                if (iconStore.availableIcons != null && iconStore.availableIcons.size() != 0) {
                    removeDialog(6);
                    showDialog(6);
                } else {
                    Toast.makeText(this, R.string.share_m_icon_no_available, Toast.LENGTH_LONG).show();
                }
                break;

            case 10: // Edit detail
                EntryLauncher.openItemEdit(this, selectedItem.id, -1, -1L, -1L, -1L, -1);
                break;

            case 11: // Delete item
                showDialog(11);
                break;

            case 12: // Price & Quantity
                showDialog(13);
                break;

            case 13:
                // The copy only appears after the grid reloads.
                itemStore.duplicateItem(selectedItem.id);
                refreshGrid();
                break;

            case 14:
                showDialog(14);
                break;

            case 15: // item launch
                ItemLauncher.launch(
                        this, selectedItem.id, selectedItem.name
                );
                break;

            case 16: // alarm
                AlarmScheduler alarmScheduler = new AlarmScheduler(this);
                alarmScheduler.openAlarmPicker(selectedItem.id, 0);
                break;

            case 101: // Edit tag
                ListCat.this.removeDialog(21);
                ListCat.this.showDialog(21);
                break;

            case 102: // Edit category
                ListCat.this.removeDialog(22);
                ListCat.this.showDialog(22);
                break;

            case 103: // Edit location
                ListCat.this.removeDialog(23);
                ListCat.this.showDialog(23);
                break;

        }

        // Every context id, handled or not, is reported as consumed.
        return true;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds each managed dialog the first time its id is shown; after that the same instance
        // is reused until removeDialog(id) drops it. An id with no case returns null.
        Dialog dialog = null;

        switch (id) {
            case 1: // name category
                dialog = createRenameDialog();
                break;
            case 2: // delete category
                dialog = createDeleteCategoryDialog();
                break;
            case 6: // icon marker
                dialog = createIconMarkerDialog();
                break;
            case 3: // Move to other category
                dialog = createMoveDialog();
                break;
            case 4: // Merge to other category
                dialog = createMergeDialog();
                break;
            case 5: // Show other category
                dialog = createShowCategoryDialog();
                break;
            case 10: // New item
                dialog = createEntryDialog();
                break;
            case 11: // Delete (Item)
                dialog = createDeleteItemDialog();
                break;
            case 12: // Delete (Selected)
                dialog = createDeleteSelectedDialog();
                break;
            case 13: // Price & Quantity
                dialog = createPriceQtyDialog();
                break;
            case 14:
                dialog = createShareDialog();
                break;
            case 15:
                dialog = createDisplayOptionDialog();
                break;
            case 16:
                dialog = createSortOptionDialog();
                break;
            case 21: // Tag
                dialog = createTagDialog();
                break;
            case 22: // Category
                dialog = createCategoryDialog();
                break;
            case 23: // Location
                dialog = createLocationDialog();
                break;
            case 24: // New label
                dialog = createNewLabelDialog();
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Update views with latest values
        switch (id) {
            case 1:
                // Runs on every show, unlike onCreateDialog, so the title and field follow the
                // current selectedId and selectedName.
                String s = "Rename " + CategoryNameLookup.levelNames[currentLevel];
                if (selectedId == -1L) {
                    s = "New " + CategoryNameLookup.levelNames[currentLevel];
                    renameEdit.setText("");
                } else {
                    renameEdit.setText(selectedName);
                }
                dialog.setTitle(s);
                break;
            case 2:
                // The message is rebuilt on each show because the counts depend on the label
                // selected at that moment.
                String m = buildDeleteMessage();
                AlertDialog dlg0 = (AlertDialog) dialog;
                dlg0.setMessage(m);
                break;
            case 13: // Price & Quantity
                // A zero value gives an empty field rather than "0": a price of 0.0 shows "", and
                // 2.5 shows "2.5".
                String prc = selectedItem.price == 0.0 ? "" : selectedItem.price + "";
                String qty = selectedItem.quantity == 0 ? "" : selectedItem.quantity + "";
                String cst = selectedItem.unitCost == 0.0 ? "" : selectedItem.unitCost + "";
                priceEdit.setText(prc);
                quantityEdit.setText(qty);
                unitCostEdit.setText(cst);
                break;
        }
    }


    // ===================== Dialog routines =======================

    public Dialog createShareDialog() {
        return itemStore.createShareDialog(selectedItem.id);
    }

    public AlertDialog createDeleteItemDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.share_delete).setMessage("This item will be deleted.")
                .setPositiveButton(R.string.share_ok, new CatDeleteItemListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createDeleteSelectedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.share_delete).setMessage("Selected inventory items will be deleted.")
                .setPositiveButton(R.string.share_ok, new CatDeleteSelectedListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createPriceQtyDialog() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.diag_prc_qty, null);

        // The three fields are kept in members so onPrepareDialog can refill them on every show.
        priceEdit = (EditText) view.findViewById(R.id.et_01);
        quantityEdit = (EditText) view.findViewById(R.id.et_02);
        unitCostEdit = (EditText) view.findViewById(R.id.et_03);
        // Inc/Dec quantity buttons
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv_02);
        ImageView iv3 = (ImageView) view.findViewById(R.id.iv_03);
        iv2.setOnClickListener(new CatQuantityDownListener(this));
        iv3.setOnClickListener(new CatQuantityUpListener(this));

        // Quantity is shown but not editable, and its step buttons keep their listeners but are
        // hidden.
        quantityEdit.setEnabled(false);
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Price and Quantity")
                .setView(view)
                .setPositiveButton(R.string.share_save, new CatPriceQtySaveListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public void adjustQuantity(int amount) {
        // Parses the current text, adds amount and writes it back, so "4" with amount 1 becomes
        // "5" and with amount -1 becomes "3".
        int quantity = IdFormatter.toInt(quantityEdit.getText().toString());
        quantity = quantity + amount;
        quantityEdit.setText("" + quantity);
    }

    public AlertDialog createNewLabelDialog() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.diag_et1, null);
        labelNameEdit = (EditText) view.findViewById(R.id.et_01);

        // The title follows dialogType, set before this dialog is built.
        String newTag = "New tag";
        if (dialogType == 22) newTag = "New category";
        else if (dialogType == 23) newTag = "New location";

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(newTag).setView(view)
                .setPositiveButton(R.string.share_save, new CatNewLabelListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createTagDialog() {
        // Reloaded so tags added since onResume appear, then the item's existing tags are checked,
        // so the dialog opens with the current tag set.
        tagList = categoryStore.loadChoices(0, -1); // refresh
        List<Long> longlist = itemStore.getTagIds(selectedItem.id);
        tagList.setChecked(longlist); // allow multiple

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.share_tag)
                .setMultiChoiceItems(tagList.getLabels(), tagList.getCheckedStates(),
                        new CatTagCheckListener(this))
                .setPositiveButton(R.string.share_save, new CatTagSaveListener(this))
                .setNeutralButton(R.string.share_add, new CatTagAddListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createCategoryDialog() {
        categoryList = categoryStore.loadChoices(1, 0); // refresh
        // The item's current category is preselected (none in select mode). The list index is
        // kept in categoryList.selectedIndex for applyCategoryUpdate().
        categoryList.select( selectionMode == 1 ? -1L : selectedItem.categoryId );

        AlertDialog dialog = new AlertDialog.Builder( this )
                .setTitle(R.string.share_category)
                .setSingleChoiceItems(
                        categoryList.getLabels(), categoryList.selectedIndex,
                        new CatCategoryChoiceListener(this)
                )
                .setPositiveButton(R.string.share_save, new CatCategorySaveListener(this))
                .setNeutralButton(R.string.share_add, new CatCategoryAddListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createLocationDialog() {
        locationList = categoryStore.loadChoices(2, 0); // refresh
        // Preselects the item's current location; a selectedIndex of -1 from select() leaves no
        // entry checked.
        locationList.select( selectedItem.locationId );

        if (MyApp.debug)
            Log.e("ListCat", "CreateDialog: " + locationList.size() + ", " + locationList.selectedIndex);

        AlertDialog dialog = new AlertDialog.Builder( this )
                .setTitle(R.string.share_location)
                .setSingleChoiceItems(
                        locationList.getLabels(), locationList.selectedIndex,
                        new CatLocationChoiceListener(this)
                )
                .setPositiveButton(R.string.share_save, new CatLocationSaveListener(this))
                .setNeutralButton(R.string.share_add, new CatLocationAddListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createDisplayOptionDialog() {
        // The current detailLevel is the checked entry, so the stored option is highlighted when
        // the dialog opens.
        AlertDialog dialog = new AlertDialog.Builder( this )
                .setTitle("Disp.Option for items")
                .setSingleChoiceItems( ItemQuery.detailOptions, detailLevel,
                        new CatDisplayOptionListener(this)
                )
                .setNegativeButton(R.string.share_close, null)
                .create();
        return dialog;
    }

    public AlertDialog createSortOptionDialog() {
        AlertDialog dialog = new AlertDialog.Builder( this )
                .setTitle(R.string.share_sort_option)
                .setSingleChoiceItems(
                        ItemQuery.sortOptions, sortOrder,
                        new CatSortOrderListener(this)
                )
                .setNegativeButton(R.string.share_close, null)
                .create();
        return dialog;
    }

    // Icon marker picker
    public AlertDialog createIconMarkerDialog() {
        int[] icons = ChipIcons.icons;
        String[] names = ChipIcons.iconNames;
        List<Integer> showing = iconStore.availableIcons;
        // The marker of the entry at selectedIndex is passed to the picker as the current choice.
        int iconId = items.get(selectedIndex).iconMarker;
        IconPickerDialog iconDialog = new IconPickerDialog(this,
                "Icon markers", icons, names, showing, iconId, new CatIconMarkerListener(this)
        );
        // The Delete button is added only when the entry already has a marker (not -1) and a label
        // is selected (selectedId not -1L).
        if (iconId != -1 && selectedId != -1L) {
            iconDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.share_delete), new CatIconMarkerDeleteListener(this));
        }
        return iconDialog;
    }

    public Dialog createEntryDialog() {
        int type = 10; // "Add Item" =10
        // Gets the current level and the opened label id, so the new item is linked to the label
        // now shown.
        Dialog d = itemStore.createNewItemDialog(type, currentLevel, navState.currentId);
        // The grid shows the new item once the dialog closes.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshGrid();
            }
        });
        return d;
    }

    public AlertDialog createDeleteCategoryDialog() {
        // "??" is only a placeholder; onPrepareDialog replaces it with buildDeleteMessage() before
        // each show.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.share_delete).setMessage("??")
                .setPositiveButton(R.string.share_ok, new CatDeleteCategoryListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }


    public AlertDialog createMoveDialog() {
        // Loads the labels of the current level and preselects the label being moved, so its index
        // becomes the initially checked entry.
        moveList = categoryStore.loadChoices(currentLevel, 1);
        moveList.select(selectedId);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Move to other " + CategoryNameLookup.levelNames[currentLevel])
                .setSingleChoiceItems(moveList.getLabels(), moveList.selectedIndex,
                        new CatMoveTargetListener(this))
                .setPositiveButton(R.string.share_save, new CatMoveListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createMergeDialog() {
        // Built the same way as the move dialog; only the list field and the listeners differ.
        mergeList = categoryStore.loadChoices(currentLevel, 1);
        mergeList.select(selectedId);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Merge to other " + CategoryNameLookup.levelNames[currentLevel])
                .setSingleChoiceItems(mergeList.getLabels(), mergeList.selectedIndex,
                        new CatMergeTargetListener(this))
                .setPositiveButton(R.string.share_save, new CatMergeListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }

    public AlertDialog createShowCategoryDialog() {
        showList = categoryStore.loadChoices(currentLevel, 1);
        showList.select(selectedId);

        // setItems acts on a single tap, so this dialog has no save button.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Show other category")
                .setItems(showList.getLabels(), new CatNavigateListener(this))
                .setNegativeButton(R.string.share_close, null)
                .create();
        return dialog;
    }

    // Name / rename category
    public AlertDialog createRenameDialog() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.diag_et1, null);
        // Kept in a field so onPrepareDialog can fill in or clear the name on every show.
        renameEdit = (EditText) view.findViewById(R.id.et_01);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.share_rename).setView(view)
                .setPositiveButton(R.string.share_save, new CatNameSaveListener(this))
                .setNegativeButton(R.string.share_cancel, null)
                .create();
        return dialog;
    }


    // ===================================== The Views/Layout =======================================

    public void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.list_label_entry); // Main ViewGroup
        setupToolbar();
        setupSideBar();

        summaryLayout = (LinearLayout) findViewById(R.id.ll_srchsum);
        labelView = (TextView) summaryLayout.findViewById(R.id.tv_label);
        instructionView = (TextView) summaryLayout.findViewById(R.id.tv_instr);
        categoryGrid = (GridView) findViewById(R.id.gv_01);
        detailGrid = (GridView) findViewById(R.id.gv_02);
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);

        // The icon resources follow currentLevel, as does the "New" action title.
        menuIconRes = CategoryNameLookup.menuIcons[currentLevel];

        // Setup views
        labelView.setCompoundDrawablesWithIntrinsicBounds(CategoryNameLookup.levelIcons[currentLevel], 0, 0, 0);
        // The detail grid stays hidden until toggleSelectionMode swaps it in.
        detailGrid.setVisibility(View.GONE);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();

        // Apply custom settings
        ab.setDisplayHomeAsUpEnabled(false);
        setTitle("Categories & Inventory items");
        // Tiled background for the action bar
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grey_background_pattern_tile_dark);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ab.setBackgroundDrawable(drawable);
    }

    public void setupSideBar() {
        LinearLayout lilo = (LinearLayout) findViewById(R.id.ll_sb);
        sideBar = new ItemActionBar(this, lilo, sideBarIcons);
        // The side bar starts hidden and is shown only while selection mode is on.
        sideBar.hide(); // i.e. show normal
    }


    public void onActionClick(int id) {
        // The action icons iv_02 to iv_05 need at least one selected entry: when sideBar.current
        // is zero or less a toast is shown and nothing else happens. tv_01 and iv_01 always pass.
        if ((id == R.id.iv_02 || id == R.id.iv_03 || id == R.id.iv_04 || id == R.id.iv_05) && sideBar.current <= 0) {
            Toast.makeText(this, "No entry selected", Toast.LENGTH_SHORT).show();
        } else switch (id) {
            case R.id.tv_01:
                toggleAllSelection();
                break;
            case R.id.iv_02:
                ListCat.this.showDialog(12);
                break;
            case R.id.iv_03:
                ListCat.this.removeDialog(22);
                ListCat.this.showDialog(22);
                break;
            case R.id.iv_01:   // Back
                toggleSelectionMode();
                break;
        }
    }


    final void refreshGrid() {
        // The adapter must exist before loadItems, which hands it the new list through setItems;
        // at this point it is built over the previous items list.
        gridAdapter = new ItemListAdapter(
                this, items, db,
                detailLevel,
                categoryList,
                locationList
        );
        loadItems();
        updateSummary();
        categoryGrid.setAdapter(gridAdapter);
        // Options 2 and 4 give one full-width column; any other option gives auto-fit columns 270
        // dp wide, for example 540 px at a density of 2.0.
        if (detailLevel != 2 && detailLevel != 4) {
            categoryGrid.setNumColumns(GridView.AUTO_FIT);
            categoryGrid.setColumnWidth((int) (270.0F * MyApp.density));
        } else categoryGrid.setNumColumns(1);
    }


    private void refreshDetailGrid() {
        // The new adapter shows childCursor, which becomes detailCursor; the previous detailCursor
        // is closed only after the grid has switched adapters, and only if it is a different
        // cursor.
        Cursor oldCursor = detailCursor;
        detailCursor = childCursor;
        detailAdapter = new ItemAdapter(
                this, R.layout.list_entry_detail1,
                childCursor, db,
                detailLevel,
                categoryList, locationList
        );
        detailGrid.setAdapter(detailAdapter);
        // The previous adapter's cursor is no longer shown once the grid holds the new adapter.
        if (oldCursor != null && oldCursor != childCursor) oldCursor.close();
        if (detailLevel != 2 && detailLevel != 4) {
            detailGrid.setNumColumns(GridView.AUTO_FIT);
            detailGrid.setColumnWidth((int) (270.0F * MyApp.density));
        } else {
            detailGrid.setNumColumns(1);
        }
    }


    public void updateSummary() {
        // The navigator is refreshed first, since currentId, itemCount, path and idStack below are
        // read from it.
        navState.refresh();

        // At the root the label line lists the items that have no label of this level and is
        // clickable; inside a label it shows the plain path with no click handler.
        if (navState.currentId == 0) {
            if (navState.itemCount > 0) {
                labelView.setVisibility(View.VISIBLE);
                String str = " .. items without " + CategoryNameLookup.levelNames[currentLevel] + ": " + navState.itemCount;
                labelView.setText(str);
                labelView.setBackgroundResource(R.drawable.bt_gen_nnn);
                labelView.setOnClickListener(new CatUnlinkedItemsClickListener(this));
            } else {
                labelView.setVisibility(View.GONE);
            }
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(navState.path);
            labelView.setBackgroundResource(0);
            labelView.setOnClickListener(null);
        }

        if (navState.currentId == 0) {
            instructionView.setVisibility(View.GONE);
        } else {
            instructionView.setVisibility(View.VISIBLE);
            // The stack depth tells the summary how deep the opened label sits.
            int depth = navState.idStack.size();
            String instruction = navState.summary.toDisplayString(depth);
            instructionView.setText(instruction);
        }

        // Makes onPrepareOptionsMenu run again, so the Select action follows the new childCount.
        invalidateOptionsMenu();
    }


    /**
     * Rebuilds the grid list. Labels of the current level under navState.currentId come first and
     * inventory items follow, so categories always appear before items in the grid. childCursor is
     * replaced here and kept open, because the detail grid and the selection actions read
     * positions from it later. The old one is closed unless the detail grid still shows it.
     */
    public void loadItems() {
        items = new ArrayList<LabelNode>();
        long filterId = navState.currentId;

        //////////////////////////// Load categories/locations first ////////////////////////////////
        Cursor cursor = categoryStore.queryLabels(currentLevel, filterId);
        // Each label row is copied into a LabelNode, so this cursor can be closed right after the
        // loop.
        labelCount = cursor.getCount();
        for (int i = 0; i < labelCount; i++) {
            cursor.moveToPosition(i);
            LabelNode item = new LabelNode();
            item.load(currentLevel, cursor);
            items.add(item);
        }
        cursor.close();

        ////////////////////////////// Load inventory items by Cursor ///////////////////////////////
        int n = sortOrder;
        String[] cols = LabelNode.columns;
        // sortOrder selects the ORDER BY text, so an out-of-range preference value would fail at
        // this index.
        String srt = ItemQuery.sortOrders[n];

        Cursor oldCursor = childCursor;
        // Only levels 1 and 2 run a query; at any other level childCursor keeps its previous
        // object, which the equality check at the end keeps open.
        switch (currentLevel) {
            case 1:
                childCursor = itemStore.queryByCategory(cols, filterId, srt);
                break;
            case 2:
                childCursor = itemStore.queryByLocation(cols, filterId, srt);
                break;
        }
        childCount = childCursor.getCount();

        for (int i = 0; i < childCount; i++) {
            childCursor.moveToPosition(i);
            LabelNode item = new LabelNode();
            // Item rows are loaded with level -1, unlike the label rows above, which are loaded
            // with currentLevel.
            item.load(-1, childCursor);
            items.add(item);
        }

        //////////////////////////////// Hand the list to the adapter ////////////////////////////////
        gridAdapter.setItems(items);
        // The old cursor is closed only if it has been replaced and the detail grid is not showing
        // it.
        if (oldCursor != null && oldCursor != childCursor && oldCursor != detailCursor) oldCursor.close();
    }

    public void deleteCategory() {
        // Items go first, then the label itself; the grid is then reloaded through the existing
        // adapter.
        itemStore.deleteByCategory(selectedId);
        categoryStore.deleteLabel(currentLevel, selectedId);
        Toast.makeText(this, "Category deleted", Toast.LENGTH_SHORT).show();
        loadItems();
        updateSummary();
    }


    public void reportItems() {
        // .. first check any items for this category (and sub-categories if any)
        long id = navState.currentId;
        // Nothing is opened when the count is zero; otherwise the report gets a filter built from
        // the opened label's name and id list.
        int n = categoryStore.countItems(currentLevel, id, true);
        if (n == 0) {
            Toast.makeText(this, "Nothing to report", Toast.LENGTH_SHORT).show();
        } else {
            SearchFilter srchFilter = new SearchFilter();
            int level = currentLevel;
            int matchType = -1;
            srchFilter.setSubSelectionByIds(level, categoryStore.getName(id), categoryStore.getSubtreeIds(level, id, true), matchType);
            EntryLauncher.openReport(this, 3, srchFilter);
        }
    }

    public String buildDeleteMessage() {
        // Select child categories first
        long filterId = selectedId;
        // The ids are always looked up at level 1, whatever currentLevel is.
        List<Long> list = categoryStore.getSubtreeIds(1, filterId, true);
        String whr = "text03='N' AND inte04 IN (" + IdFormatter.join(list) + ") ";
        // This local count is separate from the childCount field and only feeds the message text.
        int childCount = db.countRows("f001", whr);

        StringBuilder sb = new StringBuilder();
        sb.append("Are you sure you want to delete this category? Doing so will remove all inventory items in the category and its sub-categories\n\n");
        sb.append("Selected Categories: " + list.size());
        // The names follow one newline and are joined by ", ", so three labels A, B and C give
        // "\nA, B, C".
        for (int i = 0, z = list.size(); i < z; i++) {
            if (i > 0) sb.append(", ");
            else sb.append("\n");
            String name = categoryStore.getName(list.get(i));
            sb.append(name);
        }
        sb.append("\n\nSelected inventory items: " + childCount + "\n\n");
        return sb.toString();
    }


    public void toggleSelectionMode() {
        // Entering hides the toolbar, shows the side bar, swaps the grids and builds the detail
        // adapter over the current childCursor. Leaving reverses this and reloads the main grid.
        if (selectionMode == 0) {
            selectionMode = 1;

            toolbar.setVisibility(View.GONE);
            sideBar.show();

            categoryGrid.setVisibility(View.GONE);
            detailGrid.setVisibility(View.VISIBLE);
            refreshDetailGrid();
            updateSelectionCount();
        } else { // revert to Category mode

            selectionMode = 0;

            toolbar.setVisibility(View.VISIBLE);
            sideBar.hide();

            categoryGrid.setVisibility(View.VISIBLE);
            detailGrid.setVisibility(View.GONE);
            // refreshGrid replaces childCursor but keeps detailCursor open, so the old detail
            // adapter can still have its selection cleared afterwards. detailAdapter exists here
            // because selectionMode only becomes 1 in the branch that builds it.
            refreshGrid();
            detailAdapter.clearSelection();
            detailAdapter.notifyDataSetChanged();
        }
    }


    public void toggleAllSelection() {
        // The selection change is done by the adapter; the count shown in the side bar is updated
        // right after.
        detailAdapter.selectAll();
        updateSelectionCount();
    }

    public void updateSelectionCount() {
        // The total is the row count of childCursor; with 3 of 10 rows selected the side bar gets
        // (3, 10).
        int z = childCursor.getCount();
        int n = 0;
        List<Integer> list = detailAdapter.getSelectedPositions();
        if (list != null) n = list.size();
        sideBar.setCounts(n, z);
    }


    final void deleteSelected() {
        int delTally = 0;

        // Outside selection mode only the context-menu item is deleted; in selection mode each
        // selected position is read as a row of childCursor, with column 0 taken as the item id.
        if (selectionMode == 0) {
            delTally = itemStore.deleteItem(selectedItem.id);
        } else {
            int p;
            long inventId;
            List<Integer> list = detailAdapter.getSelectedPositions();
            if (list != null && list.size() > 0) {
                for (int i = 0, n = list.size(); i < n; i++) {
                    p = list.get(i);
                    // The positions match the detail grid only while childCursor is still the
                    // cursor refreshDetailGrid installed.
                    childCursor.moveToPosition(p);
                    inventId = childCursor.getLong(0);
                    delTally += itemStore.deleteItem(inventId);
                }
            }
        }

        // The deleteItem return values are summed, so three deletions of 1 each give the message
        // "(3)"; a total of 0 shows the failure text.
        if (delTally > 0) {
            String message = getString(R.string.share_delete_success) + " (" + delTally + ")";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.share_delete_failed, Toast.LENGTH_SHORT).show();
        }

        loadItems();
        updateSummary();

        // Leaving selection mode calls refreshGrid, so the grid is reloaded once more.
        if (selectionMode == 1) toggleSelectionMode();
    }


    final void applyCategoryUpdate() {
        // Nothing happens when no category is checked (selectedIndex below 0).
        if (categoryList.selectedIndex >= 0) {
            // The chosen list index is turned into the category's database id.
            long newCategId = categoryList.items.get(categoryList.selectedIndex).id;
            int updTally = 0;

            if (selectionMode == 0) {
                updTally = updateItemCategory(selectedItem.id, newCategId);
            } else {
                int p;
                long inventId;
                List<Integer> list = detailAdapter.getSelectedPositions();
                if (list != null && list.size() > 0) {
                    for (int i = 0, n = list.size(); i < n; i++) {
                        p = list.get(i);
                        // As in deleteSelected, grid positions are resolved against childCursor,
                        // and column 0 holds the item id.
                        childCursor.moveToPosition(p);
                        inventId = childCursor.getLong(0);
                        updTally += updateItemCategory(inventId, newCategId);
                    }
                }
            }

            if (updTally > 0) {
                String message = getString(R.string.share_update_success) + " (" + updTally + ")";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
            }

            loadItems();
            updateSummary();
            // Afterwards the screen returns to the normal grid, as after a bulk delete.
            if (selectionMode == 1) toggleSelectionMode();
        }
    }

    private int updateItemCategory(long inventId, long newCategId) {
        // Reads categoryList.selectedIndex, so it is only valid while that index is 0 or more, as
        // applyCategoryUpdate checks first. The marker is copied only when icons are enabled,
        // markerLink is "2" and the category's marker is 0 or more.
        int r = itemStore.setCategory(inventId, newCategId);
        // Optionally copy the category's icon marker to the item
        if (MyApp.iconEnabled && markerLink.equals("2")) {
            int i = categoryList.items.get(categoryList.selectedIndex).marker; // icon index
            if (i >= 0) itemStore.setIconMarker(inventId, i);
        }
        return r;
    }

}
