/*
 * Confirms deleting the selected entries by calling ListEntry.deleteSelected, whatever button
 * index the dialog passes.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryDeleteItemsListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryDeleteItemsListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.deleteSelected();
      }
   }
