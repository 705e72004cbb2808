package com.britenex.valvodex;

import android.content.DialogInterface;

class CatMoveTargetListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatMoveTargetListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the picked row; CatMoveListener reads moveList.selectedIndex when the move is
    * confirmed.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.moveList.selectedIndex = which;
   }
}
