package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.CopyrightView;

/**
 * The Info of the video screens' title bar: the app's name, version and copyright, with OK.
 */
public class TitleVideoDialog extends AlertDialog {
	public TitleVideoDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.RS_VERSION));
		setView(new CopyrightView(context));
		setButton(BUTTON_POSITIVE, context.getString(R.string.RS_OK), (DialogInterface.OnClickListener) null);
	}
}
