package com.britenex.valvodex.data;

import android.graphics.drawable.Drawable;

public class SummaryIcon {
    public int iconIndex;
    public int count; // from cursor getInt(1)
    public Drawable icon;

    /**
     * Points back to the navigator that created this icon.
     */
    final LabelNavigator navigator;

    public SummaryIcon(LabelNavigator navigator) {
        this.navigator = navigator;
    }
}
