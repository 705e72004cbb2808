/*
 * Dialog button handler that has ListEntry apply the location through applyLocation; it ignores
 * the clicked button index.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryLocationSaveListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryLocationSaveListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.applyLocation();
      }
   }
