/*
 * Dialog button handler that calls ListCat.deleteSelected when clicked; it reads neither the
 * dialog nor the button index.
 */
package com.britenex.valvodex;

import android.content.DialogInterface;

class CatDeleteItemListener implements DialogInterface.OnClickListener {
   final ListCat listCat;

   CatDeleteItemListener(final ListCat lc) {
      listCat = lc;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      listCat.deleteSelected();
   }
}
