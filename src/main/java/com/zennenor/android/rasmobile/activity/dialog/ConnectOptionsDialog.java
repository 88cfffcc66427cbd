/*
 * Offers connect actions as a single-choice list through DialogManager and reports the tapped one
 * as a ConnectOption. The actions are watch, search and, in one branding case, call. Row labels
 * come from ConnectOption.label, and the tapped row index maps back through fromIndex, so the list
 * order must follow the enum codes.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;

public class ConnectOptionsDialog {
	private static String TAG = ConnectOptionsDialog.class.getSimpleName();
	private static boolean debugLog = false;
	
	public static void show(final Context context, final ConnectOptionListener listener) {
		DialogManager.getInstance().show(new DialogManager.DialogFactory() {
			@Override
			public Dialog create() {
				Resources resources = context.getResources();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(resources.getString(R.string.RS_CONNECT));
				final CharSequence[] labels = new CharSequence[] {
					ConnectOption.WATCH        .label(context),
					ConnectOption.SEARCH       .label(context),
				};
				final CharSequence[] labelsAll = new CharSequence[] {
					ConnectOption.WATCH        .label(context),
					ConnectOption.SEARCH       .label(context),
					ConnectOption.CALL         .label(context),
				};

				final CharSequence[] finalLabels;
				// When OemBranding.isDisabledFeature() returns true, the three-row list including
				// CALL is used; otherwise only WATCH and SEARCH appear.
				if (BrandingUtils.OemBranding.isDisabledFeature() == true){
					finalLabels = labelsAll;
				} else {
					finalLabels = labels;
				}

				// The checked index equals the row count, one past the last row, so none of the
				// shown rows matches it at first.
				builder.setSingleChoiceItems(finalLabels, finalLabels.length, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, finalLabels[which], Toast.LENGTH_SHORT).show();
						// Row 0 gives WATCH, 1 SEARCH and 2 CALL. The listener is called without a
						// null check, so it must be non-null.
						listener.onSelected(ConnectOption.fromIndex(which));
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (debugLog) Log.i(TAG, "CANCEL button clicked");
						// Cancel only closes the dialog; the listener is not told.
						dialog.dismiss();
					}
				});
				return builder.create();
			}
		});
	}
	
	
	public interface ConnectOptionListener {
		public void onSelected(ConnectOption option);
	}
	
	public enum ConnectOption {
		WATCH       (0),
		SEARCH      (1),
		CALL        (2),
		CANCEL      (3);
		
		private int code = 0;
		
		private ConnectOption(int code) {
			this.code = code;
		}
		
		/**
		 * Any index other than 0 to 2, negatives included, yields CANCEL.
		 */
		public static ConnectOption fromIndex(int index) {
			switch (index) {
			case 0:
				return WATCH;
				
			case 1:
				return SEARCH;
				
			case 2:
				return CALL;
				
			default:
				return CANCEL;
			}
		}
		
		/**
		 * Switches on code rather than on the ordinal. WATCH and SEARCH take their labels from
		 * BrandingUtils.FenStrings, CALL from a string resource, and CANCEL gets an empty label.
		 */
		public String label(Context context) {
			switch (code) {
			case 0:
				return BrandingUtils.FenStrings.getWatchLabel();
				
			case 1:
				return BrandingUtils.FenStrings.getSearchLabel();
				
			case 2:
				return context.getString(R.string.RS_MAKE_A_CALL);
				
			case 3:
			default:
				return "";
			}
		}
	}
	
}
