package com.britenex.share.mod.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Media helpers for attachments: image size, audio/video duration, and the thumbnails kept in
 * thumbDir as "<item id>_<file name>".
 */
public class MediaBase {
	public static final int THUMB_SIZE = 160;

	protected final Context context;
	protected final String thumbDir;

	public MediaBase(Context context, String thumbDir) {
		this.context = context;
		this.thumbDir = thumbDir;
	}

	/** Width and height in pixels, read without decoding the image. */
	public static int[] getImageSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/** Duration in milliseconds, 0 when it can't be read. */
	public static int getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Integer.parseInt(ms);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** Writes the thumbnail of an image; returns 1 when written, 0 otherwise. */
	public int createThumbnail(String path, long itemId) {
		int[] size = getImageSize(new File(path));
		if (size[0] <= 0 || size[1] <= 0) return 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, Math.max(size[0], size[1]) / THUMB_SIZE);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) return 0;
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		File file = new File(thumbDir, itemId + "_" + new File(path).getName());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
}
