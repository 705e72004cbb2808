/*
 * Lists maintenance tools and runs the one tapped, picked by its position in toolNames. Tools 1 to
 * 5 work in two steps: first an analysis or an explanation in a confirmation dialog, then the
 * action that runSelectedTask dispatches by selectedTool. Analysis results are kept in fields
 * (imageFiles, attachmentItems, brokenAttachments, unusedFiles) that the matching action reads, so
 * the analysis must come first. Each slow step runs on a new Thread. Those that use the database
 * open their own DbAdapter. Progress text travels through postMessage and the handler to the
 * current progress dialog on the main thread.
 */
package com.britenex.valvodex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.amazon.AmazonProductApi;
import com.britenex.share.utils.FileUtils;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.trial.AppFolderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PrefAdmintools extends android.support.v7.app.AppCompatActivity {

    /**
     * A tool's position here is its number in runTool, getToolMessage and runSelectedTask.
     * Reordering the names changes which tool each row runs.
     */
    static final String[] toolNames = new String[]{
            "Display logs", "Download product images", "Delete attachments without file in SD card",
            "Delete image files without reference", "Delete all inventory items",
            "Update inventory quantity", "Check license",
    };

    private ListView listView;
    Toolbar toolbar;

    int mode;
    DbAdapter database;
    SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    //Download product images task (filled by fetchProductImages)
    List <HashMap<String, Object>> attachmentItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Only the pictures newly copied in this run. Their maps are the same objects that are also
     * added to attachmentItems.
     */
    List <HashMap<String, Object>> imageFiles = new ArrayList<HashMap<String, Object>>();
    /**
     * The progress dialog shown last. A worker compares its own dialog with this field to learn
     * whether another tool has replaced it since.
     */
    ProgressDialog progressDialog;
    /**
     * Set by runTool and read later by getToolMessage and runSelectedTask, after the user
     * confirms.
     */
    int selectedTool = 0;

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there. Message 0
     * copies pendingMessage into the current progress dialog, if there is one.
     */
    final Handler handler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
               switch (msg.what) {
               case 0:
                   if (progressDialog != null) {
                       progressDialog.setMessage(pendingMessage);
                   }
                   break;
               }
           }
    };
    /**
     * Holds only the latest text. Several posts before the handler runs show only the last of
     * them.
     */
    String pendingMessage = "";

    /**
     * brokenAttachments holds attachment ids from the database, and unusedFiles holds file paths.
     * Both stay null until their analysis has run.
     */
    List <Long> brokenAttachments;
    List <String> unusedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContent must run before populateList and the click listener, because it assigns
        // listView.
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        }

        database = new DbAdapter(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        initContent();
        populateList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                    long id) {
                // The list position is the tool number, because populateList adds the rows in
                // toolNames order.
                runTool(position);
            }
        });
    }

    private void runTool(int selectedTool) {

        // The parameter hides the field of the same name, so this line is what stores the choice
        // for the confirmation step.
        this.selectedTool = selectedTool;

        // Tools 0 and 6 act at once. Tools 2 and 3 analyze before asking, 4 and 5 ask straight
        // away, and 1 starts fetchProductImages.
        switch (selectedTool) {
        case 0:
            new AppFolderHelper().createLogDialog(this)
                    .show();
            break;
        case 1: //Download product images
            fetchProductImages();
            break;
        case 2: //Delete attachment without reference       
            analyzeBrokenAttachments();
            break;
        case 3: //Delete files without reference    
            analyzeUnusedFiles();
            break;
        case 4: //Delete all inventory items
            showMessageDialog(toolNames[selectedTool], getToolMessage());
            break;
        case 5:
            showMessageDialog(toolNames[selectedTool], getToolMessage());
            break;
        case 6:
            startActivity(new Intent(this, ViewLicense.class));
            break;
        }
    }

    @Override
	protected void onResume() {
        super.onResume();
	}

	@Override
	protected void onPause() {
        super.onPause();
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    //OPTION MENU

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
		// Reports every menu item as handled without acting on it.
		return true;
	}

     /**
      * Builds the confirmation text for selectedTool. Tools 0 and 6 get an empty string. Cases 1
      * to 3 insert counts from the last analysis, so case 2 or 3 needs that analysis to have run,
      * or the null list throws.
      */
     public String getToolMessage() {

         String message = "";

         switch(selectedTool) {

         case 1:
              message = "It will automatically download product images of all inventory "
                      + "items"
                      + "\n\n"
                      + "Items to be created"
                      + "\n\n"
                      + "  Files: " + imageFiles.size()
                      + "\n"
                      + "  Attachment items: " + attachmentItems.size()
                      + "\n\n"
                      + "Limitation"
                      + "\n\n"
                      + "This program can process only the inventory items with Amazon's ASIN"
                      + " number. Sorry! UPC or other barcode number are not good enough to "
                      + "identify the exact product code in Amazon product database"
                      + "\n\n"
                      + "Caution"
                      + "\n\n"
                      + "Please make backup before running this program. This program will update a lot of information"
                      + "\n";
              break;

         case 2:
              message = "It will delete all the attachment without the linked file in SD card / Internal memory."
              		+ "\n\n"
					+ "Items to be deleted: " + brokenAttachments.size()
					+ "\n\n"
					+ "Example"
					+ "\n\n"
					+ "Inventory item AAA has two image attachment. Somehow, one of the attached image files got deleted in internal memory and you see the error, \"Attached file not found\" in inventory item detail screen. This program removes those broken attachments"
					+ "\n\n"
					+ "Caution"
					+ "\n\n"
					+ "Please make backup before running this program. This program will update a lot of information"
                + "\n\n";
              break;

         case 3:
              message = "It will delete all the image files not being used by inventory items."
              		+ "\n\n"
					+ "Files to be deleted: " + unusedFiles.size()
					+ "\n\n"
					+ "Example"
					+ "\n\n"
					+ "Inventory item AAA has an image attachment. Somehow, the attachment information got deleted, but the files are still remaining in SD card / internal memory. Thus, the image files are no longer used/referenced and just wasting your internal memory space. This program delete this forgotten files"
					+ "\n\n"
					+ "Caution"
					+ "\n\n"
					+ "Please make the copy of all files in /InventoryXDemo/photo folder. This program will remove the unused image files in the folder"
				+ "\n\n";
              break;

         case 4:
              message = "It will delete"
                      + "\n\n"
                      + "1. all inventory items, categories, locations, tags in database"
                      + "\n"
                      + "2. image and thumbnail files"
                      + "\n"
                      + "3. voice files"
                      + "\n"
                      + "4. cache files"
                      + "\n\n"
                      + "Caution"
                      + "\n\n"
                      + "1. Please make backup before running this program. All the inventory will be gone"
                      + "\n"
                      + "2. Please make the copy of all files in /InventoryXDemo folder. This program will remove all image, voice and cache files in the folder"
              				+ "\n\n";
              break;

         case 5:
              message = "It will re-calculate and update inventory quantity of all inventory items based on the quantity of Check in & out entries"
						+ "\n\n"
						+ "Example"
						+ "\n\n"
						+ "Inventory item AAA has three Check in & our entries, 10 in, 5 out, 30 in. The final quantity balance of this inventory item is 35. This program will update the quantity of the inventory item to 35. If an inventory item doesn't have any check in & out entries, the quantity will be set 0"
						+ "\n\n"
						+ "Caution"
						+ "\n\n"
						+ "Please make backup before running this program. This program will update the quantity value of all inventory items"
					+ "\n\n";

              break;
         }

         // The dialog renders through Html.fromHtml, which ignores plain newlines, so each newline
         // becomes a <br> tag.
         return message.replaceAll("\n", "<br>");
     }

     /**
      * The text is shown as HTML in a TextView placed in a MaterialDialog with OK, Email Dev. and
      * Cancel buttons. The true flag asks the library to wrap the view in a scroll view. Button
      * presses go to AdminToolsDialogCallback, which is given this activity.
      */
     public void showMessageDialog(String title, String message) {

         TextView messageView = new TextView(this);
         messageView.setText(Html.fromHtml(message));

         new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                 .title(title)
                 .customView(messageView, true)
                 .positiveText(R.string.share_ok)
                 .neutralText("Email Dev.")
                 .negativeText(R.string.share_cancel)
                 .callback(new AdminToolsDialogCallback(this))
                 .show();
     }

    public void initContent() {

        setContentView(R.layout.shr_pref_admin_tools);
        initToolbar();

        listView = (ListView) findViewById(R.id.lv_01);
    }

    /**
     * setSupportActionBar must come first, so getSupportActionBar returns the toolbar's action
     * bar. Home and up are hidden, leaving only the title.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.share_m_admintools_title);
    }

    /**
     * One map per tool name under the key "item", bound to tv_01 in the row layout.
     */
    private void populateList() {

        List <HashMap<String, Object>> items
           = new ArrayList<HashMap<String, Object>>();

        HashMap<String,Object> map;

        for (String toolName : toolNames) {
           map = new HashMap<String,Object>();
           map.put("item", toolName);
           items.add(map);
        }      

        SimpleAdapter listAdapter = new SimpleAdapter(this, items,
                    R.layout.shr_pref_admin_tools_detail,
                    new String[] {"item"},
                    new int[] {R.id.tv_01 });

        listView.setAdapter(listAdapter);
    }

    /**
     * The action step after confirmation, chosen by selectedTool. Tools 0 and 6 have no case
     * because they acted when tapped.
     */
    public void runSelectedTask() {

        switch(selectedTool) {
        case 1:
            attachProductImages();
            break;
        case 2:
            deleteAttachments();
            break;
        case 3:
            removeUnusedFiles();
            break;
        case 4:
            deleteAllData();
            break;
        case 5:
            updateQuantities();
            break;
        }

    }

    public void fetchProductImages() {

        // The progress dialog is indeterminate and cancelable. Pressing back closes it, but the
        // worker keeps running and still posts its results, unless another tool has shown its own
        // progress dialog since.
        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                             "Analyzing inconsistency", true, true);

        Thread t = new Thread() {
           @Override
           public void run() {

                // Each item with an ASIN whose product has a picture: the picture is saved under an
                // AMAZ_ name in the resized-image folder, and one image attachment is to be created.
                imageFiles.clear();
                attachmentItems.clear();
                DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);
                mDbAdapter.open();
                // Takes rows with text03 equal to "N" and a non-empty text05. text05 is then
                // passed to the search as the ASIN.
                Cursor c = mDbAdapter.queryItemsWithArgs(new String[] {"_id", "text05"},
                        "text03=? AND text05<>?", new String[] {"N", ""}, null);
                while (c.moveToNext()) {
                    List<AmazonProductApi.Product> found = AmazonProductApi.search("ASIN", c.getString(1));
                    // Only the first search result is used. An item with no result, or a result
                    // without a picture, is skipped.
                    if (found.isEmpty() || found.get(0).picture == null) continue;
                    File file = new File(AppFolderHelper.getResizedImageFolderName(), "AMAZ_" + found.get(0).picture.getName());
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("fullpath", file.getAbsolutePath());
                    // A picture already on disk is not copied again and is not counted as a file,
                    // but it is still queued for attachment. If a copy fails, the item is skipped
                    // entirely. Example: three items, one already downloaded and one with no
                    // result, give 1 file and 2 attachment items.
                    if (!file.isFile()) {
                        file.getParentFile().mkdirs();
                        if (!FileUtils.copyFile(found.get(0).picture, file)) continue;
                        imageFiles.add(item);
                    }
                    item.put("id", c.getLong(0));
                    item.put("resizedName", file.getName());
                    attachmentItems.add(item);
                }
                c.close();
                mDbAdapter.close();

                postMessage("Files: " + imageFiles.size()
                    + "\n"
                    + "Attachment items: " + attachmentItems.size());

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        // The confirmation opens only if no other tool has shown its own progress
                        // dialog since this one started.
                        if (progressDialog == dialog) {
                            progressDialog = null;
                            showMessageDialog("Fix inconsistency", getToolMessage());
                        }
                    }
                });
            }
        };

        t.start();
    }

    /**
     * Inserts one image attachment for each entry of attachmentItems from the last
     * fetchProductImages run. It shows no confirmation afterwards.
     */
    public void attachProductImages() {

        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                             "Fixing inconsistency", true, true);

        Thread t = new Thread() {
            @Override
            public void run() {

                //Insert image items to database
                postMessage("Adding image attachments ...\n\n");

                DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);
                mDbAdapter.open();
                int processed = 0;

                for (int i=0; i<attachmentItems.size(); i++) {

                    // processed counts every item, failures included. The final total is
                    // therefore attempts, not successful inserts.
                    processed++;

                    long id = (Long) attachmentItems.get(i).get("id");

                    String fileFullPath = (String) (attachmentItems.get(i).get("fullpath"));

                    String resizedName = (String) (attachmentItems.get(i).get("resizedName"));
                    // Keeps only the part after the last "/". resizedName comes from File.getName,
                    // so a name such as AMAZ_x.jpg passes through unchanged.
                    resizedName = resizedName.substring(resizedName.lastIndexOf("/") + 1,
                            resizedName.length());
                    // The same reference string, a fixed prefix plus the file name, is passed as
                    // both reference arguments.
                    String attachedItemRef = "http://api.amazon.com/item_id/" + resizedName;

                    long insertRc = mDbAdapter.attachProductImage(
                            id,
                            0,
                            attachedItemRef,
                            attachedItemRef,
                            null,
                            null,
                            fileFullPath,
                            0,
                            0);

                    // A result below 1 counts as a failed insert. Its message can be overwritten
                    // by later posts, because only the latest text is shown.
                    if (insertRc < 1) {
                       postMessage(" Fail: #" + processed + ", ref: " + attachedItemRef
                            + "input file: " + fileFullPath);
                    }
                }

                mDbAdapter.close();

                postMessage("Items added to attachment database: " + processed);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        if (progressDialog == dialog) progressDialog = null;
                    }
                });
            }
        };

        t.start();
    }

   /**
    * Collects the ids that fetchInvalidAttachment returns, keeps them for deleteAttachments, and
    * then asks for confirmation if this progress dialog is still current.
    */
   public void analyzeBrokenAttachments() {

        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                   "Analyzing inconsistency", true, true);

        Thread t = new Thread() {
                @Override
                public void run() {

                    DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);
                    mDbAdapter.open();

                    brokenAttachments = mDbAdapter.fetchInvalidAttachment();

                    mDbAdapter.close();


                    postMessage("Items to be deleted: " + brokenAttachments.size());

                    handler.post(new Runnable() {
                       @Override
                       public void run() {

                          dialog.dismiss();
                          if (progressDialog == dialog) {
                              progressDialog = null;
                              showMessageDialog("Delete broken attachments", getToolMessage());
                          }
                       }
                    });
                }
           };

           t.start();
    }

    /**
     * Deletes each attachment id from the last analysis. count includes only deletions that return
     * more than 0, so ids already gone are not counted.
     */
    public void deleteAttachments() {

        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                 "Deleting attachments...", true, true);

         Thread t = new Thread() {
             @Override
         public void run() {

                int count = 0;
                DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);

                mDbAdapter.open();

              for (int i=0; i < brokenAttachments.size(); i++) {

                  if (mDbAdapter.deleteAttachment(brokenAttachments.get(i)) > 0) {
                    count ++;
                  }
                }

              mDbAdapter.close();

               postMessage("Deleted items from the attachment database: " + (count));

               handler.post(new Runnable() {
                  @Override
                  public void run() {

                    dialog.dismiss();
                    if (progressDialog == dialog) progressDialog = null;
                  }
                });
            }
        };

        t.start();
    }

    /**
     * Builds unusedFiles from two sources. The first is the top-level entries of the resized-image
     * and backup-image folders, which dir.list does not search below. The second is the names that
     * fetchNotReferencedFiles returns. A folder that is missing or not a directory gives null and
     * adds nothing.
     */
    public void analyzeUnusedFiles() {

        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                             "Analyzing inconsistency", true, true);

        Thread t = new Thread() {
            @Override
            public void run() {

                unusedFiles = new ArrayList<String>();

                String path_ = AppFolderHelper.getResizedImageFolderName();
                File dir = new File(path_);

                String[] children = dir.list();

                if (children == null) //Either dir does not exist or is not a directory
                {

                } else {

                    postMessage("Scanning folder #1 ...");

                    for (int i=0; i<children.length; i++)
                    {
                        // Get filename of file or directory
                        String filename = children[i];

                        // Names starting with AMAP2_ or AMAZ_ stay off the delete list. Every
                        // other name is listed with its folder path.
                        if (filename.startsWith("AMAP2_") || filename.startsWith("AMAZ_")) {
                        } else {
                            unusedFiles.add(path_ + "/" + filename);
                        }
                    }
                }

                path_ = AppFolderHelper.getBackupImageFolderName();
                dir = new File(path_);
                children = dir.list();

                if (children == null) //Either dir does not exist or is not a directory
                {

                } else {

                    postMessage("Scanning folder #2 ...");

                    for (int i=0; i<children.length; i++)
                    {
                        String filename = children[i];

                        if (filename.startsWith("AMAP2_") || filename.startsWith("AMAZ_")) {
                        } else {
                            unusedFiles.add(path_ + "/" + filename);
                        }
                    }
                }


                postMessage("Looking into database to find unused attachments ...");

                DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);

                mDbAdapter.open();
                List<String> unusedAttachmentDb = mDbAdapter.fetchNotReferencedFiles();
                mDbAdapter.close();


                // The count is posted before the database names are filtered, so it can exceed the
                // final list. Example: 4 folder files plus 3 database names, one starting with
                // AMAZ_, post 7, while unusedFiles ends with 6.
                postMessage("Items to be deleted: " + (unusedFiles.size() + unusedAttachmentDb.size() ));

                Iterator<String> it = unusedAttachmentDb.iterator();

                while (it.hasNext()) {
                  String filename = it.next();
                  if (filename.startsWith("AMAP2_") || filename.startsWith("AMAZ_")) {
                  } else {
                   // Database names go in as returned, without the folder prefix that the folder
                   // scans add.
                   unusedFiles.add(filename);
                  }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        if (progressDialog == dialog) {
                            progressDialog = null;
                            showMessageDialog("Delete unused files", getToolMessage());
                        }
                    }
                });
            }
       };

       t.start();
    }

    /**
     * Tries to delete each path in unusedFiles. File.delete returns false for a missing file or a
     * non-empty folder, and those cases are counted as failures.
     */
    public void removeUnusedFiles() {

        final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
                             "Removing unused files ...", true, true);

        Thread t = new Thread() {
           @Override
           public void run() {

               int successCount = 0,
                   failCount = 0;

               File file;

               Iterator<String> it = unusedFiles.iterator();

               while (it.hasNext()) {
                  String filename = it.next();

                   file = new File(filename);

                   if(file.delete()){
                     successCount++;
                   } else {
                     failCount++;
                   }
               }

               postMessage("Deleted files: #" + successCount + ", Fail #" + failCount);

               handler.post(new Runnable() {
                   @Override
                   public void run() {

                       dialog.dismiss();
                       if (progressDialog == dialog) progressDialog = null;
                   }
               });
            }
        };

        t.start();
     }

   /**
    * For each folder in FOLDERS_USED that is a directory, walks it breadth-first with a queue,
    * then clears the database with deleteAllEverything. The file counts and the database count are
    * reported together.
    */
   public void deleteAllData() {

       final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
            "Deleting files and database...", true, true);

       Thread t = new Thread() {
          @Override
          public void run() {

              DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);

              mDbAdapter.open();

              int successCount = 0,
                  failCount = 0;


              File file;
              //Scan folders including sub folders
              for (int i=0; i < AppFolderHelper.FOLDERS_USED.length; i++) {

                 String path_ = AppFolderHelper.FOLDERS_USED[i];

                 File dir = new File(path_);
                 // A folder that is missing or not a directory is skipped and counts neither as a
                 // success nor as a failure.
                 if (!dir.isDirectory()) {
                     continue;
                 }


                 Queue<String> directories = new LinkedList<String>();
                 directories.add(path_);

                 while (true) {

                   if(!directories.isEmpty()){
                     String itemName = directories.remove();
                     dir = new File(itemName);
                     String[] children = dir.list();

                     // An entry whose list() is null is a file, or no longer exists, and is
                     // deleted. A directory is only expanded: its children are queued and the
                     // directory itself is not deleted here.
                     if (children == null) //Either dir does not exist or is not a directory
                     {
                       file = new File(itemName);

                       if(file.delete()){
                         successCount++;
                       } else {
                         failCount++;
                       }

                     } else {
                       for (int j=0; j<children.length; j++)
                       {
                          String filename = children[j];
                          directories.add(itemName + "/" + filename);
                       }
                     }
                    } else {
                      break;
                    }
                 }
                 // Finally the top folder itself is deleted. File.delete fails on a directory that
                 // still has entries, and that adds a failure. Example: a folder with two plain
                 // files gives 3 successes and 0 failures.
                 file = new File(path_);

                   if(file.delete()){
                     successCount++;
                   } else {
                     failCount++;
                   }
             }

             int count = mDbAdapter.deleteAllEverything();
             mDbAdapter.close();

             String message = "Deleted files: #" + successCount + ", Fail #" + failCount
                          + "\n\n Items from database: " + (count);

             postMessage(message);

             handler.post(new Runnable() {
                 @Override
                 public void run() {

                     dialog.dismiss();
                     if (progressDialog == dialog) progressDialog = null;
                 }
             });
          }
      };

      t.start();
    }

   /**
    * Recalculates quantities with updateQuantityFromHistory, passing null, and reports the number
    * of items it returns.
    */
   public void updateQuantities() {

       final ProgressDialog dialog = progressDialog = ProgressDialog.show(this, null,
               "Update inventory quantity...", true, true);

          Thread t = new Thread() {
              @Override
          public void run() {

                 int count = 0;
                 DbAdapter mDbAdapter = new DbAdapter(PrefAdmintools.this);

                 mDbAdapter.open();

                 count = mDbAdapter.updateQuantityFromHistory(null);

                 mDbAdapter.close();

                 String message = "Updated the quantity of " + count + " iems";
                 postMessage(message);

                handler.post(new Runnable() {
                       @Override
                       public void run() {

                          dialog.dismiss();
                          if (progressDialog == dialog) progressDialog = null;
                       }
                    });
             }
         };

         t.start();
     }

    /**
     * Safe to call from the worker threads: the text is stored and message 0 makes the handler
     * show it on the main thread.
     */
    public void postMessage(String message) {

        pendingMessage = message;
        handler.sendEmptyMessage(0);
    }
}
