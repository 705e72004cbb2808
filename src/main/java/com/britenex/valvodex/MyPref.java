/*
 * Builds the main settings screen from an XML preference resource, then connects each entry either
 * to an intent for a sub-screen or to a click handler that opens a managed dialog by numeric id: 0
 * icon picker, 1 clear cache, 5 restart, 6 product server country, 7 description length. onCreate
 * keeps a snapshot of theme, date format, time format and icon flag, and onBackPressed rereads
 * them to decide whether to offer a process restart. The description-length dialog keeps its views
 * in fields, so onPrepareDialog, resizeDesc and the Save button all work on the same widgets. All
 * writes go through the one editor created in onCreate and are committed at once.
 */
package com.britenex.valvodex;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.mod.backup.BackupTask;
import com.britenex.share.IntentHelper;
import com.britenex.share.mod.api.amazon.AmazonServers;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.mod.picker.IconPickerListener;
import com.britenex.share.mod.scanner.PrefScanner;
import com.britenex.share.utils.ViewLogfile;

import java.io.File;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/** This class is main Preference page.
 * 
 * 1. Selection of UI theme and color
 * 2. Access to more advanced preferences including detail icon marker setting
 * 3. Backup and restore interface
 * 4. Access to administration tools
 * 5. Help & About 
**/
public class MyPref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Default shared preferences, set in onCreate and read again by onResume, onBackPressed and
	 * the country dialog.
	 */
	private SharedPreferences prefs;
	/**
	 * One editor is reused for every write in this screen, and each write is followed by commit.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Rebuilt on every onResume and read when the icon picker (dialog 0) is created, for its
	 * available icons and current selection.
	 */
	ChipIcons markerData;
	/**
	 * Position in AmazonServers.countryNames. The country dialog preselects it, and a pick updates
	 * it.
	 */
	int prodDbLocale;

	private Display display;

	//THEME
	private int defaultTheme;
	
	//DATE & TIME
	private int dateFormat, timeFormat;
	
	//ICONS
	private boolean iconEnabled;
	
	//SAVED VALUE FOR SHOWING RESTART DIALOG
	private int savedTheme,savedDateFormat, savedTimeFormat;
	/**
	 * Values as they were when onCreate finished. onBackPressed compares the stored settings
	 * against these to detect changes made in sub-screens.
	 */
	private boolean savedIconEnabled;
	
	//DESCRIPTION LENGTH LIMIT, DIALOG
	int descLength;
	/**
	 * The next four fields are assigned in createDescLengthDialog, which onCreateDialog runs
	 * before the first onPrepareDialog(7), so they are set whenever dialog 7 is prepared or
	 * clicked.
	 */
	private ImageView decreaseButton, increaseButton;
	EditText lengthInput;
	private TextView sampleText;
	private String descSample;
	/**
	 * Working value while the dialog is open. It is copied into descLength and stored only when
	 * Save is pressed.
	 */
	int currentDescLength;
	
	/**
	 * Adds the toolbar after the content exists. It climbs three parents up from the preference
	 * ListView to a LinearLayout and inserts the toolbar at index 0, so it sits above the list.
	 * The cast throws if that ancestor is not a LinearLayout.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstSt) {
		super.onPostCreate(savedInstSt);
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.inc_toolbar_pref, root, false);
        bar.setTitle(R.string.share_settings);
        root.addView(bar, 0);
    }
	
	/** Called when activity is created **/
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
            // Every wiring step below depends on addPreferencesFromResource running first, because
            // findPreference only finds entries loaded from that resource.
            super.onCreate(savedInstanceState);
            
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
               
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            editor = prefs.edit();

            prefs.getBoolean("key_admintools_unlock", false);
            
            // Entries that are not null-checked below must exist in this resource, or the
            // setIntent or listener call on them throws a NullPointerException.
            addPreferencesFromResource(R.xml.preferences);  
           
            //PREF_SHORTCUT_ACTITVTY 
            Preference prefShortcut = findPreference("prf_showhide_shortcut_order1");
            // An intent on a preference makes a click start that activity without any click
            // listener.
            prefShortcut.setIntent(new Intent(this, PrefShortcut.class));

            //DATE/TIME DEVELOPMENT
            Preference prefDateTime = findPreference("prf_format_date_time");
            // Returning true from the listener marks the click as handled, so no intent is also
            // started.
            prefDateTime.setOnPreferenceClickListener(
               new Preference.OnPreferenceClickListener() {
	               @Override
		       public boolean onPreferenceClick(Preference arg0) {
		            startActivity(new Intent(MyPref.this, PrefDateTime.class));
		            return true;
		        }
	      });
            
              //ICON MARKER
              Preference prefMarker = findPreference("marker_selected");
              prefMarker.setIntent(new Intent(this, PrefMarker.class));
              
              Preference prefDefaultGroupId= findPreference("default_groupid");
              prefDefaultGroupId.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
		      	public boolean onPreferenceClick(Preference arg0) {
	            // Opens the icon picker, whose selection is written to default_groupid.
	            showDialog(0);
	            return true;
				}
            });
              
              //PREF_SCANNER_ACTITVTY 
              Preference prefScanner = findPreference("prf_scanner");
              prefScanner.setIntent(new Intent(this, PrefScanner.class));
             
              //PROD DATABASE LOCALE SELECTION
              final Preference pref_prodDbLocale = findPreference("prf_prod_db_locale");
              pref_prodDbLocale.setOnPreferenceClickListener(
                  new Preference.OnPreferenceClickListener() {
                      @Override
                      public boolean onPreferenceClick(Preference arg0) {
                          showDialog(6);
                          return true;
                      }
              });
              
              //DELETE CACHE
              PreferenceCategory amazon =  (PreferenceCategory) findPreference("prf_amazon_search");
              // Hides the cache toggle by taking it out of its category. The clear-cache entry
              // stays.
              amazon.removePreference(findPreference("key_enable_cache"));
              Preference prefClearCache = findPreference("prf_clear_cache");
              prefClearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            	  @Override
            	  public boolean onPreferenceClick(Preference arg0) {
            		  showDialog(1);
            		  return true;
            	  }
              });
                         
              //PREF_IMPORT_TEMPLATE_ACTITVTY 
              Preference prefTemplate = findPreference("pref_template");
              prefTemplate.setIntent(new Intent(this, PrefTemplate.class));

              //PREF_IMPORT_ACTITVTY 
              Preference prefImport = findPreference("prf_import_sdcard");
              prefImport.setIntent(new Intent(this, ListImportFile1.class));
              
              //PREF_IMPORT_ACTITVTY 
              Preference prefImportGDocs = findPreference("prf_import_gdocs");
              prefImportGDocs.setIntent(new Intent(this, ListImportGDocs1.class));
             

              //PREF_EXPORT_SDCARD_ACTITVTY
              Preference prefExportDocs = findPreference("prf_export_sdcard");
              // The three export entries are checked for null, so the resource may leave any of
              // them out. All three open PrefExport1 and are told apart only by mExtraExportTarget
              // 0, 1 or 2.
              if (prefExportDocs != null) {
                  Intent intent = new Intent(this, PrefExport1.class);
                  intent.putExtra("mExtraExportTarget",0);
                  prefExportDocs.setIntent(intent);
              }

              //PREF_EXPORT_EMAIL_ACTITVTY 
              Preference prefExportEmail = findPreference("prf_export_email");
              if (prefExportEmail != null) {
                  Intent intent = new Intent(this, PrefExport1.class);
                  intent.putExtra("mExtraExportTarget",1);
                  prefExportEmail.setIntent(intent);
              }

              //PREF_EXPORT_GDOCS_ACTITVTY 
              Preference prefExportGdocs = findPreference("prf_export_gdocs");
              if (prefExportGdocs != null) {
                  Intent intent = new Intent(this, PrefExport1.class);
                  intent.putExtra("mExtraExportTarget",2);
                  prefExportGdocs.setIntent(intent); 
              }

              // Needs the resource already loaded, because it looks up the backup entries by key.
              addBackupPreferences();

              //PREF_EXPORT_DEFAULT_VALUE
              Preference prefExportDefaultValue = findPreference("prf_export_default_value");
              prefExportDefaultValue.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            	  @Override
		      	  public boolean onPreferenceClick(Preference arg0) {
            		  startActivity(new Intent(MyPref.this, PrefExportSettings1.class));
				      return true;
            	  }
              });

              //PREF_THUMBNAIL_CHOICE
              Preference prefThbChoice = findPreference("prf_thumbnail_choice");
              prefThbChoice.setIntent(new Intent(this, PrefThumbnail.class));
               
              Preference prefTranxDefault = findPreference("prf_tranx_default");
              if (prefTranxDefault != null) {
            	  prefTranxDefault.setIntent(new Intent(this, PrefTranxDefault.class));
              }
              
              //PREF_DESC_LENGTH
              Preference prefDescLength = findPreference("prf_default_desc_length");
              prefDescLength.setOnPreferenceClickListener(
                      new Preference.OnPreferenceClickListener() {
	                       @Override
	                       public boolean onPreferenceClick(Preference arg0) {
                               showDialog(7);
                               return true;
                           }
              });
              
              //PREF CUSTOM FIELDS
              Preference prefExtraFields = findPreference("prf_extra_fields");
              if (prefExtraFields != null) {
            	  prefExtraFields.setIntent(new Intent(this, PrefExtrafields.class));
              }
              
                  
              //HELP MENU
              addHelpPreferences();
              
                           
              // The defaults read here (2, 7, 0, false) must match the ones used in onBackPressed.
              // Otherwise an unset key would read differently there and look like a change.
              prodDbLocale = prefs.getInt("key_prod_db_locale", 0);
              
              //THEME
              defaultTheme = prefs.getInt("default_theme2", 2);
              
              //DATE & TIME
              dateFormat = prefs.getInt("format_date1",7);
              timeFormat = prefs.getInt("format_time1",0);
              
              //ICONS
              iconEnabled = prefs.getBoolean("icon_enabled", false);
             
              //DESCRIPTION LENGTH LIMIT
              descLength = prefs.getInt("default_desc_length", 300);
              
              // Save initial values
              savedTheme = defaultTheme;
              
              savedDateFormat = dateFormat;
              savedTimeFormat = timeFormat;
             
              savedIconEnabled = iconEnabled;
              
        }
	
	/**
	 * Connects the backup entries. Local backup opens with mode 2, and the auto-backup settings
	 * open with online backup and photo inclusion turned on through extras.
	 */
	private void addBackupPreferences() {
		 //PREF_BACKUP_RESTORE_ACTITVTY
         Preference prefBackupRestore = findPreference("prf_backup_restore");
         Intent intent = new Intent(this, PrefBackupLocal11.class);
         intent.putExtra("mExtraBackupMode",2);
         prefBackupRestore.setIntent(intent);

         //PREF_RESTORE_DROPBOX_ACTITVTY
         Preference prefDropbox = findPreference("prf_backup_restore_dropbox");
         prefDropbox.setIntent(new Intent(this, PrefBackupDrbx.class) );
         
         //PREF_AUTO_BACKUP
         Preference prefAutoBackup = findPreference("prf_auto_backup");
         Intent backupInt = new Intent(this, PrefBackupConfig10.class);
         backupInt.putExtra("mExtraEnableOnline",true);
         backupInt.putExtra("mExtraIncludePhoto",true);
         prefAutoBackup.setIntent(backupInt);
               
         //Backup log
         Preference prefTransferBackupLog = findPreference("backup_log");
         Intent logIntent = new Intent(this, com.britenex.share.utils.ViewLogfile.class);
         // The log viewer opens the file named by BackupTask.logFilePath under the title "Backup".
         logIntent.putExtra("mExtraLogFile", BackupTask.logFilePath);
         logIntent.putExtra("mExtraLogTitle", "Backup");
         prefTransferBackupLog.setIntent(logIntent);
             
         Preference nfcBeam = findPreference("prf_data_transfer_demo");
         // The transfer entry starts its activity from a click listener instead of an intent, with
         // the same effect.
         nfcBeam.setOnPreferenceClickListener(
               new Preference.OnPreferenceClickListener() {
	               @Override
	               public boolean onPreferenceClick(Preference arg0) {
		                startActivity(new Intent(MyPref.this, PrefNfcBeam.class));
		                return true;
		            }
	      });    
		
	}
	
	/**
	 * Fills the help category in code. Its title becomes the app name plus " v" and the version
	 * name, for example "Name v1.2". If the package lookup fails, the title stays an empty string.
	 */
	private void addHelpPreferences() {
		
		String versionName = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionName = getString(R.string.app_name) + " v" + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    
		}
		
		PreferenceCategory prfCategoryHelp = (PreferenceCategory) findPreference("prf_help0");
		
		prfCategoryHelp.setTitle(versionName);
		
		// A nested screen, so clicking Help opens a sub-page that lists the topics built below.
		PreferenceScreen helpScreen = getPreferenceManager().createPreferenceScreen(this);
		helpScreen.setTitle(getString(R.string.share_help));
                
        prfCategoryHelp.addPreference(helpScreen);

        //Preferences
        int[] titles = {   R.string.share_m_help_how_to_start,
        		   R.string.share_p_shortcut_buttons,
        		     
                           R.string.share_m_help_import_csv,
                           R.string.share_m_help_import_gdocs,
        };
        
        int[] helpId = {    5,
        		    11,
        		    
                            7,
                            8,
        };
        
        Preference [] pref = new Preference [titles.length];
                     
        for (int i=0; i < titles.length; i++ ) {
            pref[i] = new Preference(this);
            pref[i].setTitle(titles[i]);                            		
    		// Each topic gets its intent from EntryLauncher.helpIntent, built from the help id in
    		// the matching position.
    		pref[i].setIntent(EntryLauncher.helpIntent(this, helpId[i]));
    		helpScreen.addPreference(pref[i]);                          		
    	}    

       //online help
       Preference onlineHelp = new Preference(this);
       onlineHelp.setTitle(R.string.share_m_help_more_in_online);
       onlineHelp.setIntent(IntentHelper.viewUrl("http://docs.example/help"));
       helpScreen.addPreference(onlineHelp);
      
       //about menu
       Preference pAbout = new Preference(this);
       pAbout.setTitle(R.string.share_about);
       pAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
           public boolean onPreferenceClick(Preference preference) {
          		  Intent intent = new Intent(MyPref.this, PrefAbout1.class);
                          startActivity(intent);
                          return true;
           }
       });
       prfCategoryHelp.addPreference(pAbout);
            
       //REVIEW
       Preference pReview = new Preference(this);
       pReview.setTitle(R.string.share_review_app);
       // Opens the store listing for this package name.
       pReview.setIntent(IntentHelper.marketIntent("com.britenex.inventoryxdemo"));      
       prfCategoryHelp.addPreference(pReview);
       
       //MORE APPS
       Preference pMoreApps = new Preference(this);
       pMoreApps.setTitle(R.string.share_more_apps);
       pMoreApps.setIntent(IntentHelper.moreAppsIntent());      
       prfCategoryHelp.addPreference(pMoreApps);
       
       PreferenceScreen preBug = getPreferenceManager()
      		  .createPreferenceScreen(this);
       preBug.setTitle(R.string.share_write_to_dev);
       // The feedback entry uses an email intent built with a null second argument.
       preBug.setIntent(IntentHelper.emailIntent(this, null));
       prfCategoryHelp.addPreference(preBug);
       
       //SHARE TO FRIENDS
       PreferenceScreen preShareFriends = getPreferenceManager()
                   .createPreferenceScreen(this);
       preShareFriends.setTitle(R.string.share_shre_friends);
       preShareFriends.setIntent(EntryLauncher.shareIntent());
                                           
       prfCategoryHelp.addPreference(preShareFriends);
 
       // Opens PrefAdmintools, the maintenance tools screen.
       Preference preTools = new Preference(this);
       preTools.setTitle(R.string.share_m_admintools_title);
       preTools.setIntent(new Intent(this, PrefAdmintools.class));
       prfCategoryHelp.addPreference(preTools);

	}
	   
	/** Called when activity will start interacting with user **/

	@Override
	protected void onResume() {   	
            //ICON MARKER LOAD
            markerData = new ChipIcons(this);
             
            // A non-empty stored symbol wins. Otherwise the symbol comes from the currency of the
            // default locale, for example "$" for en_US. If Currency.getInstance throws, as it
            // does for a locale with no country, the symbol falls back to "$".
            String tempCurrency = prefs.getString("format_currency1","");
			
            if (tempCurrency != null && tempCurrency.length() > 0) {
		MyApp.currencySymbol = tempCurrency;  
            } else {
		try {
		   Currency mCurrency = Currency.getInstance(Locale.getDefault());
                   MyApp.currencySymbol = mCurrency.getSymbol();
              } catch (Exception e) {
		      MyApp.currencySymbol = "$";
              }
	    }

	    // MyApp.currencySymbol is shared app state, so it is set before super.onResume.
	    super.onResume();
	}
		    
	/** Called when another activity is taking focus **/
	@Override
	protected void onPause() {
           	     
             super.onPause();
         
	}
            	
	/**
	 * Rereads the four restart-relevant settings and compares them with the snapshot from
	 * onCreate. Example: theme 2 at start and 3 now gives restartNeeded true, so dialog 5 opens
	 * and back navigation waits for the user's choice there.
	 */
	@Override
	public void onBackPressed() {
			
		   defaultTheme = prefs.getInt("default_theme2", 2);
		   
		   dateFormat = prefs.getInt("format_date1", 7);
                   timeFormat = prefs.getInt("format_time1",0);
                  
		   iconEnabled = prefs.getBoolean("icon_enabled", false);
                   
		   // A change of theme, date format, time format or icon setting needs a restart.
		   boolean restartNeeded = false;
                   
		             if (savedTheme != defaultTheme) {
                       restartNeeded = true;
                     }
		             if (savedDateFormat != dateFormat) {
                        restartNeeded = true;
                      }
		             if (savedTimeFormat != timeFormat) {                            
		                restartNeeded = true;
                      }
                    
                     if (savedIconEnabled != iconEnabled) {
                        restartNeeded = true;
                      }
		 	
		 if (restartNeeded) {
		    showDialog(5);
		 } else {
                    // With nothing changed, back leaves the screen normally.
                    super.onBackPressed();
		 }
	}
		
	/**
	 * Runs only for configuration changes this activity handles itself. removeDialog(0) discards
	 * the icon picker, so the next showDialog(0) builds it again with the current markerData.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    
            if (MyApp.debug)
                    Log.e("MyPref","onConfigurationChanged");
            super.onConfigurationChanged(newConfig);

	  	    
            removeDialog(0);
	 	                                 
	 }
		
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                        String key) {
        
    } 
 
	//DIALOG	
@Override
protected Dialog onCreateDialog(int id) {

    Dialog dialog = null;
    
    switch(id) {
      case 0:
        dialog = createIconDialog();
        break;
             	
      case 1:
        dialog = createClearCacheDialog();
        break;
                           	
      case 5:
        dialog = createRestartDialog();
        break;
                              	
      case 6:
        dialog = createCountryDialog();
        break; 
     
      case 7:
    	dialog = createDescLengthDialog();
        break;
                              	
      default:           	 
	 break;
    } return dialog;
  }

/**
 * Runs before each showing of a dialog. For dialog 7 it resets the working length to the saved
 * descLength, so +/- steps from a cancelled session do not carry over.
 */
