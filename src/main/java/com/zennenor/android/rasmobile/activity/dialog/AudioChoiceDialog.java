/*
 * Offers a choice between camera and NVR audio by handing DialogManager an AudioChoiceFactory; the
 * enum supplies the row labels and maps a row index back to a target.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.content.Context;

import com.costar.android.starnet.R;

public class AudioChoiceDialog {
	static String TAG = AudioChoiceDialog.class.getSimpleName();
	static boolean debugLog = false;
	
	public static void show(final Context context, final AudioChoiceListener listener) {
		DialogManager.getInstance().show(new AudioChoiceFactory(context, listener));
	}
	
	public enum AudioTarget {
		Camera,
		NVR;
		
		public String label(Context context) {
			switch (this) {
			default:
				return "";
				
			case Camera:
				return context.getString(R.string.RS_CAMERA);
				
			case NVR:
				return "NVR";
			}
		}
		
		/**
		 * Index 0 is Camera and 1 is NVR, which matches declaration order and so the row order
		 * built from values(); any other index gives null.
		 */
		public static AudioTarget fromIndex(int index) {
			switch (index) {
			default:
				return null;
				
			case 0:
				return Camera;
				
			case 1:
				return NVR;
			}
		}
	}
	
	
	public interface AudioChoiceListener {
		public void onCamera();
		public void onNvr();
		public void onCancel();
	}
	
}
