package com.britenex.share.mod.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows an image file in an ImageView, or the placeholder when the file is missing or unreadable.
 */
public class ImageLoader {
    private final String folder;
    private final int placeholderRes;

    public ImageLoader(Context context, String folder, int placeholderRes) {
        this.folder = folder;
        this.placeholderRes = placeholderRes;
    }

    /** key is unused (null); a relative path is taken inside the loader's folder. */
    public void loadImage(String key, String path, ImageView view) {
        Bitmap bitmap = null;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (!file.isAbsolute()) file = new File(folder, path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4; // thumbnails only
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(placeholderRes);
    }
}
