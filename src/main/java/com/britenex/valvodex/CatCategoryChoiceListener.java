package com.britenex.valvodex;

import android.content.DialogInterface;

class CatCategoryChoiceListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatCategoryChoiceListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Only records the picked row; applyCategoryUpdate reads categoryList.selectedIndex on Save.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.categoryList.selectedIndex = which;
   }
}
