/*
 * Records only the tapped location row in locationChoices.selectedIndex; it applies nothing
 * itself.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntryLocationChoiceListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryLocationChoiceListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         //update selection
         listEntry.locationChoices.selectedIndex = which;
      }
   }
