/*
 * Shows the rows of the list named by mSelectedHeaderId as checkable lines whose check marks feed
 * the selection bar. Adding a row, or acting on the checked rows, writes to the database and then
 * calls refresh. refresh clears the check marks, requeries and resets the bar's counts.
 */
package com.britenex.valvodex.mod.task;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.IdFormatter;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemActionBar;
import com.valvodex.mod.alarm.AlarmScheduler;

/**
 * The tasks of one list (extra mSelectedHeaderId): add one, tick the selected ones done or not
 * done, delete the selected ones, through the selection bar.
 */
public class ListTaskItem extends android.support.v7.app.AppCompatActivity {
	protected DbAdapter db;
	protected TaskListDao dao;
	/**
	 * Slot 0 is the toggle icon and slot 4 is delete, while -1 marks an empty slot. A -1 in slot 0
	 * also shows the amount field and stores amounts.
	 */
	protected int[] barIcons = { R.drawable.ic_md_check_l, -1, -1, -1, R.drawable.ic_md_delete_l };
	long listId;
	ListView list;
	SimpleCursorAdapter adapter;
	ItemActionBar actionBar;

	protected TaskListDao createDao() {
		return new TaskListDao(this, db);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_task);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		db = new DbAdapter(this);
		db.open();
		dao = createDao();
		listId = getIntent().getLongExtra("mSelectedHeaderId", -1);
		setTitle(dao.getTitle(listId));
		if (barIcons[0] == -1) findViewById(R.id.et_02).setVisibility(View.VISIBLE);

		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, null,
				new String[] { "text01" }, new int[] { android.R.id.text1 }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int column) {
				((TextView) view).setText(dao.formatItem(cursor.getString(1), cursor.getInt(2)));
				return true;
			}
		});
		list = (ListView) findViewById(R.id.lv_01);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Keeps the bar's checked and total counts in step with each tap.
				actionBar.setCounts(list.getCheckedItemCount(), adapter.getCount());
			}
		});
		LinearLayout bar = (LinearLayout) findViewById(R.id.ll_actionbar);
		bar.setVisibility(View.VISIBLE);
		actionBar = new ItemActionBar(this, bar, barIcons);
		findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.et_01);
				if (text.length() == 0) return;
				// The amount in whole cents, e.g. "4.5" gives 450.
				int cents = (int) Math.round(IdFormatter.parseNumber(((EditText) findViewById(R.id.et_02)).getText().toString()) * 100);
				// Without an amount field the number is 0, a task not yet done.
				dao.addItem(listId, text.getText().toString(), barIcons[0] == -1 ? cents : 0);
				text.setText("");
				refresh();
			}
		});
		refresh();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		db.close();
		super.onDestroy();
	}

	void refresh() {
		// After a requery the positions may point to other rows, so old check marks are dropped.
		list.clearChoices();
		adapter.changeCursor(dao.fetchItems(listId));
		actionBar.setCounts(0, adapter.getCount());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A task list (kind 0) carries a reminder; an expense list has none.
		if (dao.listKind == 0) menu.add(R.string.share_reminder);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Entry type 1 makes the picker read and write this list's reminder columns.
		new AlarmScheduler(this).openAlarmPicker(listId, 1);
		return true;
	}

	/** The selection bar: tv_01 selects all or none, iv_01 toggles done, iv_05 deletes. */
	public void onActionClick(int viewId) {
		// Read once, before any change. The adapter's cursor is not requeried until refresh at the
		// end, so every row read in the loop still holds its old values.
		SparseBooleanArray checked = list.getCheckedItemPositions();
		if (viewId == R.id.tv_01) {
			// Selects all when any row is unchecked: 2 of 5 checked checks all 5, and 5 of 5
			// clears them.
			boolean all = list.getCheckedItemCount() < adapter.getCount();
			for (int i = 0; i < adapter.getCount(); i++) list.setItemChecked(i, all);
			actionBar.setCounts(list.getCheckedItemCount(), adapter.getCount());
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (!checked.get(i)) continue;
			Cursor c = (Cursor) adapter.getItem(i);
			// 1 - flag turns 0 into 1 and 1 into 0.
			if (viewId == R.id.iv_01) db.setTaskType(c.getLong(0), 1 - c.getInt(2));
			else if (viewId == R.id.iv_05) db.deleteTask(c.getLong(0));
		}
		refresh();
	}
}
