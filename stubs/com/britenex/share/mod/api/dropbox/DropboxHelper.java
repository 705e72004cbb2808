/*
 * syncFolder copies each local file whose remote copy differs in length or is older, and stops at
 * the first failed copy. With delete, it then removes remote files that have no local file of the
 * same name. uploadedCount and deletedCount count these copies and deletions. Each copy resets
 * errorCode and errorMessage, then sets them to 1 and the exception text when it fails.
 */
package com.britenex.share.mod.api.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Dropbox client, an outside service that can't be reached here: the "remote"
 * Dropbox is the local folder files/dropbox of the app, and linking only sets a preference.
 */
public class DropboxHelper {
    public boolean linked;
    public int errorCode;
    public String errorMessage = "";
    public int uploadedCount;
    public int deletedCount;
    private final SharedPreferences prefs;
    private final File remoteRoot;

    public DropboxHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        remoteRoot = new File(context.getFilesDir(), "dropbox");
    }

    public void initSession() {
        linked = prefs.getBoolean("key_dropbox_linked", false);
    }

    public void link() {
        prefs.edit().putBoolean("key_dropbox_linked", true).commit();
        linked = true;
    }

    public void unlink() {
        prefs.edit().putBoolean("key_dropbox_linked", false).commit();
        linked = false;
    }

    public void uploadFile(String localPath, String remotePath) {
        copy(new File(localPath), new File(remoteRoot, remotePath));
    }

    public void downloadFile(String remotePath, String localPath) {
        copy(new File(remoteRoot, remotePath), new File(localPath));
    }

    /** Names of the files in a remote folder, sorted. */
    public List<String> listFiles(String remoteDir) {
        String[] names = new File(remoteRoot, remoteDir).list();
        List<String> list = new ArrayList<String>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    /** Uploads new or changed files of localDir; with delete, removes remote files gone locally. */
    public void syncFolder(String localDir, String remoteDir, boolean delete) {
        errorCode = 0;
        uploadedCount = 0;
        deletedCount = 0;
        File remote = new File(remoteRoot, remoteDir);
        File[] files = new File(localDir).listFiles();
        for (int i = 0; files != null && i < files.length && errorCode == 0; i++) {
            File target = new File(remote, files[i].getName());
            if (files[i].isFile() && (target.length() != files[i].length() || target.lastModified() < files[i].lastModified())) {
                copy(files[i], target);
                uploadedCount++;
            }
        }
        File[] remoteFiles = remote.listFiles();
        for (int i = 0; delete && remoteFiles != null && i < remoteFiles.length; i++) {
            if (!new File(localDir, remoteFiles[i].getName()).exists() && remoteFiles[i].delete()) {
                deletedCount++;
            }
        }
    }

    private void copy(File from, File to) {
        errorCode = 0;
        errorMessage = "";
        try {
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            errorCode = 1;
            errorMessage = e.toString();
        }
    }
}
