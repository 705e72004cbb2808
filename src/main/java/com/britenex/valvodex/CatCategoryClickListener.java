package com.britenex.valvodex;

import android.view.View;
import android.widget.AdapterView;

import com.britenex.valvodex.data.EntryLauncher;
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
         //open item: the viewer pages through the grid's items, which follow the labels
         int first = 0;
         while (listCat.items.get(first).type != -1) first++;
         final long[] lineage = new long[listCat.items.size() - first];
         for (int i = 0; i < lineage.length; i++) lineage[i] = listCat.items.get(first + i).id;

         EntryLauncher.viewEntry(listCat, lineage, position - first, node.id, -1, -1L, -1L, -1L, -1);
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
