package com.britenex.valvodex;

import android.view.View;

import com.britenex.share.mod.scanner.BarcodeScanner;

class EntryScanClickListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntryScanClickListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Clears the search text, then sets autoOpenPending, before the scan starts: the cleared
    * list does not count as the scan's result.
    */
   @Override
   public void onClick(View v) {
      listEntry.searchField.setText("");

      listEntry.autoOpenPending = true;

      final BarcodeScanner scanner = new BarcodeScanner(listEntry);
      scanner.startScan();
   }
}
