/*
 * Caches the label TextView of a MenuListAdapter row so that recycled rows skip findViewById.
 */
package com.britenex.valvodex.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView label;
}
