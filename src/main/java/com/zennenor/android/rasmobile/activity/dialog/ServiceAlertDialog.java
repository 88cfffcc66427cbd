/*
 * An AlertDialog set up in its constructor with fixed strings. The OK button's null listener means
 * pressing it just closes the dialog.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;

/**
 * Shown when the companion app the service needs is not installed: the new-app notice with OK.
 */
public class ServiceAlertDialog extends AlertDialog {
	public ServiceAlertDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.RS_UNITY_NEWAPP_POPUP_TITLE));
		setMessage(context.getString(R.string.RS_UNITY_NEWAPP_POPUP_MESSAGE_1));
		setButton(BUTTON_POSITIVE, context.getString(R.string.RS_OK), (DialogInterface.OnClickListener) null);
	}
}
