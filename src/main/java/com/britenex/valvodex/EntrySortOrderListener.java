/*
 * Stores the chosen sort order on ListEntry and commits it to preferences under
 * key_listentry_sort_order, then reloads the items and the summary in the new order.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

   class EntrySortOrderListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntrySortOrderListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         listEntry.sortOrder = which;

         listEntry.prefsEditor.putInt("key_listentry_sort_order", which);
         listEntry.prefsEditor.commit();

         listEntry.loadItems();
         listEntry.updateSummary();
      }
   }
