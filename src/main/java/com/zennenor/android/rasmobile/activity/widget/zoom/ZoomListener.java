package com.zennenor.android.rasmobile.activity.widget.zoom;

/**
 * Events of the zoom (ROI / PTZ) bar of a video pane.
 */
public interface ZoomListener {
	/** -1 leaves zoom mode; 0, 1 and 2 select a mode. */
	void onZoomModeChanged(int mode);

	/** The bar opened: the zoom region starts over. */
	void onZoomReset();

	/** The bar closed. */
	void onZoomCleared();

	/** The speed/quality slider moved. */
	void onQualityChanged(int value);
}
