package com.britenex.valvodex.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.britenex.valvodex.EditEntry;
import com.britenex.valvodex.EditTranx;
import com.britenex.valvodex.ListCat;
import com.britenex.valvodex.ListEntry;
import com.britenex.valvodex.ListLoc;
import com.britenex.valvodex.ListReport;
import com.britenex.valvodex.ProductSearch;
import com.britenex.valvodex.ViewEntry;
import com.britenex.valvodex.mod.item.ItemCsvImport;
import com.britenex.share.IntentHelper;

/**
 * Static openers of the app's screens. Each opener comes with the screen it opens.
 */
public class EntryLauncher {

    /**
     * ViewEntry on item id; with two or more ids, pos is id's place in them and prev/next move
     * through them. Id -1 makes a new item from the picker quickCreate with the tag, category,
     * location and marker given (-1 for none).
     */
    public static void viewEntry(Activity activity, long[] ids, int pos, long id, int quickCreate,
                                 long tagId, long categoryId, long locationId, int marker) {
        Intent intent = itemIntent(activity, ViewEntry.class, id, quickCreate, tagId, categoryId, locationId, marker);
        intent.putExtra("mExtraNoteIdArray", ids);
        intent.putExtra("mExtraNotePosition", pos);
        activity.startActivity(intent);
    }

    /** ViewEntry on one item; defaultAction 1 opens its new check in/out entry at once. */
    public static void openItemView(Activity activity, long id, int defaultAction) {
        Intent intent = new Intent(activity, ViewEntry.class);
        intent.putExtra("mExtraId", id);
        intent.putExtra("mExtraDefaultAction", defaultAction);
        activity.startActivity(intent);
    }

    /** The Categories & Inventory items screen, at the top category level. */
    public static void openCategories(Activity activity) {
        activity.startActivity(new Intent(activity, ListCat.class));
    }

    /** The Locations & Entries screen, at the top location level. */
    public static void openLocations(Activity activity) {
        activity.startActivity(new Intent(activity, ListLoc.class));
    }

    /** A new check in/out entry (EditTranx) for the item and location given, -1 for none. */
    public static void openCheckInOut(Activity activity, long itemId, long locId) {
        Intent intent = new Intent(activity, EditTranx.class);
        intent.putExtra("mExtraTrnxId", -1L);
        intent.putExtra("mExtraId", itemId);
        intent.putExtra("mExtraLocId", locId);
        activity.startActivity(intent);
    }

    /** Check in/out entry id in EditTranx. */
    public static void editEntry(Activity activity, long entryId) {
        openTranx(activity, entryId, 0);
    }

    /** A copy of entry id in EditTranx, its direction reversed (in becomes out and out in). */
    public static void startReversedCopy(Activity activity, long entryId) {
        openTranx(activity, entryId, 11);
    }

    /** A copy of entry id in EditTranx. */
    public static void startDuplicate(Activity activity, long entryId) {
        openTranx(activity, entryId, 10);
    }

    private static void openTranx(Activity activity, long entryId, int duplicate) {
        Intent intent = new Intent(activity, EditTranx.class);
        intent.putExtra("mExtraTrnxId", entryId);
        intent.putExtra("mExtraDuplicate", duplicate);
        activity.startActivity(intent);
    }

    /**
     * The item grid (ListEntry): 0 tag, 1 category, 2 location labelId (-1 = items without one),
     * 4 all items, 5 scan & update.
     */
    public static void editLabel(Activity activity, int requestType, long labelId) {
        Intent intent = new Intent(activity, ListEntry.class);
        intent.putExtra("mExtraRequestType", requestType);
        intent.putExtra("mExtraLabelId", labelId);
        activity.startActivity(intent);
    }

    /**
     * The item editor (EditEntry) on item id; id -1 creates one with the tag, category, location
     * and marker given (-1 for none).
     */
    public static void openItemEdit(Activity activity, long id, int quickCreate, long tagId,
                                    long categoryId, long locationId, int marker) {
        activity.startActivity(itemIntent(activity, EditEntry.class, id, quickCreate, tagId, categoryId, locationId, marker));
    }

