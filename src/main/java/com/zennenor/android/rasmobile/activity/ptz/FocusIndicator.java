/*
 * Shows a PTZ command's picture over the video. showIndicator picks the drawable by command id and
 * either leaves it up or posts hideRunnable to clear it after STEP_MS; hideIndicator clears it at
 * once. Both methods remove the runnable before anything else, so at most one hide is ever
 * pending.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.content.Context;
import android.widget.ImageView;

import com.costar.android.starnet.R;

/**
 * Shows over the video which PTZ command is running: the button's picture while a command
 * repeats, or briefly after a single step.
 */
public class FocusIndicator extends ImageView {
    private static final long STEP_MS = 500;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideIndicator();
        }
    };

    public FocusIndicator(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * transient shows it for a moment only; otherwise it stays until hideIndicator.
     */
    public void showIndicator(int id, boolean transient_) {
        // Drops any earlier pending hide first; without this, a step shown at 0 ms followed by a
        // repeating command shown at 300 ms would still vanish at 500 ms.
        removeCallbacks(hideRunnable);
        setImageResource(imageOf(id));
        setVisibility(VISIBLE);
        if (transient_) {
            postDelayed(hideRunnable, STEP_MS);
        }
    }

    public void hideIndicator() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    private static int imageOf(int id) {
        switch (id) {
            case 11213331: return R.drawable.mint_p_ptz_zoom_in;
            case 11213332: return R.drawable.mint_p_ptz_zoom_out;
            case 11213333: return R.drawable.mint_p_ptz_focus_in;
            case 11213334: return R.drawable.mint_p_ptz_focus_out;
            case 11213335: return R.drawable.mint_p_ptz_iris_close;
            case 11213336: return R.drawable.mint_p_ptz_iris_open;
            case 11213337: return R.drawable.mint_p_ptz_autofocus;
            // Ids without a case fall back to the eight-arrow picture.
            default: return R.drawable.mint_p_ptz_8arrow;
        }
    }
}
