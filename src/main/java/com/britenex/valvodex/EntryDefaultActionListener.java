/*
 * Stores the chosen default action index on ListEntry and commits it under
 * key_listentry_default_action; unlike the sort and detail listeners, it reloads nothing.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryDefaultActionListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryDefaultActionListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.defaultAction = which;

         listEntry.prefsEditor.putInt("key_listentry_default_action", which);
         listEntry.prefsEditor.commit();
      }
   }
