package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.model.ChoiceModel;
import com.britenex.valvodex.data.MyApp;

class CatLocationSaveListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatLocationSaveListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Sets the selected item's location to the picked row; with no row picked nothing happens. With
    * marker link "3", the location's icon marker is copied to the item.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (listCat.locationList.selectedIndex < 0) return;

      final long itemId = listCat.selectedItem.id; //set by long click handler
      final ChoiceModel.Item location = listCat.locationList.items.get(listCat.locationList.selectedIndex);

      final int numMod = listCat.itemStore.setLocation(itemId, location.id);
      if (MyApp.iconEnabled && listCat.markerLink.equals("3") && location.marker >= 0) {
         listCat.itemStore.setIconMarker(itemId, location.marker);
      }

      if (numMod > 0) {
         Toast.makeText(listCat, listCat.getString(R.string.share_update_success) + " (" + numMod + ")", Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(listCat, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
      }

      //reload
      listCat.loadItems();
      listCat.updateSummary();
   }
}
