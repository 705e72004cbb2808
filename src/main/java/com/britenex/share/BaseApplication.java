package com.britenex.share;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

/**
 * Application base of the app: the storage root that the app's folders are built from, the
 * application context and the flags that every module reads.
 */
public class BaseApplication extends Application {

	/** Set in a static initialiser: MyApp's static folder paths are built from it at class load. */
	public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static Context appContext;
	public static boolean debug;
	public static boolean testMode;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}
