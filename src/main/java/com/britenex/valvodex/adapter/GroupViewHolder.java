/*
 * Holds a location group row's three text views for reuse.
 */
package com.britenex.valvodex.adapter;

import android.widget.TextView;

class GroupViewHolder {
	TextView locationView;
	TextView quantityView;
	TextView countView;
}
