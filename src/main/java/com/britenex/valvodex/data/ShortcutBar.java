/*
 * Fills one of two button containers with shortcut buttons, using four preferences. The
 * constructor reads whether the bar is shown, which side, whether names show and the button order,
 * and it hides or shows the two containers. rebuild then fills the chosen container in the stored
 * order, and toggle flips visibility and saves it. Every button passes its shortcut index to a
 * click listener that opens a screen and to a long-click listener that shows a description.
 */
package com.britenex.valvodex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Side bar of shortcut buttons.
 * 
 *
 */
public class ShortcutBar {
	/**
	 * ICONS, SHORT_LABELS, LONG_LABELS and DESCRIPTIONS are parallel arrays of 15 entries each;
	 * one index is one shortcut, and the order preference stores these indexes.
	 */
	public static final int[] ICONS = new int[]{
		R.drawable.ic_md_search_5,
		R.drawable.ic_md_search1_list_5,
		R.drawable.ic_md_barcode_local_5,
		R.drawable.ic_md_search1_w_5,
		R.drawable.ic_md_list1_add_5,
		R.drawable.ic_md_barcode_edit_5,
		R.drawable.ic_md_list1_edit_5,
		R.drawable.ic_md_list1_del_5,
		R.drawable.ic_md_setting_5,
		R.drawable.ic_md_help_5,
		R.drawable.ic_md_add_a_5,
		R.drawable.ic_md_add_t_5,
		R.drawable.ic_md_add_camera_5,
		R.drawable.ic_md_barcode_add_5,
		R.drawable.ic_menud_inout2_add
		
	};
	
	public static final int[] SHORT_LABELS = new int[]{
		R.string.shortcut_s_search
		, R.string.shortcut_s_search_list
		, R.string.shortcut_s_qckearch
		, R.string.shortcut_s_websearch
		, R.string.shortcut_s_scan_add
		, R.string.shortcut_s_scan_update
		, R.string.shortcut_s_multi_update
		, R.string.shortcut_s_multi_delete
		, R.string.shortcut_s_setting
		, R.string.share_help
		, R.string.shortcut_s_text
		, R.string.shortcut_s_tmpl
		, R.string.shortcut_s_camera
		, R.string.shortcut_s_scanner
		, R.string.shortcut_s_inout
		
	};
	
	public static final int[] LONG_LABELS = new int[]{
		R.string.shortcut_l_search
		, R.string.shortcut_l_search_list
		, R.string.shortcut_l_qckearch
		, R.string.shortcut_l_websearch
		, R.string.shortcut_l_scan_add
		, R.string.shortcut_l_scan_update
		, R.string.shortcut_l_multi_update
		, R.string.shortcut_l_multi_delete
		, R.string.shortcut_l_setting
		, R.string.share_help
		, R.string.shortcut_l_text
		, R.string.shortcut_l_tmpl
		, R.string.shortcut_l_camera
		, R.string.shortcut_l_scanner
		, R.string.shortcut_l_inout
	};
	
	/**
	 * Same resource ids as LONG_LABELS; the long-click toast shows them.
	 */
	public static final int[] DESCRIPTIONS = new int[]{
		R.string.shortcut_l_search
		, R.string.shortcut_l_search_list
		, R.string.shortcut_l_qckearch
		, R.string.shortcut_l_websearch
		, R.string.shortcut_l_scan_add
		, R.string.shortcut_l_scan_update
		, R.string.shortcut_l_multi_update
		, R.string.shortcut_l_multi_delete
		, R.string.shortcut_l_setting
		, R.string.share_help
		, R.string.shortcut_l_text
		, R.string.shortcut_l_tmpl
		, R.string.shortcut_l_camera
		, R.string.shortcut_l_scanner
		, R.string.shortcut_l_inout
	};
	
	/**
	 * Package-private so both listener classes can reach it through the bar.
	 */
	Context context;
	private LayoutInflater inflater;
	private LinearLayout bar;
	
	private SharedPreferences prefs;
	/**
	 * One editor is kept for the object's lifetime and is used by toggle.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	public boolean visible;
	public String location;
	private boolean showNames;
	private String order;
	
	public ShortcutBar(Context context, LinearLayout barL, LinearLayout barR){
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = prefs.edit();
		visible = prefs.getBoolean("showhide_shortcut_area1", true);
		// Any value other than "L" selects the right-hand container.
		location = prefs.getString("showhide_shortcut_loca1", "L");
		showNames = prefs.getBoolean("showhide_shortcut_name1", true);
		// The default order covers only indexes 0-9, so shortcuts 10-14 appear only if the stored
		// order names them.
		order = prefs.getString("showhide_shortcut_order1", "0~1~2~3~4~5~6~7~8~9");
		 
		if(location.equals("L")){
			bar = barL;
		}else{
			bar = barR;
		}
		// Visibility is set only here and in applyVisibility; rebuild never changes it.
		if(visible){
			if(location.equals("L")){
				barL.setVisibility(View.VISIBLE);
				barR.setVisibility(View.GONE);
			}else{
				barL.setVisibility(View.GONE);
				barR.setVisibility(View.VISIBLE);
			}
		}else{
			barL.setVisibility(View.GONE);
			barR.setVisibility(View.GONE);
		}
	}
	
	public void rebuild(){
		// A hidden bar is not filled, so after toggle makes it visible, rebuild must run before
		// any buttons appear.
		if(!visible) return;
		
		// Clears the old buttons so that repeated rebuilds do not add duplicates.
		bar.removeAllViews();
		
		List<Integer> organizedMenus = new ArrayList<Integer>();
		
		if(order != null && order.length() > 0){
			String[] orderStr = order.split("~");
			if(orderStr != null && orderStr.length > 0){
				for(String s : orderStr){
					try{
						// Tokens that are not numbers are skipped: "0~x~3" yields [0, 3].
						int index = Integer.parseInt(s);
						organizedMenus.add(index);
					}catch(Exception ex){}
				}
			}
		}
		
		int length = organizedMenus.size();
		for(int i=0; i<length; i++){
			View view = createButton(organizedMenus.get(i));
			bar.addView(view);
		}
	}
	
	/**
	 * Writes the new state at once, so the choice holds on the next construction.
	 */
	public void toggle(){
		visible = !visible;
		applyVisibility();
		
		prefsEditor.putBoolean("showhide_shortcut_area1", visible);
		prefsEditor.commit();
	}
	public void applyVisibility(){
		if(visible){
			ViewUtils.show(bar);
		}else{
			ViewUtils.hide(bar); 
		}
		
	}

	/**
	 * i must be 0-14, because it indexes ICONS and SHORT_LABELS directly, and the listeners
	 * capture it for later clicks.
	 */
	public View createButton(int i){
		View view = inflater.inflate(R.layout.mod_shrtcutbt_button_clear, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_text);
		ImageButton button = (ImageButton) view.findViewById(R.id.ib_image); 
		
		button.setImageResource(ICONS[i]);
		if(showNames){
			tv.setVisibility(View.VISIBLE);
			tv.setText(SHORT_LABELS[i]);
		}else{
			tv.setVisibility(View.GONE);
		}
		button.setOnClickListener(new ShortcutClickListener(this, i));
		button.setOnLongClickListener(new ShortcutLongClickListener(this, i));
		
		return view;
	}
}
