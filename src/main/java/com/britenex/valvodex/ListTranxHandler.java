/*
 * Receives the export threads' messages on the handler's thread and closes the progress dialog
 * before anything else. Message 1 follows exportScope: 0 toasts resultMessage, and 2 calls
 * exportAsync. For 1, a resultMessage starting with "Success" emails the export file, and any
 * other message is toasted. Message 2 toasts a success string when exportErrors is 0, otherwise
 * the error count over the total.
 */
package com.britenex.valvodex;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.valvodex.data.MyApp;
import com.britenex.share.mod.mail.EmailSender;

import java.io.File;

class ListTranxHandler extends Handler {
	final ListTranx tranx;
	ListTranxHandler(ListTranx tranx) {
		this.tranx = tranx;
	}
	
	@Override
	public void handleMessage(Message msg) {
	
		tranx.progressDialog.dismiss();
		
		switch (msg.what)
		{
			case 1:
			
				if (tranx.exportScope == 0)
					Toast.makeText(tranx, tranx.resultMessage, Toast.LENGTH_LONG).show();
				
				else if (tranx.exportScope == 1)
				{	
					File file = new File(MyApp.exportDir,tranx.exportFileName);
					Uri uri = Uri.fromFile(file);
					
					if (tranx.resultMessage.substring(0,7).equals("Success"))
					{
						String msgSubject = "IX. Check in & out entries";
						String msgText = "IX. selected Check in & out entries\n"
						+ "See the attachment for more detail";
						new EmailSender(tranx)
						.send(msgSubject,msgText,file);
							
					}
					else Toast.makeText(tranx, tranx.resultMessage, Toast.LENGTH_LONG).show();
				}
				
				else if (tranx.exportScope == 2)
					tranx.exportAsync();
				
				break;
				
			case 2:
				
				String msg2text;
				// For example, 3 errors in 40 rows shows "Export failed." followed by "3/40".
				if (tranx.exportErrors == 0)
					msg2text = tranx.getString(R.string.share_m_exp1_gdoc_success);
				else
					msg2text = ("Export failed.\n"+tranx.exportErrors+"/"+tranx.exportTotal);
				
				Toast.makeText(tranx, msg2text, Toast.LENGTH_LONG).show();
				
				break;	
		}
	}
}
