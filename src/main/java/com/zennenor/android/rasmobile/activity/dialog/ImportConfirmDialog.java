/*
 * Builds a two-row list dialog through DialogManager.show, so it appears at once instead of
 * waiting in the queue, and reports the tapped row's index. The factory reads its strings from the
 * context when the dialog is created.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;

/**
 * Asks how imported sites are taken in: row 0 adds them to the list, row 1 replaces the list.
 * Cancel closes without a choice.
 */
public class ImportConfirmDialog {
	public static void show(final Context context, final ImportConfirmListener listener) {
		DialogManager.getInstance().show(new DialogManager.DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.RS_NEW_SITE));
				String[] items = new String[] {context.getString(R.string.RS_ADD), context.getString(R.string.RS_REPLACE)};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses before calling the listener, so a request the listener makes
						// finds this dialog no longer showing.
						dialog.dismiss();
						listener.onSelect(which);
					}
				});
				// With a null listener, the button only closes the dialog.
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL), null);
				return builder.create();
			}
		});
	}

	public interface ImportConfirmListener {
		public void onSelect(int selection);
	}
}
