/*
 * Holds a reminder row's title and icon views for reuse.
 */
package com.britenex.valvodex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ReminderViewHolder {
	TextView titleView;
	ImageView reminderIcon;
}
