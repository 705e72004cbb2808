package com.britenex.valvodex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.britenex.valvodex.PrefExport1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Data rules the screens rely on, through DbAdapter on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCoreTest {
    private DbAdapter db;
    /**
     * Both are built on the adapter held in db, so rows added through one are read back through
     * the other and through db's own queries in the same test.
     */
    private CategoryNameLookup labels;
    private ItemQuery items;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        db = new DbAdapter(app).open();
        labels = new CategoryNameLookup(app, db);
        items = new ItemQuery(app, db);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Reads one column of the item row with the given id as a double. The result of moveToFirst is
     * ignored, so the id must name an existing row, and the cursor is closed before returning.
     */
    private double real(long itemId, String column) {
        Cursor c = db.queryItemById(new String[]{column}, itemId);
        c.moveToFirst();
        double value = c.getDouble(0);
        c.close();
        return value;
    }

    // Categories are inte04 and locations inte06 of f001, whatever DbAdapter's parameter names say.
    @Test
    public void itemsAreFiledByCategoryAndLocationColumns() {
        long tools = labels.addLabel(1, "Tools", 0);
        long shed = labels.addLabel(2, "Shed", 0);
        // -1 leaves a field unset, so rope starts with no category; the later check that no item
        // lacks a category passes only after setCategory gives it tools.
        long saw = items.createItem("Saw", "", -1, tools, shed);
        long rope = items.createItem("Rope", "", -1, -1, -1);

        // At this point only saw is filed under tools, hence exactly one row.
        Cursor c = items.queryByCategory(LabelNode.columns, tools, ItemQuery.sortOrders[0]);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        LabelNode node = new LabelNode();
        // The node is filled from the cursor's current row; the asserts below check that id,
        // category and location each land in their own field.
        node.load(-1, c);
        c.close();
        assertEquals(saw, node.id);
        assertEquals(tools, node.categoryId);
        assertEquals(shed, node.locationId);
        assertEquals("Shed", items.getLocationName(saw));

        items.setCategory(rope, tools);
        c = items.queryItemsWithoutCategory(LabelNode.columns, null);
        assertEquals(0, c.getCount());
        c.close();
        // With false only items filed directly under the label are counted, so both saw and rope
        // count for tools.
        assertEquals(2, labels.countItems(1, tools, false));
    }

    // Reports, deletes and moves act on a label with every label below it.
    @Test
    public void subtreeHoldsAllDescendantsAndDeleteTakesTheirItems() {
        long home = labels.addLabel(1, "Home", 0);
        long kitchen = labels.addLabel(1, "Kitchen", home);
        long drawer = labels.addLabel(1, "Drawer", kitchen);
        long garden = labels.addLabel(1, "Garden", 0);
        items.createItem("Spoon", "", -1, drawer, -1);
        long hose = items.createItem("Hose", "", -1, garden, -1);

        // The expected lists start with home, then kitchen, then drawer; with false the root
        // itself is left out.
        assertEquals(Arrays.asList(home, kitchen, drawer), labels.getSubtreeIds(1, home, true));
        assertEquals(Arrays.asList(kitchen, drawer), labels.getSubtreeIds(1, home, false));
        // With true, Spoon counts because drawer lies below home; with false only items filed
        // directly on home count, and there are none.
        assertEquals(1, labels.countItems(1, home, true));
        assertEquals(0, labels.countItems(1, home, false));

        // Spoon sits two levels below home, in drawer, so f001 can end with the single Hose row
        // only if deleteByCategory reaches the whole subtree.
        items.deleteByCategory(home);
        labels.deleteLabel(1, home);
        assertEquals(1, db.countRows("f001", null));
        assertEquals("Hose", items.getItemTitle(hose));
        // Listing from root id 0 with true gives 0 itself and then garden, the only label left.
        assertEquals(Arrays.asList(0L, garden), labels.getSubtreeIds(1, 0, true));
    }

    // Admin tool "update quantities": each item's quantity is the sum of its in/out entries.
    @Test
    public void updateQuantityFromHistoryResumsEveryItem() {
        long paint = items.createItem("Paint", "", -1, -1, -1);
        long glue = items.createItem("Glue", "", -1, -1, -1);
        db.updateItemMeasures(paint, 0, 2.5, 0);
        db.updateItemMeasures(glue, 7, 1.0, 0);
        db.insertStock(paint, 0, 1, -1, "in", 5, 1000);
        db.insertStock(paint, 1, 1, -1, "out", -2, 2000);

        // Both items are rewritten, glue included: it has no entries, so its starting 7 becomes 0.
        // Paint's +5 and -2 sum to 3.0 in real03, and real04 is expected to hold 3.0 × 2.5 = 7.5.
        assertEquals(2, db.updateQuantityFromHistory(null));
        assertEquals(3.0, real(paint, "real03"), 0);
        assertEquals(7.5, real(paint, "real04"), 0);
        assertEquals(0.0, real(glue, "real03"), 0);
    }

    // Admin tool "delete all": items, labels, links, attachments and entries go; settings stay.
    @Test
    public void deleteAllEverythingKeepsSettings() {
        long tag = labels.addLabel(0, "Red", 0);
        long item = items.createItem("Box", "", -1, -1, -1);
        items.addTagLink(item, tag);
        db.insertAttachment(item, "photo", "box.jpg", 1);
        db.insertStock(item, 0, -1, -1, "", 1, 1000);
        db.insertSetting("key_custom_field_data", "T");

        // Five rows were seeded outside the settings table, and the return value is expected to be
        // 5.
        assertEquals(5, db.deleteAllEverything());
        for (String table : new String[]{"f001", "f002", "l001", "l002", "l004"}) {
            assertEquals(table, 0, db.countRows(table, null));
        }
        // The one setting inserted above must still be in l006.
        assertEquals(1, db.countRows("l006", null));
        assertTrue(items.getTagIds(item).isEmpty());
    }

    // The tenth real column of an 'l' table is real10, both as created and as rebuilt by a restore.
    @Test
    public void labelTablesHaveRealColumnTen() {
        long box = labels.addLabel(1, "Box", 0);
        // The first call changing 1 row shows the created l001 has real10. The second call returns
        // 0 because the rebuilt table holds no rows, yet the update still names real10.
        assertEquals(1, db.updateDoubleField("l001", "real10", 2.5, "_id=" + box));
        db.recreateTables(new String[]{"l001"});
        assertEquals(0, db.updateDoubleField("l001", "real10", 2.5, null));
    }

    // All seven custom field slots are saved, so the last two survive a reload.
    @Test
    public void customFieldsKeepAllSevenSlots() {
        ExtraFieldsStore store = new ExtraFieldsStore(db);
        // Starting from a reset means the result depends only on what this test writes into index
        // 6, the last of the seven slots.
        store.resetCustomFields();
        MyApp.selectedFlags[6] = true;
        MyApp.optionNames[6] = "Colour";
        store.saveCustomFields();
        store.loadCustomFields();
        assertTrue(MyApp.selectedFlags[6]);
        assertEquals("Colour", MyApp.optionNames[6]);
    }

    // Plain text export (PrefExport1) of an item whose note is NULL.
    @Test
    public void plainExportTakesItemWithoutNote() throws Exception {
        // The custom fields are reset and the export format preference is committed as "0" before
        // the screen starts, so the export reads these settings.
        new ExtraFieldsStore(db).resetCustomFields();
        items.createItem("Saw", null, 0, -1, -1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_export_format", "0").commit();
        // Files from earlier runs are removed, so the single file found afterwards is the one this
        // export wrote.
        File[] old = new File(MyApp.exportDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        Robolectric.buildActivity(PrefExport1.class).setup();
        File[] files = new File(MyApp.exportDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").startsWith("Title: Saw\n"));
    }

    // A photo already in the app's photo folder is not copied again.
    @Test
    public void mediaAlreadyInPhotoFolderIsNotCopied() throws Exception {
        File photo = new File(MyApp.photoDir, "cup.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1});
        // A null result goes with no copy being made. The listing then finds exactly one file
        // ending in cup.jpg, the one written above.
        assertNull(AttachmentHelper.fixMediaPath(photo.getAbsolutePath(), 1, 7));
        assertEquals(1, new File(MyApp.photoDir).list((d, n) -> n.endsWith("cup.jpg")).length);
    }
}
