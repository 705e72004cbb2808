package com.britenex.share.mod.file;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file browser for import: lists the folders and files of currentPath (".." goes up, never above
 * rootPath); a folder opens, a file is handed to importFile. The menu's "Other app" asks another
 * app for a file (launchForResult); the file it returns goes to importFile too.
 */
public abstract class FileListActivity extends ListActivity {

	protected String rootPath;
	protected String currentPath;
	/** Passed on to the subclass's import: mode 0 adds items, format 1 is CSV, target -1 no label. */
	protected int importMode = 0;
	protected int importFormat = 1;
	protected long importTarget = -1;

	List<File> files = new ArrayList<File>();

	public abstract void launchForResult();

	public abstract void importFile(String fileName);

	public abstract void initPaths();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPaths();
		showFolder();
	}

	void showFolder() {
		setTitle(currentPath);
		files.clear();
		List<String> names = new ArrayList<String>();
		File folder = new File(currentPath);
		if (!folder.getPath().equals(new File(rootPath).getPath())) {
			files.add(folder.getParentFile());
			names.add("..");
		}
		File[] list = folder.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File file : list) {
				files.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			currentPath = file.getPath();
			showFolder();
		} else {
			importFile(file.getPath());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Other app");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		launchForResult();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			importFile(data.getData().getPath());
		}
	}
}
