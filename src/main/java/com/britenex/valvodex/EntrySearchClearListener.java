package com.britenex.valvodex;

import android.view.View;

class EntrySearchClearListener implements View.OnClickListener {
   final ListEntry listEntry;

   EntrySearchClearListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Clears the search word; the text watcher then reloads the list.
    */
   @Override
   public void onClick(View v) {
      listEntry.searchField.setText("");
   }
}
