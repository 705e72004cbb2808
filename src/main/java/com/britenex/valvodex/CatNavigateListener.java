/*
 * Opens the node picked in showList. The picked index is always stored. When the row's id differs
 * from navState.currentId, selectedId and selectedName take the row's values, navState moves there
 * and the grid refreshes; picking the current node changes nothing else.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatNavigateListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatNavigateListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.showList.selectedIndex = which;

      final long oldId = listCat.navState.currentId;
      final long newId = listCat.showList.items.get(listCat.showList.selectedIndex).id;

      if (oldId != newId) {
         listCat.selectedId = newId;
         listCat.selectedName = listCat.showList.items.get(listCat.showList.selectedIndex).name;

         //load items
         listCat.navState.navigateTo(listCat.selectedId);
         listCat.refreshGrid();
      }
   }
}
