package com.britenex.valvodex;

import android.view.View;

import com.britenex.share.mod.scanner.DatabaseScanner;

class EntryScanClickListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntryScanClickListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Sets autoOpenPending and clears the search text before the scan starts.
    */
   @Override
   public void onClick(View v) {
      listEntry.autoOpenPending = true;

      listEntry.searchField.setText("");

      final DatabaseScanner dbScanner = new DatabaseScanner(listEntry);
      dbScanner.startScan();
   }
}
