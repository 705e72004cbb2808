/*
 * Creates a label from the text in labelNameEdit. On success it reloads the matching choice list
 * and reopens the same dialog so the new label is listed.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

class CatNewLabelListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatNewLabelListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * Creates a top-level label (parent 0). The dialogType dialog id sets its level: 22 gives 1,
    * 23 gives 2, anything else gives 0.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      final String tagName  = listCat.labelNameEdit.getText().toString();
      final int    parentId = 0;  //top level

      final int targetLevel;
      switch (listCat.dialogType) {
         case 22: {
            targetLevel = 1;
            break;
         }
         case 23: {
            targetLevel = 2;
            break;
         }
         default: {
            targetLevel = 0;
            break;
         }
      }

      final long labelId = listCat.categoryStore.addLabel(
         targetLevel,
         tagName,
         parentId
      );
      // addLabel returns the new id; only an id above 0 counts as success, and anything else just
      // shows the failure toast.
      if (labelId > 0) {
         //refresh
         if (listCat.dialogType == 22) {
            // Categories and locations also pass the fresh list to gridAdapter.setResolver for
            // their level. The level-0 tag list is loaded without the -1 argument and is not given
            // to the grid adapter.
            listCat.categoryList = listCat.categoryStore.loadChoices(targetLevel, -1);
            listCat.gridAdapter.setResolver(targetLevel, listCat.categoryList);
         }
         else if (listCat.dialogType == 23) {
            listCat.locationList = listCat.categoryStore.loadChoices(targetLevel, -1);
            listCat.gridAdapter.setResolver(targetLevel, listCat.locationList);
         }
         else {
            listCat.tagList = listCat.categoryStore.loadChoices(targetLevel);
         }

         //refresh dialog
         listCat.removeDialog(listCat.dialogType);
         // Because the cached dialog is removed just before, showDialog builds it again from the
         // reloaded choices instead of reusing the old instance.
         listCat.showDialog(listCat.dialogType);
      }
      else {
         Toast.makeText(
            listCat,
            R.string.share_creation_failed,
            Toast.LENGTH_SHORT
         ).show();
      }
   }
}
