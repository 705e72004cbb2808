package com.britenex.valvodex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.ItemQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListReportScratchTest {
	static void dump(ListReport r) {
		android.widget.TableLayout t = (android.widget.TableLayout) r.findViewById(R.id.tb_01);
		System.out.println("TITLE " + r.getTitle() + " FILTER " + ListReportTest.text(r, R.id.tv_search) + " PAGE " + ListReportTest.text(r, R.id.tv_page));
		for (int i = 0; i < t.getChildCount(); i++) System.out.println("ROW " + ListReportTest.row(r, i));
	}
	@Test
	public void loc() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		ItemQuery q = new ItemQuery(RuntimeEnvironment.getApplication(), db);
		long garage = db.insertCategory(2, "Garage", 0);
		long tools = db.insertCategory(1, "Tools", 0);
		long a = q.createItem("Hammer", "", 1, tools, garage);
		long b = q.createItem("Saw", "", 2, tools, garage);
		long c = q.createItem("Drill", "", 1, tools, garage);
		com.britenex.valvodex.data.MyApp.iconEnabled = true;
		ListLoc loc = Robolectric.buildActivity(ListLoc.class).setup().get();
		GridView grid = (GridView) loc.findViewById(R.id.gv_01);
		grid.performItemClick(null, 0, 0);
		LinearLayout chips = (LinearLayout) loc.findViewById(R.id.ll_group);
		System.out.println("CHIPS " + chips.getChildCount());
		chips.getChildAt(0).performClick();
		Intent i = shadowOf(loc).getNextStartedActivity();
		System.out.println("SEL " + i.getStringExtra("mExtraSearchSelStr"));
		dump(Robolectric.buildActivity(ListReport.class, i).setup().get());

		ListEntry le = ListEntryTest.open(1, tools);
		shadowOf(le).clickMenuItem(ListEntry.REPORT_ID);
		dump(Robolectric.buildActivity(ListReport.class, shadowOf(le).getNextStartedActivity()).setup().get());
		db.close();
	}
}
