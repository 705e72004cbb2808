package com.britenex.valvodex.mod.expn;

import android.content.Context;

import com.britenex.share.utils.IdFormatter;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.mod.task.TaskListDao;

/**
 * Expense lists over l003: a list is a row of kind 2, each expense a row of kind 3 under it, with
 * its amount in cents in inte02.
 */
public class ExpenseListDao extends TaskListDao {
	public ExpenseListDao(Context context, DbAdapter db) {
		super(context, db, 2);
	}

	@Override
	public String formatItem(String text, int number) {
		return text + ": " + IdFormatter.numberFormat.format(number / 100.0);
	}
}
