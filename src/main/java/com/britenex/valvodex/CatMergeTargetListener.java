package com.britenex.valvodex;

import android.content.DialogInterface;

class CatMergeTargetListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatMergeTargetListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the picked row; CatMergeListener reads mergeList.selectedIndex when the move is
    * confirmed.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.mergeList.selectedIndex = which;
   }
}
