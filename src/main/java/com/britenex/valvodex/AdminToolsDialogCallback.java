package com.britenex.valvodex;

import com.afollestad.materialdialogs.MaterialDialog;
import com.britenex.share.IntentHelper;

// Confirm dialog buttons: OK runs the selected tool, "Email Dev." writes to the developer, Cancel
// only closes the dialog.
class AdminToolsDialogCallback extends MaterialDialog.ButtonCallback
{
	final PrefAdmintools admin;
	AdminToolsDialogCallback(PrefAdmintools admin) { this.admin = admin; }

	@Override
	public void onPositive(MaterialDialog dialog) { admin.runSelectedTask(); }

	@Override
	public void onNeutral(MaterialDialog dialog) { admin.startActivity(IntentHelper.emailIntent(admin, null)); }
}/////////////////////////////////////////////////////////////////////////////////
