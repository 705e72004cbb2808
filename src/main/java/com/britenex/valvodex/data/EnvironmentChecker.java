/*
 * Runs startup maintenance and writes each step's results to a log file. runChecks resets some
 * preferences and creates missing folders. It then opens the database once for a series of count,
 * repair and loading steps and closes it afterwards. Finally it fetches Amazon credentials on a
 * separate EnvironmentCheckThread. Each step writes a "Check" header, its counts and a blank line
 * to the shared logfile.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.britenex.share.mod.api.amazon.AmazonCredentials;
import com.britenex.share.utils.FileUtils;
import com.britenex.share.utils.Logfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnvironmentChecker {
	
	private Context context;
	private DbAdapter database;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;
	private Logfile logfile;
	
	public EnvironmentChecker(Context context) {
		this.context = context;
		
		this.database = new DbAdapter(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.prefEditor = prefs.edit();
		this.logfile = new Logfile(MyApp.rootDir, 4);

		// These blank and dotted lines separate this run from earlier entries in the same log.
		logfile.write("");
		logfile.write(". . . . . . . . . . . . . . . . . . . . ");
		logfile.write("Start environment check");
		logfile.write("");
	}
	
	/**
	 * The database steps must stay between open and close because they all share the one adapter.
	 * The credential fetch runs after close on another thread, and it uses only the context and
	 * the logfile.
	 */
	public void runChecks(){
		checkPrefs();
		checkFolders();
		
		database.open();
		checkTableCounts();
		checkTrashAndLabels();
		fixOrphanLabels();
		fixNullParents();
		loadExtraFields();
		fixAttachedPaths();
		database.close();
		
		new EnvironmentCheckThread(this).start();
	}

	public void checkPrefs() {
		logfile.write("Check 1100: Init pref values");
		
		// Runs on every start, so the admin-tools unlock and the pending photo path never persist
		// across launches.
		prefEditor.putBoolean("key_admintools_unlock", false);
		prefEditor.putString("key_attachment_photo_file_path", "");
		prefEditor.commit();
		
		logfile.write("");
	}
	
	public void checkFolders() {
		logfile.write("Check 1200: Check folder.");
		
		String[] dirs = {MyApp.rootDir, MyApp.voiceDir, MyApp.photoDir, MyApp.thumbDir, 
				MyApp.exportDir, MyApp.backupDir, MyApp.cacheDir};
		int insertCount = 0;
		// Creates each missing directory. insertCount is then replaced by the result of
		// prepareFolders, so the logged count comes from that call.
		for(String dir : dirs){
			File directory = new File(dir);
			if(!directory.isDirectory()){
				if(directory.mkdirs())  insertCount++;
			}
		}
		
		String[] photodirs = {MyApp.thumbDir, MyApp.photoDir, MyApp.voiceDir, MyApp.cacheDir};
		insertCount = FileUtils.prepareFolders(photodirs);
		
		new Logfile(MyApp.rootDir).prepare();
		
		logfile.write(" . insertCount: " + insertCount);
		logfile.write("");
	}

	public void checkTableCounts() {
		logfile.write("Check 2100: Table record count");
		
		//all tables
		for(String tableName : DbAdapter.CORE_TABLES){
    		int count = database.countRows(tableName, null);
    		logfile.write(" . " + tableName + ": " + count);
		}

		// note
		Cursor c = database.queryItems(null);
		logfile.write(" . note: " + c.getCount());
		c.close();
		
		// attachment
		c = database.queryAttachments();
		logfile.write(" . item: " + c.getCount());
		c.close();
		
		// lblm categories
		c = database.queryCategories();
		logfile.write(" . lblm: " + c.getCount());
		c.close();
		
		// lbli
		c = database.queryItemLinks();
		logfile.write(" . lbli: " + c.getCount());
		c.close();
		
		c = database.queryStockOrdered(null, null);
		logfile.write(" . trnx: " + c.getCount());
		c.close();
		
		logfile.write("");
	}
	
	/**
	 * Each database call returns the number of rows it changed, and those counts are logged in
	 * order.
	 */
	public void checkTrashAndLabels() {
		logfile.write("Check 2: Fix trash and labels");
		
		int countTrash = database.normalizeItemStatus();
		int countOrphanTag = database.deleteOrphanItemLinks();
		
		int countOrphanCat = database.clearMissingCategories();
		int countOrphanLoc = database.clearMissingLocations();
		
		int countOrphanItem = database.deleteOrphanAttachments();
		
		logfile.write(" . trash: " + countTrash);
		logfile.write(" . tag: " + countOrphanTag);
		logfile.write(" . cat: " + countOrphanCat);
		logfile.write(" . loc: " + countOrphanLoc);
		logfile.write(" . item: " + countOrphanItem);

		logfile.write("");
	}
	
	/**
	 * The first pass collects the ids of all labels with inte01 equal to 1 or 2. The second pass
	 * resets a label's parent to 0 when its parent id is positive but not in that set. For
	 * example, label 7 with parent 3 is reset if 3 was not selected. Column 0 holds the id, 1 the
	 * type, 2 the title and 4 the parent, as laid out by CATEGORY_COLUMNS.
	 */
	public void fixOrphanLabels(){
		logfile.write("Check 3: Fix orphan label");
		
		List<Long> lblmids = new ArrayList<Long>();
		String[] selectColumns = DbAdapter.CATEGORY_COLUMNS;
		Cursor c = database.queryCategoriesWithArgs(selectColumns, "inte01 IN (1,2)", 
				null,
				null);

		// build lblm list
		int countPre = c.getCount();
		for(int i=0; i!=c.getCount(); i++){
			c.moveToPosition(i);
			
			long lblmId = c.getLong(0);
			lblmids.add(lblmId);
		}
		
		logfile.write(" . checking: " + countPre + " labels");
		
		long parentId;
		long lblmId;
		String typeTitle;
		int type;
		int countUpdate = 0;
		for(int i=0; i!=countPre; i++){
			c.moveToPosition(i);

			lblmId = c.getLong(0);
			type = c.getInt(1);
			typeTitle = c.getString(2);
			parentId = c.getLong(4);
			
			// A parent of 0 or below marks a top-level label, so it is skipped.
			if(parentId > 0){
				if(!lblmids.contains(parentId)){
					countUpdate += database.setCategoryParent(lblmId, 0);
					logfile.write(" update: " + lblmId + ", " + type + "-" + typeTitle);
				}
			}
		}
		
		c.close();
		logfile.write(" . countUpdate: " + countUpdate);
		logfile.write("");
	}

	public void fixNullParents() {
		logfile.write(4, "Check 5: fix null parent in Lblm");
		
		int countUpdate = database.fillMissingCategoryParents();
		
		logfile.write(4, " . updateCount: " + countUpdate);
		logfile.write(4, "");
	}

	public void loadExtraFields() {
		logfile.write(4, "Check 6: load extra fields");
		
		new ExtraFieldsStore(database).loadCustomFields();
		
		logfile.write(4, "");
	}

	public void fetchAmazonCredentials(){
		logfile.write("Check 10: Fetching amazon credentials");
		
		AmazonCredentials cred = new AmazonCredentials(context);
		logfile.write(" . result: " + cred.status + ", " + cred.detail);
		
		logfile.write("");
	}
	
	/**
	 * Reads every attachment row into a list and closes the cursor before any update runs. Each
	 * stored path is then replaced by its file name, so "/x/photo/a.jpg" becomes "a.jpg". A value
	 * with no "/" stays the same, because lastIndexOf(-1)+1 is 0; such rows are still updated.
	 */
	public void fixAttachedPaths(){
		logfile.write("Check 11: Fix attached item path");
		
		long id;
		String uri;
		String fname;
		String paramKey1 = "id";
		String paramKey2 = "fileuri";
		
		List<HashMap<String, Object>> paramList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> params;
		String[] selectColumns = {"_id", "text02"};
		Cursor c = database.queryAppAttachments(selectColumns); 
		
		int countPre = c.getCount();
		for(int i=0; i!=countPre; i++){
			c.moveToPosition(i);
			
			id = c.getLong(0);
			uri = c.getString(1);
			
			fname = uri.substring(uri.lastIndexOf("/")+1);
			
			params = new HashMap<String, Object>();
			params.put(paramKey1, id);
			params.put(paramKey2, fname);
			
			paramList.add(params); 
		}
		
		c.close();
		logfile.write(" . checking: " + countPre + " images");
		
		String fnameSub;
		int countUpdate = 0;
		for(int i=0; i!=countPre; i++){
			params = paramList.get(i);
			// The id was autoboxed when it was put into the map, so it comes back as a Long.
			id = (Long) params.get(paramKey1); 
			fnameSub = (String) params.get(paramKey2); 
			
			countUpdate += database.updateAttachmentPath(id, fnameSub);
			logfile.write(" update: " + id + ", " + fnameSub);
		}
		
		logfile.write(" . countUpdate: " + countUpdate);
		logfile.write("");
	}	
}
