package com.britenex.valvodex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;

class EntryNewLabelListener implements DialogInterface.OnClickListener {
   final ListEntry listEntry;

   EntryNewLabelListener(final ListEntry le) {
      listEntry = le;
   }

   /**
    * Creates a top-level label (parent 0). The pending dialog sets its kind: 21 gives category,
    * 22 location, anything else tag. The choices are reloaded and the pending dialog reopens.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      final String name = listEntry.newLabelField.getText().toString();

      final int kind;
      switch (listEntry.pendingLabelType) {
         case ListEntry.MODAL_DIALOG_LINK_CATEGORY:
            kind = 1;
            break;
         case ListEntry.MODAL_DIALOG_LINK_LOCATION:
            kind = 2;
            break;
         default:
            kind = 0;
            break;
      }

      final long labelId = listEntry.labelManager.addLabel(kind, name, 0);
      // Only a positive id counts as created; anything else shows a toast.
      if (labelId > 0) {
         //refresh; tagDialog() reloads the tags itself
         if (kind == 1) {
            listEntry.categoryChoices = listEntry.labelManager.loadChoices(kind);
         }
         else if (kind == 2) {
            listEntry.locationChoices = listEntry.labelManager.loadChoices(kind);
         }

         //refresh dialog
         listEntry.removeDialog(listEntry.pendingLabelType);
         listEntry.showDialog(listEntry.pendingLabelType);
      }
      else {
         Toast.makeText(listEntry, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
      }
   }
}
