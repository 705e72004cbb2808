package com.britenex.valvodex.mod.expn;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.mod.task.ListTaskItem;
import com.britenex.valvodex.mod.task.TaskListDao;

/** The expenses of one list: the task screen over ExpenseListDao, with an amount and no done flag. */
public class ListExpnItem extends ListTaskItem {
	public ListExpnItem() {
		barIcons = new int[] { -1, -1, -1, -1, R.drawable.ic_md_delete_l };
	}

	@Override
	protected TaskListDao createDao() {
		return new ExpenseListDao(this, db);
	}
}
