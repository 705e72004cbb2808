/*
 * Saves the name typed in renameEdit. With selectedId -1 it creates a new label at the current
 * level under navState.currentId; otherwise it renames the label in selectedId. After a successful
 * change it reloads that level's choice list, and in every case it reloads the items and the
 * summary.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

class CatNameSaveListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatNameSaveListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      final String name = listCat.renameEdit.getText().toString();
      final long newParentId = listCat.navState.currentId; //(selected node)
      final int targetLevel  = listCat.currentLevel;

      // -1 marks the create case. A successful create leaves the new id in selectedId, so a later
      // save from the same state takes the rename branch.
      if (listCat.selectedId == -1) {
         listCat.selectedId = listCat.categoryStore.addLabel(
            targetLevel,
            name,
            newParentId
         );

         // Only an id above 0 counts as created; any other return shows the creation-failed toast.
         if (listCat.selectedId > 0) {
            // Level 1 refreshes categoryList; every other level refreshes locationList.
            if (listCat.currentLevel == 1) {
               listCat.categoryList = listCat.categoryStore.loadChoices(targetLevel, -1);
            }
            else {
               listCat.locationList = listCat.categoryStore.loadChoices(targetLevel, -1);
            }
         }
         else {
            Toast.makeText(listCat, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
         }
      }
      else {
         final long id = listCat.selectedId;

         final int numMod = listCat.categoryStore.renameLabel(
            id,
            name
         );
         // renameLabel returns the number of rows changed. Zero shows the same creation-failed
         // message that the create path uses.
         if (numMod > 0) {
            if (listCat.currentLevel == 1) {
               listCat.categoryList = listCat.categoryStore.loadChoices(targetLevel, -1);
            }
            else {
               listCat.locationList = listCat.categoryStore.loadChoices(targetLevel, -1);
            }
         }
         else {
            Toast.makeText(listCat, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
         }
      }

      listCat.loadItems();
      listCat.updateSummary();
   }
}
