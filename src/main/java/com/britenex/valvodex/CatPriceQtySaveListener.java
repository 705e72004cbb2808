/*
 * Writes the price, quantity and total cost typed in the dialog to the row in selectedItem.id,
 * then reloads the list and the summary.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

import com.britenex.share.utils.IdFormatter;

class CatPriceQtySaveListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatPriceQtySaveListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      //collect form data
      final String priceStr    = listCat.priceEdit.getText().toString();
      final String qtyStr      = listCat.quantityEdit.getText().toString();
      final String totalStr    = listCat.unitCostEdit.getText().toString();

      // IdFormatter parses the price and total strings as decimals and the quantity as an int. The
      // value passed as the total cost is read from unitCostEdit.
      final double price      = IdFormatter.parseNumber(priceStr);
      final double totalCost  = IdFormatter.parseNumber(totalStr);
      final int    quantity   = IdFormatter.toInt(qtyStr);

      final long   labelId    = listCat.selectedItem.id; //set by long click handler

      listCat.db.updateItemMeasures(
         labelId,
         quantity,
         price,
         totalCost
      );

      //reload
      listCat.loadItems();
      listCat.updateSummary();
   }
}
