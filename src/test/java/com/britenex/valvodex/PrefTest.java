/*
 * Tests the settings screen and the screens and dialogs its rows open, each checked by the
 * preference it writes or by what the app shows afterwards. tap() finds a preference's row in the
 * list by identity, clicks it and returns any started screen. start() checks the intent's target
 * and builds that screen, and press() clicks a button on the latest dialog. Some tests reload
 * preferences through MyApp.loadPreferences() and then start a fresh screen, so a saved value is
 * checked where it is used, not only where it is stored.
 */
package com.britenex.valvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.scanner.PrefScanner;
import com.britenex.valvodex.data.DbAdapter;
import com.britenex.valvodex.data.EntryLauncher;
import com.britenex.valvodex.data.ExtraFieldsStore;
import com.britenex.valvodex.data.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;

/** The settings screen (MyPref) from the main screen's shortcut, and the sub-screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {

	/**
	 * The app's default shared preferences, the same store the screens write to.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static MyPref openSettings() {
		return Robolectric.buildActivity(MyPref.class).setup().get();
	}

	/** Taps the preference row key; returns the screen it starts. */
	static Intent tap(PreferenceActivity a, String key) {
		ListView list = a.getListView();
		// Rows are matched by object identity with the preference; if none matches, nothing is
		// clicked and the result is null or any earlier queued start.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == a.findPreference(key)) list.performItemClick(null, i, i);
		}
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Fails first if the intent targets another screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static AlertDialog press(int button) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(button).performClick();
		// Idles so work the button posts runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void settingsAndHelpFromShortcutsOpenEachScreen() throws Exception {
		ViewTop top = (ViewTop) StartApp.launch();
		// Shortcut 8 opens settings; the title is read from the toolbar, the first child of the
		// view three parents above the list.
		top.openScreen(8);
		MyPref pref = start(MyPref.class, shadowOf(top).getNextStartedActivity());
		assertEquals("Settings", ((android.support.v7.widget.Toolbar) ((ViewGroup) pref.findViewById(android.R.id.list)
				.getParent().getParent().getParent()).getChildAt(0)).getTitle());
		Object[][] screens = { { "prf_showhide_shortcut_order1", PrefShortcut.class }, { "prf_format_date_time", PrefDateTime.class },
				{ "marker_selected", PrefMarker.class }, { "prf_scanner", PrefScanner.class }, { "pref_template", PrefTemplate.class },
				{ "prf_import_sdcard", ListImportFile1.class }, { "prf_import_gdocs", ListImportGDocs1.class },
				{ "prf_export_default_value", PrefExportSettings1.class }, { "prf_thumbnail_choice", PrefThumbnail.class },
				{ "prf_tranx_default", PrefTranxDefault.class }, { "prf_extra_fields", PrefExtrafields.class },
				{ "prf_data_transfer_demo", PrefNfcBeam.class }, { "prf_export_email", PrefExport1.class } };
		// Each row must start its screen, and every screen except PrefExport1 must still be
		// running after setup.
		for (Object[] s : screens) {
			Class<? extends Activity> screen = ((Class<?>) s[1]).asSubclass(Activity.class);
			Activity a = start(screen, tap(pref, (String) s[0]));
			assertFalse(screen.getName(), a.isFinishing() && screen != PrefExport1.class);
		}
		// Shortcut 9 starts a view of the help address.
		top.openScreen(9);
		assertEquals("http://docs.example/help/5", shadowOf(top).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		MyPref pref = openSettings();
		// One cached file plus the .nomedia marker; clearing removes the file and keeps the
		// marker.
		File cached = new File(MyApp.cacheDir, "AMAZ_1.jpg");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		new File(MyApp.cacheDir, ".nomedia").createNewFile();
		tap(pref, "prf_clear_cache");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertTrue(new File(MyApp.cacheDir, ".nomedia").exists());
	}

	@Test
	public void dateFormatShowsOnItemDatesAfterRestart() throws Exception {
		// An item with a known creation time, parsed in local time, so its date and time can be
		// found in the list.
		long created = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-09 10:30").getTime();
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertItem("Hammer", "", created, 0, -1, -1, 1, 0, 0, "", "", "", "", "", "", "", "", "", "N", 0,
				new String[] { "", "", "", "", "" });
		db.close();
		MyPref pref = openSettings();
		PrefDateTime dt = start(PrefDateTime.class, tap(pref, "prf_format_date_time"));
		((Spinner) dt.findViewById(R.id.sp_01)).setSelection(5);
		((Spinner) dt.findViewById(R.id.sp_02)).setSelection(1);
		// Spinner positions 5 and 1 are saved, so format_date1 then holds 5.
		dt.findViewById(R.id.bt_01).performClick();
		assertEquals(5, prefs.getInt("format_date1", 7));
		// Back in settings a changed format offers a restart; "Later" closes the screen.
		pref.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(pref.isFinishing());
		((MyApp) RuntimeEnvironment.getApplication()).loadPreferences();
		// Preferences are reloaded first, as on a restart, and the list's detail level is set to
		// 2.
		prefs.edit().putInt("key_listentry_detail_level", 2).commit();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens ListEntry through the launcher; its first row's body must carry the saved date and
		// time format.
		EntryLauncher.editLabel(host, 4, -1L);
		ListEntry list = Robolectric.buildActivity(ListEntry.class, shadowOf(host).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gv_01);
		String body = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_body)).getText().toString();
		assertTrue(body, body.contains("2024-03-09") && body.contains("10:30"));
	}

	@Test
	public void shortcutBarFollowsItsOrderSideAndLabels() throws Exception {
		MyPref pref = openSettings();
		PrefShortcut sc = start(PrefShortcut.class, tap(pref, "prf_showhide_shortcut_order1"));
		tap(sc, "prf_shortcut_order");
		ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// laid out first, so that rows carry their ticks
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 2000);
		// untick all but help (9) and search (0), tick search again: it moves behind help; add settings
		for (int i : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 8 }) rows.performItemClick(null, i, i);
		press(DialogInterface.BUTTON_POSITIVE);
		// The kept rows are stored in their order, joined by ~.
		assertEquals("9~0~8", prefs.getString("showhide_shortcut_order1", ""));
		// Tapping the label setting turns labels off, and the side is set to R directly.
		tap(sc, "showhide_shortcut_name1");
		prefs.edit().putString("showhide_shortcut_loca1", "R").commit();

		ViewTop top = (ViewTop) StartApp.launch();
		// The left bar is empty; the right holds the three buttons in stored order, without text.
		assertEquals(0, ((LinearLayout) top.findViewById(R.id.ll_shortcut_l)).getChildCount());
		LinearLayout bar = (LinearLayout) top.findViewById(R.id.ll_shortcut_r);
		assertEquals(3, bar.getChildCount());
		assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.tv_text).getVisibility());
		// The third button is shortcut 8, which opens settings.
		bar.getChildAt(2).findViewById(R.id.ib_image).performClick();
		assertEquals(MyPref.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tranxDefaultsStartANewEntry() throws Exception {
		MyPref pref = openSettings();
		PrefTranxDefault td = start(PrefTranxDefault.class, tap(pref, "prf_tranx_default"));
		((Spinner) td.findViewById(R.id.sp_01)).setSelection(1);
		((EditText) td.findViewById(R.id.et_01)).setText("4");
		((EditText) td.findViewById(R.id.et_02)).setText("Loan");
		// Save stores the type, quantity and note and closes the screen.
		td.findViewById(R.id.bt_01).performClick();
		assertTrue(td.isFinishing());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A new entry (ids -1) starts with those defaults: move type 1, quantity 4, note Loan.
		EntryLauncher.openCheckInOut(host, -1L, -1L);
		EditTranx entry = Robolectric.buildActivity(EditTranx.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(1, entry.moveType);
		assertEquals(4.0, entry.currentEntry.qty, 0);
		assertEquals("Loan", entry.currentEntry.note);
	}

	@Test
	public void extraFieldsAreStoredAndLoadedAgain() throws Exception {
		PrefExtrafields ef = start(PrefExtrafields.class, tap(openSettings(), "prf_extra_fields"));
		ef.checks[1].setChecked(true);
		ef.names[1].setText("Colour");
		ef.save();
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		// Loading through a fresh store fills the static MyApp arrays that the asserts read.
		new ExtraFieldsStore(db).loadCustomFields();
		db.close();
		assertTrue(MyApp.selectedFlags[1]);
		assertEquals("Colour", MyApp.optionNames[1]);
	}

	@Test
	public void defaultMarkerIsPickedFromTheIconGrid() throws Exception {
		MyPref pref = openSettings();
		tap(pref, "default_groupid");
		GridView grid = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		// Grid cell 3 is stored as 3 for the default marker.
		grid.performItemClick(null, 3, 3);
		assertEquals(3, prefs.getInt("default_groupid", 45));
	}
	@Test
	public void amazonServerAndDescriptionLengthDialogs() throws Exception {
		MyPref pref = openSettings();
		tap(pref, "prf_prod_db_locale");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Eight choices; row 2 is stored as 2.
		assertEquals(8, d.getListView().getCount());
		d.getListView().performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("key_prod_db_locale", 0));
		tap(pref, "prf_default_desc_length");
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The icon changes the length in the field to 280, and the preview text ends in "...".
		d.findViewById(R.id.iv_02).performClick();
		assertEquals("280", ((EditText) d.findViewById(R.id.dia_et_len)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.tv_01)).getText().toString().endsWith("..."));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(280, prefs.getInt("default_desc_length", 300));
	}

	@Test
	public void descriptionLengthSavedEmptyKeepsTheLastLength() throws Exception {
		MyPref pref = openSettings();
		tap(pref, "prf_default_desc_length");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dia_et_len)).setText("");
		// Saved with an empty field, the stored value reads 300, not the fallback 0, so an empty
		// field does not clear it.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(300, prefs.getInt("default_desc_length", 0));
	}

	@Test
	public void markerThumbnailAndExportFormatSettings() throws Exception {
		MyPref pref = openSettings();
		PrefMarker marker = start(PrefMarker.class, tap(pref, "marker_selected"));
		// Tapping the checkbox row turns icons on.
		tap(marker, "icon_enabled");
		assertTrue(prefs.getBoolean("icon_enabled", false));
		PrefThumbnail thumb = start(PrefThumbnail.class, tap(pref, "prf_thumbnail_choice"));
		android.preference.ListPreference size = (android.preference.ListPreference) thumb.findPreference("key_thumbnail_size");
		// The listener is called directly with 128 and sets the thumbnail height.
		size.getOnPreferenceChangeListener().onPreferenceChange(size, "128");
		assertEquals(128, com.britenex.valvodex.data.ImageStore.thumbHeight);
		// The value saved without the listener takes effect once preferences are reloaded, here as
		// thumbnail width 64.
		size.setValue("64"); // saved without its listener: in force after the start
		((MyApp) RuntimeEnvironment.getApplication()).loadPreferences();
		assertEquals(64, com.britenex.valvodex.data.ImageStore.thumbWidth);
		// Export format 4 is stored, and PrefExport1 then writes a file with .html in the export
		// folder.
		prefs.edit().putString("key_export_format", "4").commit();
		start(PrefExport1.class, tap(pref, "prf_export_sdcard"));
		assertTrue(java.util.Arrays.toString(new File(MyApp.exportDir).list()).contains(".html"));
	}
}
