/*
 * Builds the long-press menu for an entry row in ListEntry and loads that row into
 * ListEntry.currentItem. The header shows the row's title, or a placeholder when the title is null
 * or empty. When the reminder is still in the future, the reminder entry also carries its date,
 * weekday and time.
 */
package com.britenex.valvodex;

import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.ItemRecord;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.utils.DateFormats;

class EntryContextMenu implements View.OnCreateContextMenuListener {
   final ListEntry listEntry;

   EntryContextMenu(final ListEntry le) {
      listEntry = le;
   }

   @Override
   public void onCreateContextMenu(ContextMenu cm, View v, ContextMenu.ContextMenuInfo cmInfo) {
      //select entry via long-click

      //no context menu in selection mode 1
      if (listEntry.selectionMode == 1) {
         return;
      }

      final AdapterView.AdapterContextMenuInfo menuInfo;
      // Views that are not backed by an adapter supply another kind of ContextMenuInfo. The cast
      // then fails, debug builds log the error, and no menu is built.
      try {
         menuInfo = (AdapterView.AdapterContextMenuInfo) cmInfo;
      }
      catch (ClassCastException e) {
         if (MyApp.debug) Log.e("ListEntry", "bad menuInfo", e);
         return;
      }

      if (MyApp.debug) Log.e("ListEntry", "setOnCreateContextMenuListener");

      // selectedItemId and cursorPosition are stored for later handlers, such as
      // EntryPriceQtySaveListener. ItemRecord is built from itemCursor, so the cursor must first
      // be moved to the pressed row.
      listEntry.selectedItemId = menuInfo.id;
      listEntry.cursorPosition = menuInfo.position;
      listEntry.itemCursor.moveToPosition(listEntry.cursorPosition);
      listEntry.currentItem = new ItemRecord(listEntry.itemCursor);

      final String msg;
      // Only a reminder later than now adds the " (date weekday, time)" suffix; otherwise msg is
      // empty and the entry shows just the reminder string.
      if (listEntry.currentItem.reminderTime > System.currentTimeMillis()) {
         final String dateStr = DateFormats.formatDate(
            MyApp.dateFormat,
            listEntry.currentItem.reminderTime
         );
         final String dayStr  = DateFormats.formatPattern(
            listEntry,
            "EE",
            listEntry.currentItem.reminderTime
         ); //day of week

         final String timeStr = DateFormats.formatTime(
            MyApp.timeFormat,
            listEntry.currentItem.reminderTime
         );

         msg = " (" + dateStr + " " + dayStr + ", " + timeStr + ")";
      }
      else {
         msg = "";
      }

      if (listEntry.currentItem.title != null && listEntry.currentItem.title.length() != 0) {
         cm.setHeaderTitle(listEntry.currentItem.title);
      }
      else {
         cm.setHeaderTitle(R.string.share_no_title);
      }

      // The item ids are ListEntry constants, so whatever handles these items must use the same
      // constants.
      cm.add(Menu.NONE, ListEntry.ITEM_EDIT, Menu.NONE, R.string.share_edit);
      cm.add(Menu.NONE, ListEntry.ITEM_DELETE, Menu.NONE, R.string.share_delete);
      cm.add(Menu.NONE, ListEntry.ITEM_PRICE_QTY, Menu.NONE, "Update price & quantity");
      cm.add(Menu.NONE, ListEntry.ITEM_LINK_TAGS, Menu.NONE, "Update tag");
      cm.add(Menu.NONE, ListEntry.ITEM_LINK_CATEGORY, Menu.NONE, "Update category");
      cm.add(Menu.NONE, ListEntry.ITEM_LINK_LOCATION, Menu.NONE, "Update default location");
      cm.add(Menu.NONE, ListEntry.ITEM_SEND, Menu.NONE, R.string.share_send);
      cm.add(Menu.NONE, ListEntry.ITEM_DUPLICATE, Menu.NONE, R.string.share_duplicate);
      cm.add(Menu.NONE, ListEntry.ITEM_ALARM, Menu.NONE, listEntry.getString(R.string.share_reminder)+msg);
      cm.add(Menu.NONE, ListEntry.ITEM_SHORTCUT, Menu.NONE, R.string.share_home_screen_shortcut);
   }
}
