/*
 * Tapping a row toggles the selection at that position in ListCat's detail adapter, then has
 * ListCat update its selection count; the row id argument is not used.
 */
package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

class CatItemClickListener implements AdapterView.OnItemClickListener {
   final ListCat listCat;

   CatItemClickListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      //select item
      listCat.detailAdapter.toggleSelection(position);

      //update selection count
      listCat.updateSelectionCount();
   }
}
