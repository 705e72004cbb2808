package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.LabelNode;

class CatCategoryClickListener implements AdapterView.OnItemClickListener {
   final ListCat listCat;

   CatCategoryClickListener(final ListCat lc) {
      listCat = lc;
   }

   /**
    * A category row opens that category one level down; an item row opens the item.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      final LabelNode node = listCat.items.get(position);

      if (node.type == -1) {
         //open item
      }
      else {
         listCat.selectedId = node.id;
         listCat.selectedName = node.name;

         //load items
         listCat.navState.push(node.id);
         listCat.refreshGrid();
      }
   }
}
