/*
 * Builds the long-press menu for a row of the ListCat list and records on ListCat which row was
 * pressed, so that later dialog and menu handlers can read it. Rows whose type is 1 or 2 get a
 * short menu for the node itself: rename, delete, move and, optionally, a default marker. Every
 * other row gets the full set of entry actions. When that row's reminder still lies in the future,
 * the reminder entry's title also shows the reminder's date, weekday and time.
 */
package com.britenex.valvodex;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.utils.DateFormats;

class CatContextMenu implements View.OnCreateContextMenuListener {
   final ListCat listCat;

   CatContextMenu(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onCreateContextMenu(ContextMenu cm, View v, ContextMenu.ContextMenuInfo cmInfo) {
      final AdapterView.AdapterContextMenuInfo menuInfo;
      // The menu is built only for adapter-backed views. Any other ContextMenuInfo makes the cast
      // fail, and the method returns with no entries added and the earlier selection fields left
      // as they were.
      try {
         menuInfo = (AdapterView.AdapterContextMenuInfo) cmInfo;
      }
      catch (ClassCastException e) {
         return;
      }

      // The row position indexes listCat.items directly, so items must match what the adapter
      // shows. selectedItem is set for every row type, and later handlers read it, for example as
      // selectedItem.id.
      listCat.selectedIndex = menuInfo.position;
      listCat.selectedItem = listCat.items.get(listCat.selectedIndex);

      // Only this branch updates selectedId and selectedName, which the move, merge and icon
      // marker listeners use as the node to act on. For other rows this method leaves both fields
      // unchanged.
      if (listCat.selectedItem.type == 1 ||
            listCat.selectedItem.type == 2) {
         listCat.selectedId = listCat.selectedItem.id;
         listCat.selectedName = listCat.selectedItem.name;

         // These numbers become the item ids that Android reports when an entry is picked. The
         // node ids 0, 1, 2 and 4 do not overlap the entry ids 10 to 16 and 101 to 103, so one id
         // identifies both the action and the menu it came from.
         final int id_rename         = 0;
         final int id_delete         = 1;
         final int id_move           = 2;
         final int id_mark_default   = 4;

         cm.setHeaderTitle(listCat.selectedName);

         cm.add(Menu.NONE, id_rename, Menu.NONE, R.string.share_rename);
         cm.add(Menu.NONE, id_delete, Menu.NONE, R.string.share_delete);
         cm.add(Menu.NONE, id_move,   Menu.NONE, R.string.share_move);
         // The default-marker item appears only while MyApp.iconEnabled is set.
         if (MyApp.iconEnabled) {
            cm.add(Menu.NONE, id_mark_default, Menu.NONE, "Add default marker");
         }
      }
      else {
         final int id_edit          = 10;
         final int id_delete        = 11;
         final int id_update_entry  = 12;
         final int id_update_tag    = 101;
         final int id_update_cat    = 102;
         final int id_update_loc    = 103;
         final int id_send          = 14;
         final int id_duplicate     = 13;
         final int id_reminder      = 16;
         final int id_homescr_sct   = 15;

         // A reminder counts only if its time is later than now. A past or zero reminderTime falls
         // to the else branch, where the reminder entry has the plain label.
         if (listCat.selectedItem.reminderTime > System.currentTimeMillis()) {
            final String dateStr =
               DateFormats.formatDate(
                  MyApp.dateFormat,
                  listCat.selectedItem.reminderTime
               );
            final String dayStr =
               DateFormats.formatPattern(
                  listCat,
                  "EE",
                  listCat.selectedItem.reminderTime
               );
            final String timeStr =
               DateFormats.formatTime(
                  MyApp.timeFormat,
                  listCat.selectedItem.reminderTime
               );

            // This suffix is appended to the reminder string and has the form " (date weekday,
            // time)". The weekday comes from the short "EE" pattern.
            final String msg = " (" + dateStr + " " + dayStr + ", " + timeStr + ")";

            cm.setHeaderTitle(listCat.selectedItem.name);
            cm.add(Menu.NONE, id_edit,          Menu.NONE, R.string.share_edit);
            cm.add(Menu.NONE, id_delete,        Menu.NONE, R.string.share_delete);
            cm.add(Menu.NONE, id_update_entry,  Menu.NONE, "Update price & quantity");
            cm.add(Menu.NONE, id_update_tag,    Menu.NONE, "Update tag");
            cm.add(Menu.NONE, id_update_cat,    Menu.NONE, "Update category");
            cm.add(Menu.NONE, id_update_loc,    Menu.NONE, "Update location");
            cm.add(Menu.NONE, id_send,          Menu.NONE, R.string.share_send);
            cm.add(Menu.NONE, id_duplicate,     Menu.NONE, R.string.share_duplicate);
            cm.add(
               Menu.NONE,
               id_reminder,
               Menu.NONE,
               listCat.getString(R.string.share_reminder) + msg
            );
            cm.add(Menu.NONE, id_homescr_sct, Menu.NONE, R.string.share_home_screen_shortcut);
         }
         else {
            cm.setHeaderTitle(listCat.selectedItem.name);
            cm.add(Menu.NONE, id_edit,          Menu.NONE, R.string.share_edit);
            cm.add(Menu.NONE, id_delete,        Menu.NONE, R.string.share_delete);
            cm.add(Menu.NONE, id_update_entry,  Menu.NONE, "Update price & quantity");
            cm.add(Menu.NONE, id_update_tag,    Menu.NONE, "Update tag");
            cm.add(Menu.NONE, id_update_cat,    Menu.NONE, "Update category");
            cm.add(Menu.NONE, id_update_loc,    Menu.NONE, "Update location");
            cm.add(Menu.NONE, id_send,          Menu.NONE, R.string.share_send);
            cm.add(Menu.NONE, id_duplicate,     Menu.NONE, R.string.share_duplicate);
            cm.add(
               Menu.NONE,
               id_reminder,
               Menu.NONE,
               listCat.getString(R.string.share_reminder)
            );
            cm.add(Menu.NONE, id_homescr_sct, Menu.NONE, R.string.share_home_screen_shortcut);
         }
      }
   }
}
