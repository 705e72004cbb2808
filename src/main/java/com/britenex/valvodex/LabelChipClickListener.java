package com.britenex.valvodex;

import android.content.Intent;
import android.view.View;

import com.britenex.valvodex.data.SearchFilter;

import java.util.Collections;

class LabelChipClickListener implements View.OnClickListener {
   final ListEntry listEntry;
   final int group;

   LabelChipClickListener(final ListEntry le, final int group) {
      listEntry = le;
      this.group = group;
   }

   /**
    * Lists the items of this label that carry the chip's icon marker, as a search result (type 3).
    */
   @Override
   public void onClick(View v) {
      final SearchFilter filter = new SearchFilter();
      filter.setSubSelectionByIds(listEntry.requestType, listEntry.labelName,
            Collections.singletonList(listEntry.labelId), group);
      // SearchFilter has no tag clause: the items linked to the tag are added here.
      if (listEntry.requestType == 0) {
         filter.selection += " AND _id IN ( SELECT inte01 FROM l002 WHERE inte02=? )";
         filter.selectionArgs = new String[] { "" + listEntry.labelId };
         filter.description = listEntry.labelName + "<br>" + filter.description;
      }

      final Intent intent = new Intent(listEntry, ListEntry.class);
      intent.putExtra(ListEntry.EXTRA_REQUEST_TYPE, 3);
      intent.putExtra(ListEntry.EXTRA_LABEL_ID, -1L);
      intent.putExtra(ListEntry.EXTRA_SEARCH_SEL_STR, filter.selection);
      intent.putExtra(ListEntry.EXTRA_SEARCH_SEL_ARGS, filter.selectionArgs);
      intent.putExtra(ListEntry.EXTRA_SEARCH_SEL_DESC, filter.description);
      listEntry.startActivity(intent);
   }
}
