package com.britenex.valvodex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britenex.valvodex.data.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTopTest {

	@Test
	public void startsIntoMenuWithCounts() throws Exception {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		long tools = db.insertCategory(1, "Tools", 0);
		db.insertItem("Hammer", "", System.currentTimeMillis(), 0, tools, -1, 3, 2.5, 0, "",
				"", "", "", "", "", "", "", "", "N", 0, new String[] { "", "", "", "", "" });
		db.insertCategory(1, "Paint", 0);
		db.insertCategory(2, "Garage", 0);
		db.close();

		Activity top = StartApp.launch();
		assertTrue(top instanceof ViewTop);
		String screen = StartApp.describe(top);
		assertTrue(screen, screen.contains("[menu] 2 Categories"));
		assertTrue(screen, screen.contains("[menu] 1 Locations"));
		assertTrue(screen, screen.contains("[menu] 1 Inventory items"));
		assertTrue(screen, screen.contains("[menu] 7.5 Counts & Totals"));
		assertTrue(screen, screen.contains("[shortcut] Search"));
	}
}
