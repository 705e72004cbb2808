/*
 * Clears the icon marker of the node in ListCat.selectedId by storing the icon -1 through
 * categoryStore.setIcon, then reloads the list so the change shows.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatIconMarkerDeleteListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatIconMarkerDeleteListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface d, int w) {
      final long id = listCat.selectedId;

      listCat.categoryStore.setIcon(
         id,
         -1
      );

      listCat.loadItems();
   }
}
