package com.britenex.valvodex;

import android.view.View;

import com.britenex.valvodex.data.EntryLauncher;

class CatAddClickListener implements View.OnClickListener {
   final ListCat listCat;

   CatAddClickListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Opens the label editor at the current level with -1 passed as the parent.
    */
   @Override
   public void onClick(View v) {
      //add button

      final int level = listCat.currentLevel;

      final long ignoredParent = -1;
      EntryLauncher.editLabel(
         listCat,
         level,
         ignoredParent
      );
   }
}
