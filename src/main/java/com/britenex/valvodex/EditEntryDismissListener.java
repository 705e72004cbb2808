/*
 * On a dialog button click, removes the EditEntry tags dialog so that the next showDialog for
 * DIALOG_TAGS builds it afresh.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EditEntryDismissListener implements DialogInterface.OnClickListener {
      final EditEntry editEntry;

      EditEntryDismissListener(final EditEntry ee) {
         editEntry = ee;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         editEntry.removeDialog(EditEntry.DIALOG_TAGS);
      }
   }
