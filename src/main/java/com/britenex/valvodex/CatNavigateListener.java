package com.britenex.valvodex;

import android.content.DialogInterface;

class CatNavigateListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatNavigateListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Navigates to the picked node. Picking the node already shown updates only the stored
    * selection index.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.showList.selected = which;

      final long oldId = listCat.navState.currentId;
      final long newId = listCat.showList.choices.get(listCat.showList.selected).id;

      if (oldId != newId) {
         // selectedId and selectedName follow the new node so that later actions target it.
         listCat.selectedId = newId;
         listCat.selectedName = listCat.showList.choices.get(listCat.showList.selected).name;

         //load items
         listCat.navState.navigateTo(listCat.selectedId);
         listCat.refreshGrid();
      }
   }
}
