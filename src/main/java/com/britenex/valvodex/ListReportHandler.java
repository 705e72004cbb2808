/*
 * Runs on the handler's thread after the export thread posts message 1, and closes the progress
 * dialog first. For resultType 0 it toasts resultMessage. For resultType 1, an empty resultMessage
 * sends the attachment by email as CSV, with reportTitle as the subject or "IX. items" when the
 * title is empty. A non-empty resultMessage is toasted instead.
 */
package com.britenex.valvodex;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.britenex.share.mod.mail.EmailSender;

class ListReportHandler extends Handler {
	final ListReport report;
	ListReportHandler(ListReport report) {
		this.report = report;
	}

	@Override
	public void handleMessage(Message msg) {
	
		report.progressDialog.dismiss();
		
		switch (msg.what)
		{
			case 1:
			
				if (report.resultType == 0)
					Toast.makeText(report, report.resultMessage, Toast.LENGTH_LONG).show();
				
				else if (report.resultType == 1)
				{
					if (report.resultMessage.length() == 0)
					{
						String msgSubject
						= report.reportTitle.length() > 0 ? report.reportTitle : "IX. items";
						String msgText = "IX. selected items\n"
						+ "See the attachment for more detail";
						new EmailSender(report)
						.send(msgSubject,msgText,report.attachment,"application/csv");
					}
					else Toast.makeText(report, report.resultMessage, Toast.LENGTH_LONG).show();
				}
				
				break;
				
			default:
				break;
		}
	}
}
