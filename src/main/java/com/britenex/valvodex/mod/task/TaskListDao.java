package com.britenex.valvodex.mod.task;

import android.content.Context;
import android.database.Cursor;

import com.britenex.valvodex.data.DbAdapter;

/**
 * Task lists over l003: a list is a row of kind 0 (text01 its title, inte06/inte07 its reminder),
 * and each of its tasks a row of kind 1 grouped under it (inte03 = list id, text01 the text,
 * inte02 the done flag).
 */
public class TaskListDao {
	/** Indexed by the preference todo_sort_order (expn_sort_order for expenses). */
	public static final String[] SORT_ORDERS = { "_id DESC", "_id ASC", "text01 COLLATE NOCASE ASC" };
	static final String[] ITEM_COLUMNS = { "_id", "text01", "inte02" };

	final Context context;
	final DbAdapter db;
	final int listKind;

	public TaskListDao(Context context, DbAdapter db) {
		this(context, db, 0);
	}

	protected TaskListDao(Context context, DbAdapter db, int listKind) {
		this.context = context;
		this.db = db;
		this.listKind = listKind;
	}

	public Cursor fetchLists(String[] cols, String orderBy) {
		return db.queryTasksByKind(cols, listKind, orderBy);
	}

	public long createList(String name) {
		return db.insertTask(name, 0, 0, 0, 0, 0, 0, listKind);
	}

	public void deleteList(long listId) {
		db.deleteTasksByGroup(listId);
		db.deleteTask(listId);
	}

	public Cursor fetchItems(long listId) {
		return db.queryTasksByGroupAndKind(ITEM_COLUMNS, listKind + 1, listId, "", "_id ASC");
	}

	/** number: the done flag of a task, the amount in cents of an expense. */
	public long addItem(long listId, String text, int number) {
		return db.insertTask(text, 0, 0, number, listId, 0, 0, listKind + 1);
	}

	public String getTitle(long listId) {
		Cursor c = db.queryTask(new String[] { "text01" }, listId);
		String title = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return title;
	}

	/** One item as a line of text. */
	public String formatItem(String text, int number) {
		return (number == 1 ? "[x] " : "[ ] ") + text;
	}

	/** The list as HTML (mode 0) or plain text (mode 1); null when there is no such list. */
	public String toHtml(int mode, long listId) {
		String title = getTitle(listId);
		if (title == null) return null;
		String br = mode == 0 ? "<br>" : "\n";
		StringBuilder out = new StringBuilder(mode == 0 ? "<b>" + title + "</b>" : title).append(br);
		Cursor c = fetchItems(listId);
		while (c.moveToNext()) out.append(formatItem(c.getString(1), c.getInt(2))).append(br);
		c.close();
		return out.toString();
	}
}
