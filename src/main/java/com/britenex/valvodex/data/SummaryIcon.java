package com.britenex.valvodex.data;

import android.graphics.drawable.Drawable;

public class SummaryIcon {
    public int iconIndex;
    public int count; // from cursor getInt(1)
    public Drawable icon;

    /**
     * Points back to the summary that created this icon.
     */
    final LabelNavigator pp;

    public SummaryIcon(LabelNavigator param) {
        pp = param;
    }
}
