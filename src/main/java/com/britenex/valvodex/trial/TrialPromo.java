/*
 * Configures the trial promo: it enables it, sets its app name, package and icon, and sets the
 * expiry from computeExpiry. It then builds a plain and an HTML message that differ according to
 * whether the trial is still running, with the expiry date in the device's long date format.
 */
package com.britenex.valvodex.trial;

import android.app.Activity;
import android.text.format.DateFormat;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.promo.PromoBase;

public class TrialPromo  extends PromoBase {
	public TrialPromo(Activity activity){
		super(activity);
		
		this.enabled = true;
		this.appName = "Inventory X";
		this.packageName = "com.britenex.valvodex";
		this.iconRes = R.drawable.valvodex_icon; 
		this.expiry = computeExpiry();
		
		// The trial counts as active up to and including the exact expiry millisecond. The HTML
		// expiry line is green while active and dark red once expired.
		if(System.currentTimeMillis() <= expiry){
			this.message = "This is two weeks trial version.  If you like it, please support us by purchasing Pro version.  "
					+ "Expiration: "
					+ DateFormat.getLongDateFormat(activity).format(expiry);
			this.htmlMessage = "This is two weeks trial version.  If you like it, please support us by purchasing Pro version."
					+"<br><br>"
					+ "<font" 
									+ " color='#336600'" + ">"
										+"<b>" 
											+ "Expiration<br>" 
										+ DateFormat.getLongDateFormat(activity).format(expiry) 
										+ "</b>"
									+ "</font>"
					+"<br><br>"
					+"If you want to transfer your data from Demo to Pro version, please check <br>"
					+"<a href='http://docs.example/help/how-to-transfer-data-from-demo-to-pro'>this documentation</a>";
		}else{
			this.message = "This trial version is expired.  If you like it, please support us by purchasing Pro version.  "
						+ "Expired: "
						+ DateFormat.getLongDateFormat(activity).format(expiry);
			this.htmlMessage = "This trial version is expired.  If you like it, please support us by purchasing Pro version."
						+"<br><br>"
						+ "<font" 
										+ " color='#780000'" + ">"
											+"<b>" 
												+ "Expiration<br>" 
												+ DateFormat.getLongDateFormat(activity).format(expiry) 
											+ "</b>"
										+ "</font>"
						+"<br><br>"
						+"If you want to transfer your data from Demo to Pro version, please check <br>"
						+"<a href='http://docs.example/help/how-to-transfer-data-from-demo-to-pro'>this documentation</a>";						
		}
	}

}
