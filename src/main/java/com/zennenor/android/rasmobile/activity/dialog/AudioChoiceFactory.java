/*
 * Builds the audio-target dialog as a single-choice list plus a cancel button, and turns each way
 * of closing it into one listener call. The selectionMade flag is shared by the three callbacks.
 * It records that a row or the cancel button has already reported, so the optional dismiss
 * listener sends onCancel only for other dismissals.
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

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.dialog.AudioChoiceDialog.AudioChoiceListener;
import com.zennenor.android.rasmobile.activity.dialog.AudioChoiceDialog.AudioTarget;
import com.zennenor.android.rasmobile.text.DeviceUtil;

final class AudioChoiceFactory implements DialogManager.DialogFactory {
	final Context context;
	final AudioChoiceListener listener;
	/**
	 * False until a row or the cancel button has reported; the dismiss listener reads it.
	 */
	boolean selectionMade;
	
	
	AudioChoiceFactory(Context context, AudioChoiceListener listener) {
		this.context = context;
		this.listener = listener;
		selectionMade = false;
	}
	
	/**
	 * The annotation covers Builder.setOnDismissListener, which needs API level 17.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public Dialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.RS_AUDIO));
		AudioTarget[] options = AudioTarget.values();
		String[] audioTargets = new String[options.length];
		for (int i=0; i<options.length; ++i) {
			audioTargets[i] = options[i].label(context);
		}
		
		// Index -1 leaves no row checked at first.
		builder.setSingleChoiceItems(audioTargets, -1, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the index maps to neither target, nothing is reported and the flag stays
				// false, so the dismiss listener, when registered, sends onCancel instead.
				AudioTarget target = AudioTarget.fromIndex(which);
				if (target == AudioTarget.Camera) {
					listener.onCamera();
					selectionMade = true;
				} else if (target == AudioTarget.NVR) {
					listener.onNvr();
					selectionMade = true;
				}
				// The flag is set before this call so the dismiss listener sees it and does not
				// report a second time.
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (AudioChoiceDialog.debugLog) Log.i(AudioChoiceDialog.TAG, "CANCEL button clicked");
				if (listener != null) {
					listener.onCancel();
				}
				selectionMade = true;
				dialog.dismiss();
			}
		});
		
		// Dismiss reporting is only wired up where DeviceUtil.shouldNotifyOnDismiss() holds. It
		// reports onCancel only when neither a target nor the cancel button was chosen.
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
