/*
 * Lets DialogManager create an AlertDialog that lists the speed labels it was given. The tapped
 * position picks the speed, not the label text, so the labels must be in the order the shift below
 * expects.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.playback.PlaybackController;

/**
 * Lists the playback speeds, slowest first from half speed, each twice the one before. Picking one
 * sets it on the search session.
 */
public class SearchSpeedDialog implements DialogManager.DialogFactory
{
	private final Context context;
	private final String[] speeds;

	public SearchSpeedDialog(Context context, String[] speeds)
	{
		this.context = context;
		this.speeds = speeds;
	}

	@Override
	public Dialog create()
	{
		// Each create call builds a new dialog; the listener keeps no state between dialogs.
		return new AlertDialog.Builder(this.context)
				.setItems(this.speeds, new DialogInterface.OnClickListener()
				{
					// which is the tapped row, counted from 0. For example, row 3 gives 5 << 3 =
					// 40, four times real speed.
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The speed is in tenths of real time: half speed is 5, x1 is 10, x16 is 160.
						PlaybackController.getInstance().setSpeed(5 << which);
						dialog.dismiss();
					}
				})
				.create();
	}
}