    /** The product search for a result: the picked product comes back in mExtraProductDetail. */
    public static void searchProduct(Activity activity, int requestCode, String asin, String isbn, String upc, String ean) {
        Intent intent = new Intent(activity, ProductSearch.class);
        intent.putExtra("mExtraCodes", new String[]{asin, isbn, upc, ean});
        activity.startActivityForResult(intent, requestCode);
    }

    /** EditEntry for a result: the saved item's id comes back in mExtraId. */
    public static void createItem(Activity activity, int requestCode, long id, int quickCreate, long tagId,
                                  long categoryId, long locationId, int marker) {
        activity.startActivityForResult(itemIntent(activity, EditEntry.class, id, quickCreate, tagId, categoryId, locationId, marker), requestCode);
    }

    /** ViewEntry's or EditEntry's intent on item id, or on a new item with these labels. */
    private static Intent itemIntent(Activity activity, Class<?> screen, long id, int quickCreate, long tagId,
                                     long categoryId, long locationId, int marker) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("mExtraId", id);
        intent.putExtra("mQuickCreate", quickCreate);
        intent.putExtra("mExtraTagId", tagId);
        intent.putExtra("mExtraCatId", categoryId);
        intent.putExtra("mExtraLocId", locationId);
        intent.putExtra("mExtraMarker", marker);
        return intent;
    }

    /** The report (ListReport) of the items a SearchFilter selects; requestType as in editLabel. */
    public static void openReport(Activity activity, int requestType, SearchFilter filter) {
        openReport(activity, requestType, -1L, filter.selection, filter.selectionArgs, filter.description);
    }

    /** The report of a label's items (requestType 0 to 2, labelId) or of a search (3, its selection). */
    public static void openReport(Activity activity, int requestType, long labelId, String selection,
                                  String[] args, String description) {
        activity.startActivity(listIntent(activity, ListReport.class, requestType, labelId, selection, args, description));
    }

    /** The item list (ListEntry, request type 3) of the items a SearchFilter selects. */
    public static void openSearchResult(Activity activity, SearchFilter filter) {
        activity.startActivity(listIntent(activity, ListEntry.class, 3, -1L, filter.selection, filter.selectionArgs, filter.description));
    }

    /** ListEntry's or ListReport's intent on a label's items or a search's selection. */
    private static Intent listIntent(Activity activity, Class<?> screen, int requestType, long labelId, String selection,
                                     String[] args, String description) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("mExtraRequestType", requestType);
        intent.putExtra("mExtraLabelId", labelId);
        intent.putExtra("mExtraSearchSelStr", selection);
        intent.putExtra("mExtraSearchSelArgs", args);
        intent.putExtra("mExtraSearchSelDesc", description);
        return intent;
    }

    /** Runs a saved search (l005 id) into the item list (ListEntry, request type 3). */
    public static void launch(Activity activity, long searchId) {
        DbAdapter db = new DbAdapter(activity);
        db.open();
        SearchFilter filter = new SearchFilter();
        filter.setSearch(new CategoryNameLookup(activity, db), new ReminderOperations(activity, db).getSearch(searchId));
        db.close();
        openSearchResult(activity, filter);
    }

    /** The online help page of topic id. */
    public static Intent helpIntent(Context context, int id) {
        return IntentHelper.viewUrl("http://docs.example/help/" + id);
    }

    /** "Share with friends": the app's store link as text, for any app that sends text. */
    public static Intent shareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.britenex.inventoryxdemo");
        return intent;
    }

    /** Another app picks the file to import; it comes back to the activity's onActivityResult. */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Imports the items of a CSV file (mode 0 add, format 1 CSV, no target label are the only ones). */
    public static void importFile(Activity activity, String fileName, int mode, int format, long target) {
        ItemCsvImport.importFile(activity, fileName);
    }
}
