/*
 * Push-to-talk button whose background, icon and text colour depend on the PttMode (Camera or NVR)
 * and on the screen orientation. Both are kept in fields. updateStyle stores the mode and applies
 * the matching resources. setType reuses the last known orientation, and onConfigurationChanged
 * refreshes the orientation and reapplies the current mode. The enum maps each mode to its four
 * resources.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.content.Context;
import android.content.res.Configuration;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.IconTextButton;

public class PushToTalkButton extends IconTextButton {
    private PttMode mode = PttMode.Camera;
    /**
     * Assumed true until the first onConfigurationChanged call, because the constructor does not
     * read the current orientation.
     */
    private boolean portrait = true;

    public PushToTalkButton(Context context) {
        super(context);

        getTextView().setText(R.string.RS_PUSH_TO_TALK);

        // setTextSize(float) takes scaled pixels (sp).
        getTextView().setTextSize(17.5f);

        // Applies the Camera style in portrait, so the button is styled before any configuration
        // change arrives.
        setType(mode);
    }

    public void updateStyle(PttMode type, boolean isPortrait) {
        this.mode = type;
        final int background;
        if (isPortrait) {
            background = this.mode.portraitBackground();
        } else {
            background = this.mode.landscapeBackground();
        }
        this.setBackgroundResource(background);
        this.getImageView().setImageResource(this.mode.icon());

        this.getTextView().setTextColor(getResources().getColorStateList(this.mode.textColor()));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape, including undefined or square, counts as portrait.
        portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        this.updateStyle(mode, portrait);
    }

    public void setType(PttMode type) {
        this.updateStyle(type, portrait);
    }

    /**
     * Each lookup covers both constants, so its trailing return 0 is reached only if a constant is
     * added without a case.
     */
    public enum PttMode {
        Camera,
        NVR;

        private int landscapeBackground() {
            switch(this) {
                case Camera:
                    return R.drawable.live_l_push2talk_back;
                case NVR:
                    return R.drawable.live_l_push2talk_back_nvr;
            }

            return 0;
        }

        private int portraitBackground() {
            switch(this) {
                case Camera:
                    return R.drawable.live_p_push2talk_back;
                case NVR:
                    return R.drawable.live_p_push2talk_back_nvr;
            }

            return 0;
        }

        private int icon() {
            switch(this) {
                case Camera:
                    return R.drawable.live_push2talk_icon;
                case NVR:
                    return R.drawable.live_push2talk_icon_nvr;
            }

            return 0;
        }

        private int textColor() {
            switch (this) {
                case Camera:
                    return R.color.live_push2talk;
                case NVR:
                    return R.color.live_push2talk_nvr;
            }

            return 0;
        }
    }
}
