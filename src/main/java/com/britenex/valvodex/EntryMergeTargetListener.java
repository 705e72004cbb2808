/*
 * Stores the tapped row index in mergeChoices.selectedIndex, where EntryMergeListener reads it to
 * find the merge target.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryMergeTargetListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryMergeTargetListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.mergeChoices.selectedIndex = which;
      }
   }
