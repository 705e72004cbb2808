/*
 * Single-choice handler for the location list dialog: each tap overwrites
 * locationList.selectedIndex on the shared ListCat, and the Save handler applies it later.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatLocationChoiceListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatLocationChoiceListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the picked row; CatLocationSaveListener reads locationList.selectedIndex.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.locationList.selectedIndex = which;
   }
}
