/*
 * Confirms moving the node in ListCat.selectedId under the target picked in mergeList. The
 * target's selectedIndex is set earlier by CatMergeTargetListener, and a successful move reloads
 * both the list and the summary.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.britenex.valvodex.data.MyApp;

class CatMergeListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatMergeListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      final long id = listCat.selectedId;

      final long oldId = listCat.navState.currentId;
      final long newId = listCat.mergeList.items.get(listCat.mergeList.selectedIndex).id;
      if (MyApp.debug) Log.e("ListCat", "Move label " + id + " from " + oldId + " to " + newId);
      // Nothing happens when the target equals navState.currentId, the node currently shown. The
      // check compares against that node, not against the node being moved.
      if (oldId != newId) {
         //validate destination
         if (listCat.categoryStore.getSubtreeIds(
               listCat.currentLevel,
               id,
               true
            ).contains(newId)) {
            // The target is refused when it lies in the moved node's subtree at the current level,
            // which, as the toast says, covers the node itself and its children.
            Toast.makeText(listCat, "Cannot move to itself or its child node", Toast.LENGTH_LONG).show();
         }
         else {
            listCat.categoryStore.moveLabel(id, newId);

            listCat.loadItems();
            listCat.updateSummary();
         }
      }
   }
}
