/*
 * Builds the camera-list dialog from prepared labels, with a cancel button and, on some devices, a
 * dismiss listener. A row tap shows its label in a toast, reports the row index, sets
 * selectionMade and closes. The cancel button reports onCancel the same way, and the flag keeps
 * the dismiss listener from sending a second cancel.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.dialog.CameraListDialog.CameraListListener;
import com.zennenor.android.rasmobile.text.DeviceUtil;

final class CameraListFactory implements DialogManager.DialogFactory {
	final Context context;
	final CharSequence[] labels;
	final int cameraIndex;
	/**
	 * Divides the camera index to find the row checked at first.
	 */
	final int groupSize;
	final CameraListListener listener;
	/**
	 * Passed back unchanged with every onSelect call.
	 */
	final int resultGroupSize;
	/**
	 * Starts false by Java default; the row and cancel handlers set it before they dismiss.
	 */
	boolean selectionMade;
	
	
	CameraListFactory(Context context, CharSequence[] labels,
			int cameraIndex, int groupSize, CameraListListener listener, int resultGroupSize) {
		this.context = context;
		this.labels = labels;
		this.cameraIndex = cameraIndex;
		this.groupSize = groupSize;
		this.listener = listener;
		this.resultGroupSize = resultGroupSize;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public Dialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.RS_CAMERA_LIST));
		// The checked row is the group holding the current camera: with cameraIndex 5 and
		// groupSize 4 it is row 1.
		builder.setSingleChoiceItems(labels, cameraIndex / groupSize, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context, labels[which], Toast.LENGTH_SHORT).show();
				if (listener != null) {
					// Reports the row index, which names a group rather than a single camera when
					// the labels were grouped.
					listener.onSelect(which, resultGroupSize);
				}
				selectionMade = true;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (CameraListDialog.debugLog) Log.i(CameraListDialog.TAG, "CANCEL button clicked");
				if (listener != null) {
					listener.onCancel();
				}
				selectionMade = true;
				dialog.dismiss();
			}
		});
		
		// Registered only where DeviceUtil.shouldNotifyOnDismiss() holds. It reports onCancel only
		// when neither a row nor the cancel button closed the dialog.
		if (DeviceUtil.shouldNotifyOnDismiss()) {
			builder.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (listener != null && selectionMade == false) {
						listener.onCancel();
					}
				}
			});
		}
		
		return builder.create();
	}
	
}
