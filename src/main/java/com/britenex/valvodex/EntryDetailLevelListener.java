/*
 * Saves the chosen detail level on ListEntry and under key_listentry_detail_level in preferences,
 * then reloads the items and the summary so the list is rebuilt at that level.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryDetailLevelListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryDetailLevelListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.detailLevel  = which;

         listEntry.prefsEditor.putInt("key_listentry_detail_level", which);
         listEntry.prefsEditor.commit();

         listEntry.loadItems();
         listEntry.updateSummary();
      }
   }
