/*
 * Holds the marker drawables indexed by the value stored in inte02 and builds their display names
 * once, when the class loads. Each instance carries the list of indexes its pickers offer and the
 * chosen index.
 */
package com.britenex.valvodex.data;

import android.content.Context;

import com.britenex.inventoryxdemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon markers an item or label can carry (f001/l001 inte02 is the index, -1 none).
 */
public class ChipIcons {
    /**
     * 46 drawables, indexes 0 to 45; a marker value must stay in this range to index icons or
     * iconNames.
     */
    public static final int[] icons = {
            R.drawable.ic_marker_00, R.drawable.ic_marker_01, R.drawable.ic_marker_02, R.drawable.ic_marker_03,
            R.drawable.ic_marker_04, R.drawable.ic_marker_05, R.drawable.ic_marker_06, R.drawable.ic_marker_07,
            R.drawable.ic_marker_08, R.drawable.ic_marker_09, R.drawable.ic_marker_10, R.drawable.ic_marker_11,
            R.drawable.ic_marker_12, R.drawable.ic_marker_13, R.drawable.ic_marker_14, R.drawable.ic_marker_15,
            R.drawable.ic_marker_16, R.drawable.ic_marker_17, R.drawable.ic_marker_18, R.drawable.ic_marker_19,
            R.drawable.ic_marker_20, R.drawable.ic_marker_21, R.drawable.ic_marker_22, R.drawable.ic_marker_23,
            R.drawable.ic_marker_24, R.drawable.ic_marker_25, R.drawable.ic_marker_26, R.drawable.ic_marker_27,
            R.drawable.ic_marker_28, R.drawable.ic_marker_29, R.drawable.ic_marker_30, R.drawable.ic_marker_31,
            R.drawable.ic_marker_32, R.drawable.ic_marker_33, R.drawable.ic_marker_34, R.drawable.ic_marker_35,
            R.drawable.ic_marker_36, R.drawable.ic_marker_37, R.drawable.ic_marker_38, R.drawable.ic_marker_39,
            R.drawable.ic_marker_40, R.drawable.ic_marker_41, R.drawable.ic_marker_42, R.drawable.ic_marker_43,
            R.drawable.ic_marker_44, R.drawable.ic_marker_45
    };
    /**
     * Static initializers run in text order, so icons is already set when this array is sized from
     * it.
     */
    public static final String[] iconNames = new String[icons.length];
    static {
        // Names count from 1: index 0 is Marker 1 and index 45 is Marker 46.
        for (int i = 0; i < icons.length; i++) iconNames[i] = "Marker " + (i + 1);
    }

    /** The markers offered by the icon pickers: all of them. */
    public List<Integer> availableIcons = new ArrayList<Integer>();
    /**
     * -1 means no marker, the same as the none value of inte02.
     */
    public int selectedId = -1;

    public ChipIcons(Context context) {
        for (int i = 0; i < icons.length; i++) availableIcons.add(i);
    }
}
