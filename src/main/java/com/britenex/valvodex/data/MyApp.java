/*
 * Application class that defines the folder layout under storageRoot and loads display and format
 * settings into static fields. It also loads custom fields from the database when the app starts.
 * Other classes read these statics directly, so they are filled in onCreate before the base class
 * runs.
 */
package com.britenex.valvodex.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britenex.share.BaseApplication;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

public class MyApp extends BaseApplication {
	
	/**
	 * All folders derive from storageRoot; thumbDir lies inside photoDir.
	 */
	public static final String rootDir = storageRoot + File.separator + "InventoryXDemo";
	public static final String photoDir = rootDir + File.separator + "photo";
	public static final String thumbDir = rootDir + File.separator + "photo" + File.separator + "thumb";
	public static final String voiceDir = rootDir + File.separator + "voice";
	public static final String exportDir = rootDir + File.separator + "export";
	public static final String backupDir = rootDir + File.separator + "backup";
	public static final String cacheDir = rootDir + File.separator + "cache";
	
	public static String[] optionNames;
	public static String[] optionValues;
	public static boolean[] selectedFlags;

	public static String language;
	public static float density;
	public static int dateFormat;
	public static int timeFormat;
	public static String durationFormat;
	public static String currencySymbol;
	public static int pageSize;
	public static boolean iconEnabled;
	public static boolean useColorIcons;
	public static boolean extendedMode;
	public static String quantityPrefix = "";
	
	@Override
	public void onCreate(){
		loadPreferences();
  		initDatabase();
		super.onCreate();
	}

	public void loadPreferences() {
		MyApp.language = "en";
		MyApp.density = getResources().getDisplayMetrics().density;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		MyApp.dateFormat = prefs.getInt("format_date1", 7); 
		MyApp.timeFormat = prefs.getInt("format_time1", 0); 
		MyApp.durationFormat = prefs.getString("prf_format_duration", "1");
		
        // Uses the saved symbol if set. Otherwise it uses the default locale's currency symbol,
        // and "$" if Currency.getInstance throws, for example for a locale with no country.
        String pref_currency = prefs.getString("format_currency1", "");
        if(pref_currency != null && pref_currency.length() > 0){
        	MyApp.currencySymbol = pref_currency;
        }else{
			try{
				MyApp.currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
			}catch(Exception e){
				MyApp.currencySymbol = "$";
			}
        }
		
		MyApp.pageSize = 12;
		
		MyApp.iconEnabled = prefs.getBoolean("icon_enabled", false); 
		// The size is stored as a string and is applied to both width and height, so "96" gives
		// 96x96 thumbnails.
		ImageStore.thumbWidth = ImageStore.thumbHeight = Integer.parseInt(prefs.getString("key_thumbnail_size", "96"));
		MyApp.optionValues = ChipIcons.iconNames;
	}
	
	public void initDatabase() {
		final DbAdapter database = new DbAdapter(this);
		database.open();
		new ExtraFieldsStore(database).loadCustomFields();
		database.close();
	}
}
