package com.britenex.valvodex;

import android.view.View;

import com.britenex.valvodex.data.EntryLauncher;

class CatUnlinkedItemsClickListener implements View.OnClickListener {
   final ListCat listCat;

   CatUnlinkedItemsClickListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Lists the items without a label of the current level (label id -1).
    */
   @Override
   public void onClick(View v) {
      //items without label

      final int level = listCat.currentLevel;

      final long noLabel = -1;
      EntryLauncher.editLabel(
         listCat,
         level,
         noLabel
      );
   }
}
