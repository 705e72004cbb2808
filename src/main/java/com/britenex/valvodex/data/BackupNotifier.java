/*
 * Posts a backup status notification; tapping it opens the backup log file in ViewLogfile.
 */
package com.britenex.valvodex.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.mod.backup.BackupTask;
import com.britenex.share.utils.ViewLogfile;

public class BackupNotifier {

	Context context;
	NotificationManager notificationManager;
	
	public BackupNotifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showBackupNotification(String ticker, String title, String content) {
		// Opens the backup log when tapped
		Intent notificationIntent = new Intent(context, ViewLogfile.class);
		notificationIntent.putExtra("mExtraLogFile", BackupTask.logFilePath);
		notificationIntent.putExtra("mExtraLogTitle", "Backup");
		long when = System.currentTimeMillis();
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.valvodex_icon);
		// The request code and the notification id are both R.string.service_backup, so each call
		// replaces the previous backup notification. FLAG_CANCEL_CURRENT drops the old pending
		// intent, so the log extras are set again each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.service_backup, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context); 
        Notification notification = builder
			        		.setSmallIcon(R.drawable.notif_letter_ix)
		        					.setLargeIcon(largeIcon)
		        					.setContentTitle(title)
		        					.setContentText(content)
		        					.setWhen(when)
		        					.setContentIntent(contentIntent)
		        					.setTicker(ticker)
		        					.build();
        
        // This assignment replaces any flags the builder set. The notification is dismissed when
        // tapped, and the LED shows the colour and timing below.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // The LED stays on for 1000 ms and off for 500 ms in each cycle.
        notification.ledARGB = Color.GREEN;  
        notification.ledOnMS = 1000;
        notification.ledOffMS = 500;
        
        notificationManager.notify(R.string.service_backup, notification);
	}
}
