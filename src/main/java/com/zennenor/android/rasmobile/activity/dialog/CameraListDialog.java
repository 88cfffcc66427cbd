/*
 * Shows a camera list through DialogManager. When the group size exceeds one, it first turns the
 * camera names into grouped range labels.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.content.Context;

import com.costar.android.starnet.R;

public class CameraListDialog {
	static String TAG = CameraListDialog.class.getSimpleName();
	static boolean debugLog = false;
	
	/**
	 * Groups round up: with groupSize 4 and 10 names, remain is 2 and nGroups is 3, giving labels
	 * for 1~4, 5~8 and 9~10, each number prefixed by the RS_CAM string. A size of 1 or less
	 * returns the names unchanged.
	 */
	private static CharSequence[] buildLabels(Context context, int groupSize, String[] cameraList) {
		if (groupSize > 1) {
			int total = cameraList.length;
			int remain = total % groupSize;
			int nGroups = total / groupSize;
			if (remain > 0) {
				nGroups++;
			}
			String[] cameraGroups = new String[nGroups];
			for (int i=0; i<nGroups; ++i) {
				int start = i * groupSize;
				cameraGroups[i] = context.getString(R.string.RS_CAM) + (start+1) + "~"
								+ context.getString(R.string.RS_CAM) + Math.min(start+groupSize, total);
			}
			return cameraGroups;
		} else {
			return cameraList;
		}
	}

	public static void show(final Context context,
			final int selectedCamera, final int totalCameras, String[] cameraList, final CameraListListener listener) {
		CharSequence[] labels = buildLabels(context, totalCameras, cameraList);
		// totalCameras serves as the group size for the labels and the initial check, and as the
		// size reported back with onSelect.
		DialogManager.getInstance().show(new CameraListFactory(context, labels, selectedCamera, totalCameras, listener, totalCameras));
	}
	
	
	public interface CameraListListener {
		public void onSelect(int cameraNo, int totalCameras);
		public void onCancel();
	}
	
}
