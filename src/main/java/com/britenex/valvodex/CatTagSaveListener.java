package com.britenex.valvodex;

import android.content.DialogInterface;

import com.britenex.valvodex.data.MyApp;

class CatTagSaveListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatTagSaveListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Replaces the selected item's tags with the checked ones. With marker link "1", the first
    * checked tag's icon marker is copied to the item.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      final long itemId = listCat.selectedItem.id; //set by long click handler

      listCat.itemStore.clearItemTags(itemId);
      int marker = -1;
      for (int i = 0; i < listCat.tagList.size(); i++) {
         if (listCat.tagList.items.get(i).selected) {
            listCat.itemStore.addTagLink(itemId, listCat.tagList.items.get(i).id);
            if (marker < 0) marker = listCat.tagList.items.get(i).marker;
         }
      }
      if (MyApp.iconEnabled && listCat.markerLink.equals("1") && marker >= 0) {
         listCat.itemStore.setIconMarker(itemId, marker);
      }

      //reload
      listCat.loadItems();
      listCat.updateSummary();
   }
}
