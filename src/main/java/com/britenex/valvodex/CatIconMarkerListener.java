/*
 * Receives the icon chosen in the picker and stores its position as the icon of the node in
 * ListCat.selectedId.
 */
package com.britenex.valvodex;

import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.picker.IconPickerListener;
import com.britenex.share.mod.picker.IconPickerDialog;

class CatIconMarkerListener implements IconPickerListener {
   final ListCat listCat;

   CatIconMarkerListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onIconSelected(IconPickerDialog ipd, int pos) {
      final long id = listCat.selectedId;

      final int numMod = listCat.categoryStore.setIcon(id, pos);
      // setIcon returns the number of rows it changed. Zero means nothing was updated, so a
      // failure toast appears, but the list is reloaded in both cases.
      if (numMod == 0) {
         Toast.makeText(listCat, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
      }
      listCat.loadItems();
   }
}
