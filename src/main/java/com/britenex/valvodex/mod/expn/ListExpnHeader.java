/*
 * Configures the shared task-list screen for expense lists by setting its fields and supplying the
 * DAO.
 */
package com.britenex.valvodex.mod.expn;

import com.britenex.valvodex.mod.task.ListTaskHeader;
import com.britenex.valvodex.mod.task.TaskListDao;

/** The expense lists: the task-list screen over ExpenseListDao. */
public class ListExpnHeader extends ListTaskHeader {
	public ListExpnHeader() {
		exportIndex = 2;
		sortKey = "expn_sort_order";
		itemScreen = ListExpnItem.class;
	}

	@Override
	protected TaskListDao createDao() {
		// Passes this screen as the Context, together with the inherited db.
		return new ExpenseListDao(this, db);
	}
}
