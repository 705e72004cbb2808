/*
 * Stores the chosen sort order index on ListCat and commits it to preferences under
 * key_listlblent_sort_order, then refreshes the grid.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatSortOrderListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatSortOrderListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.sortOrder  = which;

      listCat.prefsEditor.putInt("key_listlblent_sort_order", which);
      listCat.prefsEditor.commit();

      listCat.refreshGrid();
   }
}
