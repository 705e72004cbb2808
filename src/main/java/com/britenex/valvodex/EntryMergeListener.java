/*
 * Merges the label shown in ListEntry into the one picked in mergeChoices, passing requestType to
 * labelManager.mergeLabel, then closes the activity. Picking the same label does nothing and keeps
 * the screen open.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.util.Log;

import com.britenex.valvodex.data.MyApp;

   class EntryMergeListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryMergeListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         final long fromId = listEntry.labelId;
         final long toId   = listEntry.mergeChoices.items.get(listEntry.mergeChoices.selectedIndex).id;
         if (MyApp.debug) Log.e("ListEntry", "Merge label from,to:" + fromId + "," + toId);
         if (fromId != toId) {
            listEntry.labelManager.mergeLabel(listEntry.requestType, fromId, toId);

            //exit
            listEntry.finish();
         }
      }
   }
