/*
 * Drives a bar that holds a "current / total" label and up to five icon buttons. Slots whose icon
 * id is -1 are hidden. Buttons with an icon get an ActionClickListener, and the label gets an
 * ItemClickListener; both are built with this bar. onItemAction forwards a clicked view id to the
 * handler of whichever known list activity hosts the bar.
 */
package com.britenex.valvodex.data;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.ListCat;
import com.britenex.valvodex.ListEntry;
import com.britenex.valvodex.ListLoc;
import com.britenex.valvodex.ListTranx;
import com.britenex.valvodex.mod.expn.ListExpnItem;
import com.britenex.valvodex.mod.task.ListTaskItem;

public class ItemActionBar {
	/**
	 * The default set: -1 hides the second and third slots.
	 */
	public static final int[] iconIds = {R.drawable.ic_md_check_l, -1, -1, R.drawable.ic_md_copy_l, R.drawable.ic_md_delete_l}; 
	private final int[] buttonIds = {R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04, R.id.iv_05};
	private ImageView[] buttons = new ImageView[buttonIds.length];
	
	private TextView label;
	private LinearLayout layout;
	private Activity activity;
	public int current;
	public int total;
	private int[] iconResIds;
	
	/**
	 * iconResIds needs at least as many entries as buttonIds (five), because it is indexed slot by
	 * slot.
	 */
	public ItemActionBar(Activity activity, LinearLayout layout, int[] iconResIds){
		this.activity = activity;
		this.iconResIds = iconResIds;
		this.layout = layout;
		
		label = (TextView) this.layout.findViewById(R.id.tv_01);
		label.setOnClickListener(new ItemClickListener(this));
		
		for (int i=0; i<buttonIds.length; i++){
			buttons[i] = (ImageView) this.layout.findViewById(buttonIds[i]);
			
			if(this.iconResIds[i] ==  -1){
				buttons[i].setVisibility(View.GONE);
			}else{
				buttons[i].setImageResource(this.iconResIds[i]);
				buttons[i].setOnClickListener(new ActionClickListener(this));
			}
		}
	}

	public ItemActionBar(Activity activity, LinearLayout layout){
		this(activity, layout, iconIds);
	}
	
	/**
	 * Dispatches on the host activity's class. A host that is not one of these six classes ignores
	 * the click.
	 */
	public void onItemAction(int view_id){ 
		if(activity instanceof ListCat)  ((ListCat) activity).onActionClick(view_id);
		else if(activity instanceof ListLoc)  ((ListLoc) activity).handleIdClick(view_id);
		else if(activity instanceof ListEntry)  ((ListEntry) activity).onActionClicked(view_id);	
		else if(activity instanceof ListTranx)  ((ListTranx) activity).onSelectionBarClick(view_id);
		else if(activity instanceof ListExpnItem)  ((ListExpnItem) activity).onActionClick(view_id);
		else if(activity instanceof ListTaskItem)  ((ListTaskItem) activity).onActionClick(view_id);
	}

	public void hide(){
		layout.setVisibility(View.GONE);
	}
	
	public void show(){
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * For example, setCounts(3, 10) stores both values and shows "3 / 10".
	 */
	public void setCounts(int position, int count){
		current = position;
		total = count;
		
		String counts = current + " / " + total;
		label.setText(counts);
	}
}
