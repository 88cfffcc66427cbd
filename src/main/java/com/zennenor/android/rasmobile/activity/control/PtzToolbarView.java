/*
 * Live toolbar with five text buttons, labelled layout, camera, audio, PTZ and alarm output, built
 * once in the constructor and reached afterwards only through their fixed ids. Callers switch each
 * button on or off with the setters, read the audio button's enabled flag back and get the PTZ
 * button itself. The class holds no fields, so every state lives in the ButtonMenu buttons.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;

public class PtzToolbarView extends ButtonMenu {
    public PtzToolbarView(Context cx) {
        super(cx);

        final Resources res = getResources();
        addTextButton(11213110, R.drawable.mint_p_menu_layout, true, res.getString(R.string.RS_LAYOUT), R.color.mint_toolbar_btn_text_selectable);
        addTextButton(11213111, R.drawable.mint_p_menu_camera, false, res.getString(R.string.RS_CAMERA), R.color.mint_toolbar_btn_text);
        // The audio button is the only stateful one, built with addStatefulTextButton and the
        // extra arguments true and 1. The layout and PTZ buttons use the selectable text colour.
        addStatefulTextButton(11213112, R.drawable.mint_p_menu_sound, true, res.getString(R.string.RS_AUDIO), R.color.mint_toolbar_btn_text, true, 1);
        addTextButton(11213113, R.drawable.mint_p_menu_ptz, true, res.getString(R.string.PTZ), R.color.mint_toolbar_btn_text_selectable);
        addTextButton(11213114, R.drawable.mint_p_menu_alarm, false, res.getString(R.string.RS_ALARM_OUT), R.color.mint_toolbar_btn_text);

        // 52 and 10 dp are scaled by density and truncated to int; at density 3 they give 156 and
        // 30 px.
        final float density = res.getDisplayMetrics().density;
        setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int)(52.f * density), (int)(10.f * density));

        setBackgroundResource(R.drawable.live_p_menuback);
    }

    public void setLayoutEnabled(boolean enabled) {
        // A selected layout button is toggled once before its enabled flag changes, on every call
        // whether enabling or disabling, so it does not stay selected.
        if (getButton(11213110).isSelected()) toggleButton(11213110);
        setButtonEnabled(11213110, enabled);
    }

    public void setPtzEnabled(boolean enabled) {
        setButtonEnabled(11213113, enabled);
    }

    /**
     * Reads the enabled flag set by setAudioEnabled, not the stateful button's current state.
     */
    public boolean isAudioEnabled() {
        return getButton(11213112).isEnabled();
    }

    public ButtonView getPtzButton() { return getButton(11213113); }

    public void setAlarmEnabled(boolean enabled) {
        setButtonEnabled(11213114, enabled);
    }

    public void setAudioEnabled(boolean enabled) {
        setButtonEnabled(11213112, enabled);
    }

    public void setCameraEnabled(boolean enabled) {
        setButtonEnabled(11213111, enabled);
    }
}
