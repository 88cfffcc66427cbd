/*
 * Shows a titled single-choice menu of the given items through DialogManager, with a cancel
 * button.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;

public class MenuDialog {
	public static void show(final Context context, final String[] items, final DialogInterface.OnClickListener listener) {
		DialogManager.getInstance().show(new DialogManager.DialogFactory() {
			
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.RS_MENU));
				// The checked index is one past the last item, so no shown row matches it. A row
				// tap does not close the dialog by itself: the caller's listener gets the dialog
				// and the row index.
				builder.setSingleChoiceItems(items, items.length, listener);
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return builder.create();
			}
		});
	}
}
