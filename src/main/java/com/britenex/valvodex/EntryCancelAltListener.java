package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryCancelAltListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryCancelAltListener(final ListEntry le) {
         listEntry = le;
      }

      /**
       * Any dialog button deletes the selected items; which button was pressed does not matter.
       */
      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.deleteSelected();
      }
   }
