/*
 * Handles a tap on an entry row. The tapped id and position are stored first; selection mode 0
 * then opens the entry, and any other mode toggles that row's selection and updates the selection
 * bar.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;

class EntryItemClickListener implements AdapterView.OnItemClickListener {
   final ListEntry listEntry;

   EntryItemClickListener(final ListEntry le) {
      listEntry = le;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      listEntry.selectedItemId = id;
      listEntry.cursorPosition = position;

      if (listEntry.selectionMode == 0) {
         //open entry
         long [] lineage   = null;
         int indexOffset   = -1; //selected item pos (-1: not found)
         int numItems      = listEntry.itemCursor.getCount();
         // With two or more rows, the ids in column 0 of every row are collected in list order and
         // passed to viewEntry together with the tapped row's index. Example: ids 7, 9 and 12 with
         // 9 tapped give lineage {7, 9, 12} and indexOffset 1. With one row, lineage stays null
         // and indexOffset stays -1.
         if (numItems > 1) {
            lineage = new long[numItems];
            for (int i = 0; i < numItems; ++i) {
               listEntry.itemCursor.moveToPosition(i);
               lineage[i] = listEntry.itemCursor.getLong(0);
               if (lineage[i] == listEntry.selectedItemId) {
                  indexOffset = i;
               }
            }
         }

         EntryLauncher.viewEntry(
            listEntry,
            lineage,
            indexOffset,
            listEntry.selectedItemId,
            -1,
            -1L,
            -1L,
            -1L,
            -1
         );
      }
      else {
         //update item selection
         listEntry.itemAdapter.toggleSelection(position);
         listEntry.updateSelectionBar();
      }
   }
}
