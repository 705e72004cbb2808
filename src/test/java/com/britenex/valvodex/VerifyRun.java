package com.britenex.valvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.google.GoogleDriveApi;
import com.britenex.valvodex.data.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Scratch verification run (sandbox only): ViewEntry's jobs as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRun {
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static void p(String s) { System.out.println("VERIFY " + s); }
	static String stats(ViewEntry ve) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[]{R.id.tbl_stat, R.id.tbl_desc}) {
			TableLayout t = (TableLayout) ve.detailPage.findViewById(id);
			for (int i = 0; i < t.getChildCount(); i++) { ViewGroup r = (ViewGroup) t.getChildAt(i);
				sb.append(((TextView) r.getChildAt(0)).getText()).append("=").append(((TextView) r.getChildAt(1)).getText()).append("; "); }
		}
		return sb.toString();
	}
	static void pages(ViewEntry ve) {
		p("title=" + ve.getTitle() + " | " + stats(ve));
		for (int g = 0; g < ve.locationAdapter.getGroupCount(); g++) { View v = ve.locationAdapter.getGroupView(g, false, null, null);
			p("  location " + ((TextView) v.findViewById(R.id.tv_loc)).getText() + " qty " + ((TextView) v.findViewById(R.id.tv_qty)).getText() + " cnt " + ((TextView) v.findViewById(R.id.tv_count)).getText()); }
		p("  loc summary: " + ((TextView) ve.locationPage.findViewById(R.id.tv_summary)).getText() + " | entries: " + ve.historyCursor.getCount()
			+ " | list summary: " + ((TextView) ve.listPage.findViewById(R.id.tv_summary)).getText());
	}
	static AlertDialog latest() { idle(); return (AlertDialog) ShadowDialog.getLatestDialog(); }
	static void click(AlertDialog d, int b) { d.getButton(b).performClick(); idle(); }

	ActivityController<ViewEntry> c;

	@Test
	public void run() throws Exception {
		Activity top = StartApp.launch();
		DbAdapter db = new DbAdapter(top).open();
		CategoryNameLookup labels = new CategoryNameLookup(top, db);
		labels.addLabel(2, "Shed", 0); labels.addLabel(2, "Garage", 0);
		long drill = new ItemQuery(top, db).createItem("Drill", "Cordless drill", 45, -1, -1);
		p("ViewTop started; item Drill id " + drill);

		// Open like ListEntry's row tap does
		EntryLauncher.viewEntry(top, null, -1, drill, -1, -1L, -1L, -1L, -1);
		c = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		ViewEntry ve = c.get();
		pages(ve);

		// Entries through EditTranx: menu "Add entry" on the Locations tab, pick location, qty, type, save
		Object[][] plan = {{0, "3", 0}, {0, "2.5", 0}, {1, "4", 0}, {1, "1", 1}};
		ve.findViewById(R.id.tv_tab1).performClick();
		for (Object[] e : plan) {
			shadowOf(ve).clickMenuItem(1);
			Intent i = shadowOf(ve).getNextStartedActivity();
			ActivityController<EditTranx> ec = Robolectric.buildActivity(EditTranx.class, i).setup();
			EditTranx et = ec.get();
			et.findViewById(R.id.bt_loc_f).performClick();
			AlertDialog d = latest();
			String[] names = {"Garage", "Shed"}; // choice order by name
			ListView lv = d.getListView(); int pick = -1;
			for (int k = 0; k < lv.getAdapter().getCount(); k++) if (lv.getAdapter().getItem(k).toString().equals(e[0].equals(0) ? "Shed" : "Garage")) pick = k;
			lv.performItemClick(lv.getAdapter().getView(pick, null, lv), pick, pick); idle();
			((EditText) et.findViewById(R.id.et_qty)).setText((String) e[1]);
			if (e[2].equals(1)) { et.findViewById(R.id.ll_type2).performClick(); }
			et.findViewById(R.id.inc202_bt_01).performClick(); idle();
			p("EditTranx saved: " + ShadowToast.getTextOfLatestToast() + " finishing=" + et.isFinishing());
		}
		c.pause().resume();
		pages(ve);

		// prev/next through two items
		long saw = new ItemQuery(top, db).createItem("Saw", "", 45, -1, -1);
		EntryLauncher.viewEntry(top, new long[]{drill, saw}, 0, drill, -1, -1L, -1L, -1L, -1);
		ActivityController<ViewEntry> c2 = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		ViewEntry v2 = c2.get();
		p("nav: " + v2.getTitle() + " prev=" + v2.findViewById(R.id.iv_prev).getVisibility() + " next=" + v2.findViewById(R.id.iv_next).getVisibility());
		v2.findViewById(R.id.iv_next).performClick();
		p("nav after next: " + v2.getTitle() + " prev=" + v2.findViewById(R.id.iv_prev).getVisibility() + " next=" + v2.findViewById(R.id.iv_next).getVisibility());

		// Edit a field to an empty value: Price 1 emptied, Price 2 set
		ve.findViewById(R.id.tv_tab0).performClick();
		TableLayout st = (TableLayout) ve.detailPage.findViewById(R.id.tbl_stat);
		st.getChildAt(3).performClick();
		AlertDialog pd = latest();
		((EditText) pd.findViewById(R.id.et_01)).setText("12");
		click(pd, DialogInterface.BUTTON_POSITIVE);
		p("price set: " + stats(ve));
		st.getChildAt(3).performClick(); pd = latest();
		p("price dialog shows: '" + ((EditText) pd.findViewById(R.id.et_01)).getText() + "'");
		((EditText) pd.findViewById(R.id.et_01)).setText("");
		click(pd, DialogInterface.BUTTON_POSITIVE);
		p("price emptied: " + stats(ve));
		// Tags with Add
		st.getChildAt(2).performClick();
		click(latest(), DialogInterface.BUTTON_NEUTRAL);
		AlertDialog nd = latest(); ((EditText) nd.findViewById(R.id.et_01)).setText("Cordless");
		click(nd, DialogInterface.BUTTON_POSITIVE);
		AlertDialog td = latest(); td.getListView().performItemClick(null, 0, 0); idle();
		click(td, DialogInterface.BUTTON_POSITIVE);
		p("tag added: " + stats(ve));
		// Min.Qty row
		ShadowDialog.reset();
		st.getChildAt(6).performClick(); idle();
		Dialog md = ShadowDialog.getLatestDialog();
		p("Min.Qty row click opens: " + (md == null ? "nothing" : ((TextView) md.findViewById(android.R.id.message)) == null ? md.getClass().getSimpleName() : ((TextView) md.findViewById(android.R.id.message)).getText()));
		if (md != null) md.dismiss();
		// Created date
		st.getChildAt(st.getChildCount() - 1).performClick(); idle();
		p("Created row opens date picker: " + (ve.datePicker != null && ve.datePicker.isAdded()));

		// Attachments: an image and a voice note; delete one
		File ext = new File(top.getExternalFilesDir(null), "DCIM"); ext.mkdirs();
		File jpg = new File(ext, "shelf.jpg"); try (FileOutputStream o = new FileOutputStream(jpg)) { o.write(new byte[]{1, 2, 3}); }
		File amr = new File(ext, "note.amr"); try (FileOutputStream o = new FileOutputStream(amr)) { o.write(new byte[]{4, 5}); }
		for (Object[] a : new Object[][]{{1, jpg}, {4, amr}}) {
			ve.detailPage.findViewById(R.id.iv_add_attach).performClick();
			((GridView) latest().findViewById(R.id.gv_01)).performItemClick(null, (Integer) a[0], 0);
			Intent pick = shadowOf(ve).getNextStartedActivityForResult().intent;
			p("picker for type " + a[0] + ": " + pick.getAction() + " " + pick.getData());
			c.pause(); shadowOf(ve).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile((File) a[1]))); c.resume(); idle();
		}
		p("gallery count " + ve.itemCursor.getCount() + "; photo copy " + new File(MyApp.photoDir, "shelf.jpg").isFile() + "; voice copy " + new File(MyApp.voiceDir, "note.amr").isFile());
		Gallery gal = (Gallery) ve.detailPage.findViewById(R.id.ga_01);
		gal.performItemClick(null, 1, 0);
		Intent view = shadowOf(ve).getNextStartedActivity();
		p("tap attachment 1 opens " + (view == null ? null : view.getAction() + " " + view.getType() + " " + view.getData()));
		ve.onContextItemSelected(new RoboMenuItem(41));
		AlertDialog prev = latest();
		p("preview: " + ((TextView) prev.findViewById(R.id.tv_title)).getText() + " | " + ((TextView) prev.findViewById(R.id.tv_content)).getText());
		click(prev, DialogInterface.BUTTON_NEGATIVE);
		ve.onContextItemSelected(new RoboMenuItem(42));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		p("after delete: gallery count " + ve.itemCursor.getCount() + "; voice copy exists " + new File(MyApp.voiceDir, "note.amr").exists() + "; photo " + new File(MyApp.photoDir, "shelf.jpg").exists());

		// Task list attachment (type 6): Add a new list then it is attached, preview
		ve.detailPage.findViewById(R.id.iv_add_attach).performClick();
		((GridView) latest().findViewById(R.id.gv_01)).performItemClick(null, 6, 0);
		AlertDialog tl = latest(); p("task picker rows: " + tl.getListView().getCount());
		click(tl, DialogInterface.BUTTON_POSITIVE);
		AlertDialog nl = latest(); ((EditText) nl.findViewById(R.id.et_01)).setText("Spare parts");
		click(nl, DialogInterface.BUTTON_POSITIVE);
		p("after new task list: gallery count " + ve.itemCursor.getCount());

		// Scan a UPC into the item and web search
		ve.detailPage.findViewById(R.id.iv_scanner).performClick();
		latest().getListView().performItemClick(null, 1, 1);
		Intent scan = shadowOf(ve).getNextStartedActivityForResult().intent;
		c.pause(); shadowOf(ve).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "036000291452")); c.resume(); idle();
		p("scan: " + ShadowToast.getTextOfLatestToast() + " | " + stats(ve) + " weblink visible=" + (ve.detailPage.findViewById(R.id.iv_weblink).getVisibility() == View.VISIBLE));
		ve.detailPage.findViewById(R.id.iv_weblink).performClick(); idle();
		ListView links = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int k = 0; k < links.getAdapter().getCount(); k++) p("  link " + k + ": " + ve.webSearchLinks.get(k));
		links.performItemClick(links.getAdapter().getView(0, null, links), 0, 0); idle();
		p("web search opens " + shadowOf(ve).getNextStartedActivity().getDataString());

		// Send the item (tab 0 menu 3)
		shadowOf(ve).clickMenuItem(3); AlertDialog sd = latest();
		sd.getListView().performItemClick(null, 0, 0); idle();
		Intent ch = shadowOf(ve).getNextStartedActivity();
		Intent sent = ch.getParcelableExtra(Intent.EXTRA_INTENT);
		p("send item: " + sent.getAction() + " subject=" + sent.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + sent.getStringExtra(Intent.EXTRA_TEXT).replace('\n', '|'));

		// Export entries: SD card, email, Drive
		ve.findViewById(R.id.tv_tab2).performClick();
		for (int opt = 0; opt < 3; opt++) {
			shadowOf(ve).clickMenuItem(3); idle();
			ListView ol = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
			ol.performItemClick(ol.getAdapter().getView(opt, null, ol), opt, opt); idle();
			for (int k = 0; k < 100 && ve.exportProgress != null && ve.exportProgress.isShowing(); k++) { Thread.sleep(50); idle(); }
			p("export option " + opt + ": toast=" + String.valueOf(ShadowToast.getTextOfLatestToast()).replace('\n', '|'));
			if (opt == 0) p("  CSV " + ve.exportFileName + ":\n" + new String(Files.readAllBytes(new File(MyApp.exportDir, ve.exportFileName).toPath())));
			if (opt == 1) { Intent m = shadowOf(ve).getNextStartedActivity(); Intent s = m.getParcelableExtra(Intent.EXTRA_INTENT);
				p("  email: " + s.getAction() + " " + s.getType() + " subject=" + s.getStringExtra(Intent.EXTRA_SUBJECT) + " stream=" + s.getParcelableExtra(Intent.EXTRA_STREAM)); }
			if (opt == 2 && !ve.googleDrive.connected) { opt--; p("  drive: connected after first tap -> tapping again"); continue; }
		}
		File[] drive = GoogleDriveApi.driveDir.listFiles();
		p("drive folder: " + (drive == null ? "none" : java.util.Arrays.toString(drive)));

		// Delete an entry from the entries grid context menu
		ve.historyCursor.moveToPosition(0); ve.selectedEntry = new EntryRecord(ve.historyCursor);
		ve.onContextItemSelected(new RoboMenuItem(1)); click(latest(), DialogInterface.BUTTON_POSITIVE);
		p("after deleting one entry: " + ShadowToast.getTextOfLatestToast()); pages(ve);
		// display option and sort option
		shadowOf(ve).clickMenuItem(32); AlertDialog dd = latest(); dd.getListView().performItemClick(null, 1, 1); idle();
		p("display option -> detailLevel " + ve.detailLevel + " pref " + android.preference.PreferenceManager.getDefaultSharedPreferences(ve).getInt("key_viewentr_detail_level", -1));
		shadowOf(ve).clickMenuItem(31); AlertDialog so = latest(); so.getListView().performItemClick(null, 1, 1); idle();
		ve.historyCursor.moveToFirst(); p("sort option -> first entry created " + ve.historyCursor.getLong(4) + " (sortOrder " + ve.sortOrder + ")");

		// Shared text from another app
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Lamp").putExtra(Intent.EXTRA_TEXT, "Desk lamp, 40W");
		android.content.pm.ResolveInfo ri = top.getPackageManager().queryIntentActivities(send, 0).get(0);
		p("ACTION_SEND text resolves to " + ri.activityInfo.name);
		send.setClassName(top, ri.activityInfo.name);
		ViewEntry v3 = Robolectric.buildActivity(ViewEntry.class, send).setup().get();
		p("shared item: " + v3.getTitle() + " body=" + ((TextView) v3.detailPage.findViewById(R.id.tv_body01)).getText() + " marker=" + v3.item.type);

		// Quick creation from the scanner (custom barcode)
		EntryLauncher.viewEntry(top, null, -1, -1L, 100, -1L, -1L, -1L, -1);
		ActivityController<ViewEntry> c4 = Robolectric.buildActivity(ViewEntry.class, shadowOf(top).getNextStartedActivity()).setup();
		ViewEntry v4 = c4.get();
		org.robolectric.shadows.ShadowActivity.IntentForResult sc = shadowOf(v4).getNextStartedActivityForResult();
		p("quick scan: request " + sc.requestCode + " " + sc.intent.getAction());
		c4.pause(); shadowOf(v4).receiveResult(sc.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-123")); c4.resume(); idle();
		p("quick scan result: itemId=" + v4.itemId + " title=" + v4.getTitle() + " | " + (v4.itemId > 0 ? stats(v4) : "") + " finishing=" + v4.isFinishing());

		// Reminder notification intent: only mExtraId
		ViewEntry v5 = Robolectric.buildActivity(ViewEntry.class, new Intent(top, ViewEntry.class).putExtra("mExtraId", drill)).setup().get();
		p("from a notification: " + v5.getTitle());
		db.close();
	}
}