@Override
protected void onPrepareDialog(int id, Dialog dialog) {

      switch(id) {
                
       case 7:
    	   currentDescLength = descLength;
    	   String sample;
    	   // If the sample is shorter than the length it is shown whole. Otherwise it is cut and
    	   // "..." appended: with a 500-character sample and length 300, the first 300 characters
    	   // are shown. A sample of exactly 300 characters is also cut, to the same text plus
    	   // "...".
    	   if (descSample.length() < currentDescLength) {
    		   sample = descSample;
    	   } else {
    		   sample = descSample.substring(0, currentDescLength) + "...";
    	   }
    	   sampleText.setText(sample);
    	   lengthInput.setText(currentDescLength + "");
    	   break;
                
      default:           	 
	break;                     		 		 
     }
  }

//Desc length dialog
public AlertDialog createDescLengthDialog() {
     // Both arrow buttons share resizeDesc, which tells them apart by view id.
     View lengthDialog = LayoutInflater.from(this).inflate(R.layout.diag_desc_len, null);
     
     lengthInput = (EditText) lengthDialog.findViewById(R.id.dia_et_len);
     decreaseButton = (ImageView) lengthDialog.findViewById(R.id.iv_02);
     increaseButton = (ImageView) lengthDialog.findViewById(R.id.iv_03);
     sampleText  =    (TextView) lengthDialog.findViewById(R.id.tv_01);
     
     decreaseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
           resizeDesc(arg0);
         }
     });

     increaseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
        	 resizeDesc(arg0);
         }
     });
     
     // The sample text is read once here and kept for onPrepareDialog and resizeDesc.
     descSample = getString(R.string.preftheme2_desc_sample);
     
     return new AlertDialog.Builder(this)
     .setTitle("Description display length")
     .setView(lengthDialog)
     .setPositiveButton( R.string.share_save, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
                // The typed number is stored as entered. The 50 to 2000 limits are applied only by
                // the +/- buttons. If the field does not parse, the last value of currentDescLength
                // is stored. commit writes synchronously before the dialog closes.
                try {
                    currentDescLength = Integer.parseInt(lengthInput.getText().toString());
                } catch (Exception e) {}
        	descLength = currentDescLength;
       		editor.putInt("default_desc_length", currentDescLength);
          	editor.commit();
         }
     })
			   	 		    
     .setNegativeButton( R.string.share_cancel, null)
     .create();
 }
 	    
 /**
  * Parses the field first, so a typed number is the base of the step. If the field does not parse,
  * the previous currentDescLength is kept. iv_02 steps down by 20 with a floor of 50, and any
  * other view steps up by 20 with a ceiling of 2000. Examples: 300 up gives 320, 60 down gives 50,
  * 1990 up gives 2000, a typed 10 down gives 50.
  */
 public void resizeDesc(View view) {
 		   
 	 String input = lengthInput.getText().toString();
                   
 	 try {
 	 	 currentDescLength = Integer.parseInt(input);
		 } catch (Exception e) {}
		 
 	 	 switch (view.getId()) {
                case R.id.iv_02:
                    currentDescLength = currentDescLength - 20;
                    if (currentDescLength < 50) {
                    	currentDescLength = 50;
                    }
                    break;
                default:
                    currentDescLength = currentDescLength + 20;
                    if (currentDescLength > 2000) {
                    	currentDescLength = 2000;
                    }
                    break;
                }
 	 	 	   
 	 	 // The field is rewritten so the next step and the Save button see the clamped value.
 	 	 lengthInput.setText(currentDescLength + "");
 	 	 
 	 	 String sample;
  	     // Same truncation rule as in onPrepareDialog, applied to the new length.
  	     if (descSample.length() < currentDescLength) {
  		     sample = descSample;
  	     } else {
  		     sample = descSample.substring(0, currentDescLength) + "...";
  	     }
     	sampleText.setText(sample);
     	
    }

    /**
     * Builds the picker from the static icon tables in ChipIcons and from the current markerData.
     * The chosen id is committed to default_groupid as soon as it is picked.
     */
    public AlertDialog createIconDialog() {
 	
        return new IconPickerDialog(this, "Icon markers", ChipIcons.icons, 
 		ChipIcons.iconNames, markerData.availableIcons, markerData.selectedId, 
                            new IconPickerListener() {
  
                        @Override
 		  	public void onIconSelected(IconPickerDialog dialog, int selectedId) {
 		  	    editor.putInt("default_groupid", selectedId);
 		  	    editor.commit();
 		  	}
 		});
    			         	
    	 		
    } 
        
    /**
     * Shows the cache folder path in the message. OK deletes the entries directly inside
     * MyApp.cacheDir, keeping .nomedia.
     */
    public AlertDialog createClearCacheDialog() {
 	    	   				  
 	 	 // The message ends with MyApp.cacheDir, so the user sees which folder is meant.
 	 	 String clearCacheMessage = "Cached contents will be removed." 
	  					+ "\n\n"
	  					+ "For more detail, please check the files in cache folder."
      					+ "\n\n"
                                          + MyApp.cacheDir;
      	   		
      	 View clearCacheView = LayoutInflater.from(this).inflate(R.layout.shr_dia_tv, null);

      	 TextView tv = (TextView) (clearCacheView.findViewById(R.id.tv_01));
      	 tv.setText(clearCacheMessage);
      	 
      	 return new AlertDialog.Builder(this)
      	    			
      	 .setTitle("Clear cache")
      	 .setMessage(clearCacheMessage)
      	     
      	 .setPositiveButton(R.string.share_ok, new DialogInterface.OnClickListener() {
      	        public void onClick(DialogInterface dialog, int whichButton) {
      	            // listFiles returns null when the folder is missing or not a directory, and
      	            // then nothing is deleted. Subfolders are not entered, and File.delete fails
      	            // quietly on a subfolder that still has entries.
      	            File[] cached = new File(MyApp.cacheDir).listFiles();
      	            if (cached != null) for (File file : cached) if (!file.getName().equals(".nomedia")) file.delete();
      	        }
      	 })
         .setNegativeButton(R.string.share_cancel, null)

      	 .create();
    }
    

   /**
    * Restart now schedules a copy of this activity's launch intent about 20 ms ahead on the wall
    * clock, then ends the process with System.exit(2). The screen then comes back in a new process
    * that reads the changed settings. FLAG_CANCEL_CURRENT replaces any earlier pending intent with
    * the same request code.
    */
   public AlertDialog createRestartDialog() {
    	             	  
	   return new AlertDialog.Builder(this)
	   .setTitle(R.string.share_restart)
               .setMessage(R.string.share_m_theme2_restart_message)
               .setPositiveButton(R.string.share_m_theme2_restart_now, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                    //Restart the activity itself    
    	            PendingIntent intent = PendingIntent.getActivity( MyPref.this, 0,
                            new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                    manager.set(AlarmManager.RTC, System.currentTimeMillis()+20, intent);
                    System.exit(2);
                    }
               })
               .setNegativeButton(R.string.share_m_theme2_later, new DialogInterface.OnClickListener() {
                   // Later closes the screen without restarting.
                   public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        }
               })
                .create();
        }  
        
        //Country List
        public AlertDialog createCountryDialog() {
		   	
		   // Single-choice list preselected at prodDbLocale. A tap commits that position, reads it
		   // back into prodDbLocale so the field matches the stored value, and closes the dialog.
		   // Close leaves the setting unchanged.
		   return new AlertDialog.Builder(this)
		    .setTitle("Amazon server by country")
		    
		   .setSingleChoiceItems(AmazonServers.countryNames,
		        prodDbLocale,
                new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		            
                		// User clicked on a radio button
                              editor.putInt("key_prod_db_locale", item);
                              editor.commit();
                           
                	prodDbLocale = prefs.getInt("key_prod_db_locale", 0);

                	dialog.dismiss();
	                }
            }
         )

         .setNegativeButton(R.string.share_close, null)
         .create();

        } 
}
