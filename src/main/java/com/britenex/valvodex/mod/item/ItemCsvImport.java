package com.britenex.valvodex.mod.item;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.britenex.valvodex.data.CategoryNameLookup;
import com.britenex.valvodex.data.ChipIcons;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;
import com.britenex.valvodex.data.MyApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds the items of a CSV file in the columns that EntryDetail.format(1) exports: title, note,
 * icon (only while icon markers are on), category, location, tags, created, four measures,
 * product title, product description, custom code, ASIN, UPC, ISBN, EAN, model, serial. Short rows
 * leave the rest empty; categories, locations and tags are found by name or made. Created,
 * measures, description and custom fields are not read.
 */
public class ItemCsvImport {

	/** Imports the file and shows how many items were added. */
	public static void importFile(Activity activity, String path) {
		DbAdapter db = new DbAdapter(activity).open();
		ItemQuery items = new ItemQuery(activity, db);
		CategoryNameLookup labels = new CategoryNameLookup(activity, db);
		int marker = PreferenceManager.getDefaultSharedPreferences(activity).getInt("default_groupid", 45);
		int iconCols = MyApp.iconEnabled ? 1 : 0;
		int count = 0;
		String error = "";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			for (List<String> f; (f = readRow(in)) != null; ) {
				while (f.size() < 19 + iconCols) f.add("");
				// a blank line is no item
				if (f.get(0).length() == 0) continue;
				int icon = iconCols == 1 ? Arrays.asList(ChipIcons.iconNames).indexOf(f.get(2)) : -1;
				long id = items.createItem(f.get(0), f.get(1), icon >= 0 ? icon : marker,
						label(db, labels, 1, f.get(2 + iconCols)), label(db, labels, 2, f.get(3 + iconCols)));
				for (String tag : f.get(4 + iconCols).split(",\\s*")) {
					if (tag.length() > 0) items.addTagLink(id, label(db, labels, 0, tag));
				}
				items.updateProductDetail(id, f.get(10 + iconCols), f.get(13 + iconCols), f.get(14 + iconCols), f.get(15 + iconCols),
						f.get(16 + iconCols), f.get(17 + iconCols), f.get(11 + iconCols));
				db.updateItemText("text12", id, f.get(12 + iconCols));
				db.updateItemText("text09", id, f.get(18 + iconCols));
				count++;
			}
			in.close();
		} catch (IOException e) {
			error = "\n" + e.getMessage();
		}
		db.close();
		Toast.makeText(activity, count + " items imported" + error, Toast.LENGTH_LONG).show();
	}

	/** The label of kind (0 tag, 1 category, 2 location) named name, made at the top level if new; -1 for no name. */
	static long label(DbAdapter db, CategoryNameLookup labels, int kind, String name) {
		if (name.length() == 0) return -1;
		Cursor c = db.queryCategoryByName(kind, name);
		long id = c.moveToFirst() ? c.getLong(0) : labels.addLabel(kind, name, 0);
		c.close();
		return id;
	}

	/** One CSV record (a quoted field may hold commas, "" and line breaks), null at the end of the file. */
	static List<String> readRow(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line == null) return null;
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; ; i++) {
			if (i == line.length()) {
				if (!quoted || (line = in.readLine()) == null) break;
				field.append('\n');
				i = -1;
				continue;
			}
			char ch = line.charAt(i);
			if (quoted && ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				field.append(ch);
				i++;
			} else if (ch == '"') {
				quoted = !quoted;
			} else if (ch == ',' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(ch);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
