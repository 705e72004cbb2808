/*
 * Dialog button handler that runs ListEntry.deleteSelected; it reads neither the dialog nor the
 * clicked button index.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class EntryDeleteItemListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryDeleteItemListener(final ListEntry le) {
      listEntry = le;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listEntry.deleteSelected();
   }
}
