/*
 * Lists the list rows of one kind through TaskListDao, adds a list by name, deletes one with its
 * tasks on a long press, and opens the tapped list in itemScreen. It also writes every list as
 * plain text to a dated file, which it mails or only keeps. The DbAdapter opened in onCreate
 * serves the DAO and the adapter's cursor until onDestroy closes both. Each change, and each
 * return to the screen, requeries through refresh.
 */
package com.britenex.valvodex.mod.task;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.dialog.DialogOption;
import com.britenex.share.mod.mail.EmailSender;
import com.britenex.share.utils.FileUtils;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.MyApp;
import com.britenex.valvodex.data.ShareDialogs;

import java.io.File;

/**
 * The task lists: add one, open one (ListTaskItem), delete one by a long press, and share or export
 * all of them.
 */
public class ListTaskHeader extends android.support.v7.app.AppCompatActivity {
	protected DbAdapter db;
	TaskListDao dao;
	SimpleCursorAdapter adapter;
	/** 1 for tasks, 2 for expenses: the index into ShareDialogs' export names and file prefixes. */
	protected int exportIndex = 1;
	/**
	 * Names the preference whose value picks the entry of TaskListDao.SORT_ORDERS that refresh
	 * uses.
	 */
	protected String sortKey = "todo_sort_order";
	protected Class<?> itemScreen = ListTaskItem.class;

	protected TaskListDao createDao() {
		return new TaskListDao(this, db);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_task);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setTitle(ShareDialogs.EXPORT_NAMES[exportIndex].substring(8));
		// The second input field is only for amounts on the item screen, so it is hidden here.
		findViewById(R.id.et_02).setVisibility(View.GONE);
		db = new DbAdapter(this);
		db.open();
		dao = createDao();
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
				new String[] { "text01" }, new int[] { android.R.id.text1 }, 0);
		ListView list = (ListView) findViewById(R.id.lv_01);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id becomes mSelectedHeaderId, the list that the item screen loads.
				startActivity(new Intent(ListTaskHeader.this, itemScreen).putExtra("mSelectedHeaderId", id));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// deleteList removes the list's tasks by group first, then the list row itself.
				dao.deleteList(id);
				refresh();
				// Returning true consumes the long press, so the click listener does not also open
				// the deleted list.
				return true;
			}
		});
		findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText name = (EditText) findViewById(R.id.et_01);
				if (name.length() == 0) return;
				dao.createList(name.getText().toString());
				name.setText("");
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requeries on every return, so lists changed on other screens and a changed sort
		// preference show up.
		refresh();
	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the old cursor, and doing it before db.close keeps the cursor from
		// outliving its database.
		adapter.changeCursor(null);
		db.close();
		super.onDestroy();
	}

	void refresh() {
		// A stored 0 gives newest first, 1 oldest first and 2 titles ignoring case; the value must
		// stay within 0 to 2.
		int sort = PreferenceManager.getDefaultSharedPreferences(this).getInt(sortKey, 0);
		adapter.changeCursor(dao.fetchLists(new String[] { "_id", "text01" }, TaskListDao.SORT_ORDERS[sort]));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.share_send);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ShareDialogs.showShareDialog(this, new DialogOption[] {
				new DialogOption(ShareDialogs.SHARE_OPTIONS[0], R.drawable.ic_menuc_letter_add_c),
				new DialogOption("Save to the export folder", R.drawable.ic_menuc_windows) });
		return true;
	}

	/** 0 sends every list as text with a file, 1 only writes the file to the export folder. */
	public void onShareOptionSelected(int position) {
		StringBuilder text = new StringBuilder();
		// Export always uses order 0, newest first, whatever the sort preference.
		Cursor c = dao.fetchLists(new String[] { "_id" }, TaskListDao.SORT_ORDERS[0]);
		while (c.moveToNext()) text.append(dao.toHtml(1, c.getLong(0))).append('\n');
		c.close();
		File file = new File(MyApp.exportDir, ShareDialogs.FILE_PREFIXES[exportIndex]
				+ ShareDialogs.DATE_FORMAT.format(System.currentTimeMillis()) + "." + ShareDialogs.FILE_EXTENSIONS[0]);
		String result = FileUtils.writeFile(file, text.toString(), false, true);
		// The file is written in both cases. Option 0 also mails the text with the file attached,
		// and option 1 shows writeFile's result.
		if (position == 0) new EmailSender(this).send(ShareDialogs.EXPORT_NAMES[exportIndex], text.toString(), file);
		else Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
