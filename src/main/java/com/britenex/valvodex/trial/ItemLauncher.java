/*
 * Builds an explicit ACTION_VIEW intent for ViewEntry that carries the item id as mExtraId. It
 * wraps the intent in a shortcut labelled with the item's name and requests that it be pinned.
 */
package com.britenex.valvodex.trial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.ViewEntry;

/**
 * Home-screen shortcut for one item: it opens the item in ViewEntry.
 */
public class ItemLauncher {

    public static void launch(Activity activity, long itemId, String name) {
        Intent intent = new Intent(activity, ViewEntry.class);
        intent.setAction(Intent.ACTION_VIEW); // a shortcut intent needs an action
        intent.putExtra("mExtraId", itemId);

        // The id is "item_" plus the item id, e.g. item_42, so it is the same each time for one
        // item.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "item_" + itemId)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.valvodex_icon))
                .setIntent(intent)
                .build();
        // A null callback means no result is delivered when the user pins or refuses.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
