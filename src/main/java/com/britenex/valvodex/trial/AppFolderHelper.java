package com.britenex.valvodex.trial;

import com.britenex.valvodex.data.MyApp;
import com.britenex.share.utils.FolderHelper;

/**
 * Folder helper rooted at MyApp.rootDir, with an optional depth.
 */
public class AppFolderHelper extends FolderHelper {
	
	public AppFolderHelper(){
		super(MyApp.rootDir);
	}
	
	public AppFolderHelper(int depth){
		super(MyApp.rootDir, depth);
	}
}
