/*
 * Holds the views of one expandable child row so rebinding skips view lookups.
 */
package com.britenex.valvodex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
	ImageView iconView;
	TextView dateView;
	TextView firstView;
	TextView secondView;
	TextView noteView;
	TextView amountView;
}
