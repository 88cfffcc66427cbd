/*
 * Shows the caller's items in a list dialog through DialogManager.show. The index passed on is the
 * tapped item's position in items.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;

/**
 * A list of items to pick one from; the pick's index goes to the listener and the list closes.
 * Cancel closes it without a pick.
 */
public class ItemSelectDialog {
	public static void show(final Context context, final String[] items, final Listener listener) {
		DialogManager.getInstance().show(new DialogManager.DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener runs before dismiss, so while it runs this dialog still
						// counts as showing for DialogManager.request.
						listener.onItemSelected(which);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL), null);
				return builder.create();
			}
		});
	}

	public interface Listener {
		public void onItemSelected(int index);
	}
}
