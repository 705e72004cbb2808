/*
 * Holds a title row's text view and flag icon for reuse.
 */
package com.britenex.valvodex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TitleViewHolder {
	TextView titleView;
	ImageView flagIcon;
}
