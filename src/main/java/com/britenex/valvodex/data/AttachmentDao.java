package com.britenex.valvodex.data;

import android.content.Context;

import com.britenex.inventoryxdemo.R;

import java.io.File;

/**
 * Item attachments (f002: inte01 item, text01 title, text02 file or list id, inte02 type) and the
 * tables of the attachment types and of the item fields a barcode scan can fill.
 */
public class AttachmentDao {
	public static final String[] COLUMNS = {"_id", "inte01", "text01", "text02", "inte02"};

	/** Attachment types by index: the add-attachment grid and each attachment's icon. */
	public static final String[] TYPE_LABELS = {"Camera", "Image", "Video", "Voice", "Audio", "File",
			"Task", "Expense", "Barcode", "Product search"};
	public static final int[] TYPE_ICONS = {R.drawable.ic_menuc_camera, R.drawable.ic_menuc_image,
			R.drawable.ic_menuc_video, R.drawable.ic_menuc_voice, R.drawable.ic_menuc_audio,
			R.drawable.ic_menuc_file, R.drawable.ic_menuc_task, R.drawable.ic_menuc_expense,
			R.drawable.ic_menuc_barcode, R.drawable.ic_launcher_amazon2};

	/** f001 columns of the scan targets: custom code, UPC, ISBN, EAN, model, serial, title, note. */
	public static final String[] BARCODE_COLUMNS = {"text12", "text06", "text07", "text08", "text10",
			"text09", "text01", "text02"};
	public static final String[] BARCODE_LABELS = {"Custom barcode", "UPC", "ISBN", "EAN", "Model No.",
			"Serial No.", "Title", "Note"};

	private final DbAdapter db;

	public AttachmentDao(Context context, DbAdapter db) {
		this.db = db;
	}

	public long insert(Attachment attachment) {
		return db.insertAttachment(attachment.itemId, attachment.title, attachment.path, attachment.type);
	}

	/** A file attachment is available when its file exists; a task or expense link when it holds a list id. */
	public boolean isAvailable(int type, String path) {
		if (type == 6 || type == 7) return path != null && path.length() > 0;
		return path != null && new File(path).isFile();
	}
}
