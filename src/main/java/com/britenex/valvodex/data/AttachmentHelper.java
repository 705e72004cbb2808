package com.britenex.valvodex.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.britenex.valvodex.mod.expn.ListExpnItem;
import com.britenex.valvodex.mod.task.ListTaskItem;
import com.britenex.share.mod.media.MediaBase;
import com.britenex.share.utils.FileUtils;

import java.io.File;

public class AttachmentHelper extends MediaBase { 
	public AttachmentHelper(Context context) {
		super(context, MyApp.thumbDir);
	}
	
	/**
	 * Returns null in several cases: the type is not a photo or voice type, the path has no
	 * parent, the file already sits under the marker folder, or the copy fails. A value without
	 * "/" is taken to be a stored name and comes back unchanged.
	 */
	public static String fixMediaPath(String fileUri, int type, long id) {
		String toPath = null; 

		if(fileUri.contains("/")){
			String toDir;
			String fileMarker;
			File fromFile;
			File toFile;

			if(type==1 || type==0){
				fileMarker = "/InventoryXDemo/photo/";
				toDir = MyApp.photoDir;
				
			}else if(type==4 || type==3){    
				fileMarker = "/InventoryXDemo/voice/";
				toDir = MyApp.voiceDir;
				
			}else{
				return toPath;
			}
			
			if(fileUri == null || fileUri.length() == 0){ 
				return toPath;
			}
			
			fromFile = new File(fileUri);
			if(fromFile == null || fromFile.getParent() == null)  return toPath; 
			
			// The marker is matched against the parent path with a trailing slash, so a file already
			// under the app's photo or voice folder is not copied again.
			if(!(fromFile.getParent() + "/").contains(fileMarker)){
				// FileUtils.uniqueFileName picks the name from the target folder, the source file
				// name and id.
				String toFileName = FileUtils.uniqueFileName(toDir, fromFile.getName(), id);
				toFile = new File(toDir, toFileName);
				if(FileUtils.copyFile(fromFile, toFile)){
					if(MyApp.debug){
						Log.e("Multimedia", "fixing: to. " + toFile.getAbsolutePath());
					}
					// Only the name is kept, because resolvePath later rebuilds the full path from
					// the folder. For example, type 1 with "/sdcard/DCIM/a.jpg" copies the file
					// into photoDir and returns just the chosen name.
					toPath = toFile.getName();
				}
			} 
		}else{
			// plain file names are returned unchanged
			toPath = fileUri;
		}

		return toPath;
	}

	/**
	 * Keeps only the part after the last "/" for photo and voice types, so type 1 with "x/y/a.jpg"
	 * gives "a.jpg"; any other type returns the input unchanged.
	 */
	public static String getFileName(int type, String fileuri) {
		String fileName = fileuri;
		
		if(type==1 || type==0 
				|| type==4 || type==3){
			if(fileuri.contains("/")){
				fileName = fileuri.substring(fileuri.lastIndexOf("/")+1);
			}
		}
		
		return fileName;
	}

	/**
	 * For photo and voice types, a value that contains "/" is redirected to the same name in the
	 * app folder only if that file exists there; otherwise the original path is kept. A bare name
	 * gets the folder prefixed without any existence check. Other types pass through unchanged,
	 * which lets openFile parse ids for types 6 and 7.
	 */
	public static String resolvePath(int type, String fileName) {
		String path = fileName;
		File file;
		
		if(type==1 || type==0){
			if(fileName.contains("/")){
				fileName = fileName.substring(fileName.lastIndexOf("/")+1);
				file = new File(MyApp.photoDir, fileName);
				if(file.isFile()){
					path = file.getAbsolutePath();
				}
			}else{
				path = MyApp.photoDir + File.separator + fileName;  
			}
		}else if(type==4 || type==3){
			if(fileName.contains("/")){
				fileName = fileName.substring(fileName.lastIndexOf("/")+1);
				file = new File(MyApp.voiceDir, fileName);
				if(file.isFile()){
					path = file.getAbsolutePath();
				}
			}else{
				path = MyApp.voiceDir + File.separator + fileName;  
			}
		}
		
		return path;
	}

	public static void openFile(Context context, String fileUri, int type) {
		Intent intent = new Intent();
		File filex;
		String fileUriToOpen = resolvePath(type, fileUri);

		String ext,fname; 
		   
		filex=new File(fileUriToOpen); 
		Uri uri = Uri.fromFile(filex); 

		fname=filex.getAbsolutePath(); 
		ext=fname.substring(fname.lastIndexOf(".")+1);
		
		switch(type){
		case 0:
		case 1:
			String t = "image/*";
			if(ext.equals("jpg") || ext.equals("jpeg")){
				t = "image/jpeg";
			}else if(ext.equals("png")){
				t = "image/png";
			} 
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(uri, t); 
			
			((Activity) context).startActivity(intent);
			break;
			
		case 2:
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			((Activity) context).startActivity(intent);
			break;
			
		case 3:
		case 4:
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "audio/*");
			((Activity) context).startActivity(intent);
			break;
			
		case 5:
			intent.setAction(android.content.Intent.ACTION_VIEW);
			
			if(ext.equals("mp3") || ext.equals("ogg") || ext.equals("wav")){
				intent.setDataAndType(uri, "audio/*"); 
				
			}else if(ext.equals("jpg") || ext.equals("gif") || ext.equals("png") || ext.equals("bmp")){
				intent.setDataAndType(uri, "image/*"); 
				
			}else if(ext.equals("mp4")){
				intent.setDataAndType(uri, "video/*"); 
				
			}else if(ext.equals("txt") || ext.equals("xml") || ext.equals("htm") || ext.equals("html")){
				intent.setDataAndType(uri, "text/*");
			}else if(ext.equals("3gpp") || ext.equals("3gp")){
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// A 3gp file whose path contains "DCIM" after the first character is treated as
				// video; any other 3gp is treated as audio.
				if(fname.indexOf("DCIM")>0){
					intent.setDataAndType(uri, "video/*");
				}else{
					intent.setDataAndType(uri, "audio/*");
				}
			}else if(ext.equals("pdf")){
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/pdf");
			}else if(ext.equals("doc")){
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/msword");
				
			}else{
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "*/*");
			}
			
			try{
				((Activity) context).startActivity(intent);
			}catch(ActivityNotFoundException anf){
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "*/*");
				((Activity) context).startActivity(Intent.createChooser(intent, null));
			}catch(Exception e){
				Toast.makeText(context, "Couldn't find the right viewer\n" + e.getMessage(),
						   Toast.LENGTH_LONG).show();
			}
			
			break;
			
		case 6:
			// For types 6 and 7 the reference must be a numeric id, because parseLong throws on
			// anything else. Every branch casts context to Activity.
			long stockId = Long.parseLong(fileUriToOpen);
			
			intent.setClass(context, ListTaskItem.class); 
			intent.putExtra("mSelectedHeaderId", stockId);
			((Activity) context).startActivity(intent);

			break;
			
		case 7:
			long invoiceId = Long.parseLong(fileUriToOpen);
			
			intent.setClass(context, ListExpnItem.class);
			intent.putExtra("mSelectedHeaderId", invoiceId);
			((Activity) context).startActivity(intent);
			
			break;
		}		
	}
	
}
