package com.britenex.valvodex.trial;

import com.britenex.valvodex.data.MyApp;
import com.britenex.share.utils.FolderHelper;

import java.io.File;

/**
 * Folder helper rooted at MyApp.rootDir, with an optional depth.
 */
public class AppFolderHelper extends FolderHelper {
	
	/** The folders that "Delete all" empties: images, thumbnails, voice notes and cache. */
	public static final String[] FOLDERS_USED = {MyApp.thumbDir, MyApp.photoDir, MyApp.voiceDir, MyApp.cacheDir};
	
	/** Thumbnails: the resized copies of image attachments. */
	public static String getResizedImageFolderName() {
		return MyApp.thumbDir;
	}
	
	/** Backup copies of the images (the backup's "photo" subfolder). */
	public static String getBackupImageFolderName() {
		return MyApp.backupDir + File.separator + "photo";
	}
	
	public AppFolderHelper(){
		super(MyApp.rootDir);
	}
	
	public AppFolderHelper(int depth){
		super(MyApp.rootDir, depth);
	}
}
