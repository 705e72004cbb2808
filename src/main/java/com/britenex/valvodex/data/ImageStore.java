package com.britenex.valvodex.data;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * Item pictures for the thumbnail view: the first photo or image attachment (f002 type 0 or 1).
 */
public class ImageStore {
    /** Thumbnail size and padding in pixels. */
    public static int thumbWidth = 96;
    public static int thumbHeight = 96;
    public static int thumbPadding = 4;

    private final DbAdapter db;

    public ImageStore(Context context, DbAdapter db) {
        this.db = db;
    }

    /** Path of the item's first image, null when it has none. A bare name is in the photo folder. */
    public String getImagePath(long itemId) {
        String path = null;
        Cursor c = db.queryAttachmentsOfItemSorted(new String[]{"text02"}, itemId, "0,1");
        if (c.moveToFirst() && c.getString(0) != null) {
            path = c.getString(0);
            if (!path.contains("/")) path = MyApp.photoDir + File.separator + path;
        }
        c.close();
        return path;
    }
}
