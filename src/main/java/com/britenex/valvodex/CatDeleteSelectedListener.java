/*
 * Confirms a deletion: clicking the dialog button runs ListCat.deleteSelected, whatever button
 * index the dialog passes in.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatDeleteSelectedListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatDeleteSelectedListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.deleteSelected();
   }
}
