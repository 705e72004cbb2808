/*
 * Reacts to each change in the search text by updating the search count, reloading the items and
 * refreshing the summary, in that order. The before-change and after-change callbacks do nothing.
 */
package com.britenex.valvodex;

import android.text.Editable;
import android.text.TextWatcher;

   class EntrySearchWatcher implements TextWatcher {
      final ListEntry listEntry;

      EntrySearchWatcher(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         listEntry.updateSearchCount();

         listEntry.loadItems();
         listEntry.updateSummary();
      }
   }
