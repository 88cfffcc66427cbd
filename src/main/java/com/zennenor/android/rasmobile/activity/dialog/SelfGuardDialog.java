/*
 * An AlertDialog set up entirely in its constructor, with a fixed title and message and an OK
 * button that only closes it.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;

/**
 * Shown when a site still waits for two-factor verification before its self-guard can be used:
 * the waiting notice with OK.
 */
public class SelfGuardDialog extends AlertDialog {
	public SelfGuardDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.RS_TFA));
		setMessage(context.getString(R.string.RS_TFA_WAITING_MSG_IF_NOT_REGISTERED));
		// The cast selects the OnClickListener overload, and the null listener leaves OK with no
		// action beyond closing.
		setButton(BUTTON_POSITIVE, context.getString(R.string.RS_OK), (DialogInterface.OnClickListener) null);
	}
}
