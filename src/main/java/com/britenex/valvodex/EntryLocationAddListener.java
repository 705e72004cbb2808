/*
 * Switches the new-label dialog to location mode by setting pendingLabelType first, then removes
 * and reshows MODAL_DIALOG_NEW_LABEL so the dialog is rebuilt with that type in effect.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryLocationAddListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryLocationAddListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         //reset dialog
         listEntry.pendingLabelType = ListEntry.MODAL_DIALOG_LINK_LOCATION;
         listEntry.removeDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
         listEntry.showDialog(ListEntry.MODAL_DIALOG_NEW_LABEL);
      }
   }
