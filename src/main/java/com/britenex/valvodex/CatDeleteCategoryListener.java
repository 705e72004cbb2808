/*
 * Dialog button handler that deletes the category through ListCat.deleteCategory, whichever dialog
 * or button triggered it.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatDeleteCategoryListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatDeleteCategoryListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface d, int w) {
      listCat.deleteCategory();
   }
}
