/*
 * Saves the price, quantity and total cost typed in the secondary dialog for the entry in
 * selectedItemId, then requeries the items and refreshes the summary so the new values show.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

import com.britenex.share.utils.IdFormatter;

   class EntryPriceQtySaveListener implements DialogInterface.OnClickListener {
      final ListEntry listEntry;

      EntryPriceQtySaveListener(final ListEntry le) {
         listEntry = le;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         //collect form data from secondary dialog
         final String priceStr   = listEntry.priceField.getText().toString();
         final String qtyStr     = listEntry.quantityField.getText().toString();
         final String totalStr   = listEntry.amountField.getText().toString();

         // IdFormatter parses the price and total as decimals and the quantity as an int. The
         // total is read from amountField.
         final double price      = IdFormatter.parseNumber(priceStr);
         final double totalCost  = IdFormatter.parseNumber(totalStr);
         final int    quantity   = IdFormatter.toInt(qtyStr);

         final long   labelId    = listEntry.selectedItemId; //set by click handler

         //update selected
         listEntry.dbHelper.updateItemMeasures(
            labelId,
            quantity,
            price,
            totalCost
         );

         //refresh
         listEntry.requeryItems();
         listEntry.updateSummary();
      }
   }
