/*
 * Lays out a horizontal row of PTZ buttons on top of ButtonMenu. Setters enable and show or hide
 * each function; paired buttons such as zoom in and zoom out are switched together. Zoom, focus
 * and iris buttons support press-and-hold. A long click sends the button id with REPEAT true to
 * the toolbar listener, cast to SearchCallback, and the following UP or CANCEL touch sends REPEAT
 * false. The touchActive flag links these two steps. Button width comes from the screen width,
 * with a minimum of 64dp.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;
import com.zennenor.android.rasmobile.text.DisplayUtil;

public class PtzButtonLayout extends ButtonMenu implements View.OnTouchListener, View.OnLongClickListener {

    private static final String TAG = PtzButtonLayout.class.getSimpleName();
    /**
     * Shared by every button: set by onLongClick and cleared on release in onTouch. Only one
     * running repeat is tracked at a time.
     */
    boolean touchActive = false;

    public PtzButtonLayout(Context context) {
        super(context);

        // Buttons that are shown and hidden together (the zoom, focus and iris pairs) share the
        // same last argument.
        addButton(11213310, R.drawable.mint_p_ptz_8arrow, true, 0); // 8방향 화살표
        addButton(11213330, R.drawable.mint_p_ptz_preset, false, 1);
        addButton(11213331, R.drawable.mint_p_ptz_zoom_in, false, 2); // 돋보기 +
        addButton(11213332, R.drawable.mint_p_ptz_zoom_out, false, 2); // 돋보기 -
        addButton(11213333, R.drawable.mint_p_ptz_focus_in, false, 3); // Focus 버튼1
        addButton(11213334, R.drawable.mint_p_ptz_focus_out, false, 3); // Focus 버튼2
        addButton(11213335, R.drawable.mint_p_ptz_iris_close, false, 4); // Iris 버튼1
        addButton(11213336, R.drawable.mint_p_ptz_iris_open, false, 4); // Iris 버튼2
        addButton(11213337, R.drawable.mint_p_ptz_autofocus, false, 5); // Focus autofocus 버튼


        DisplayMetrics outMetrics   = getResources().getDisplayMetrics();
        // The width as the screen is turned now.
        int screenWidth             = DisplayUtil.getScreenWidth();
        // The count is the number of buttons added above. Margin and height are converted from dp
        // with the display density, so 10dp becomes 20px at density 2.
        int buttonWidth             = calcButtonWidth(screenWidth, getBtnList().size(), (int) (10 * outMetrics.density) );
        setButtonSize(buttonWidth, (int) (48 * outMetrics.density) , (int) (10 * outMetrics.density) );
        setBackgroundResource(R.drawable.live_p_submenubback);

        for (ButtonView button : getBtnList()) {

            // 방향, 프리셋, 오토포커스, 절대이동 버튼은 반복 동작 없음.
            switch (button.getId()) {
                // These buttons react only to clicks. Every other button also gets the
                // press-and-hold listeners below.
                case 11213310:
                case 11213330:
                case 11213337:
                case 11213339:
                    break;
                default:
                    // Keeping the button out of focusable-in-touch-mode means the first tap
                    // registers as a click instead of only taking focus.
                    button.setFocusableInTouchMode(false);
                    button.setFocusable(true);
                    button.setLongClickable(true);
                    button.setOnTouchListener(this);
                    button.setOnLongClickListener(this);
                    break;
            }
        }
    }

    public void setFocusEnabled(boolean enabled) {
        setButtonEnabled(11213333, enabled);
        setButtonEnabled(11213334, enabled);

        // GONE rather than INVISIBLE frees the space, so the remaining buttons close up in the
        // row.
        setButtonVisibility(11213333, enabled ? View.VISIBLE : View.GONE);
        setButtonVisibility(11213334, enabled ? View.VISIBLE : View.GONE);
    }

    public void setIrisEnabled(boolean enabled) {
        setButtonEnabled(11213336, enabled);
        setButtonEnabled(11213335, enabled);

        setButtonVisibility(11213336, enabled ? View.VISIBLE : View.GONE);
        setButtonVisibility(11213335, enabled ? View.VISIBLE : View.GONE);
    }

    public void setPresetEnabled(boolean enabled) {
        setButtonEnabled(11213330, enabled);
        setButtonVisibility(11213330, enabled ? View.VISIBLE : View.GONE);
    }

    public void setZoomEnabled(boolean enabled) {
        setButtonEnabled(11213331, enabled);
        setButtonEnabled(11213332, enabled);

        setButtonVisibility(11213331, enabled ? View.VISIBLE : View.GONE);
        setButtonVisibility(11213332, enabled ? View.VISIBLE : View.GONE);
    }

    public ButtonView getAbsoluteMoveButton() {
        return getButton(11213339);
    }

    public ButtonView getAutoFocusButton() {
        return getButton(11213337);
    }

    public ButtonView getDirectionButton() {
        return getButton(11213310);
    }

    public ButtonView getFocusInButton() {
        return getButton(11213333);
    }

    public ButtonView getFocusOutButton() {
        return getButton(11213334);
    }

    public ButtonView getIrisCloseButton() {
        return getButton(11213335);
    }

    public ButtonView getIrisOpenButton() {
        return getButton(11213336);
    }

    public ButtonView getPresetButton() {
        return getButton(11213330);
    }

    public ButtonView getZoomInButton() {
        return getButton(11213331);
    }

    public ButtonView getZoomOutButton() {
        return getButton(11213332);
    }

    @Override
    protected int calcButtonWidth(int width, int count, int margin) {
        // Each button is at least 64dp wide. Example: density 2 gives
        // min 128px; with 9 buttons and a 20px margin the threshold is 128*9+40 = 1192. A 1080px
        // screen gets 128 and the row scrolls, while a 1440px screen gets the superclass width.
        int min = (int) (64 * getResources().getDisplayMetrics().density);

        if (width > min * count + 2 * margin)
            return super.calcButtonWidth(width, count, margin);
        else
            return min;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean b = false;
        // An id with no mapping leaves cmd at 0. That fails the 10–19 check, so nothing is sent
        // and the long click is not consumed.
        int cmd = 0;

        switch (view.getId()) {
            case 11213332:
                // The cmd value only gates whether to repeat; the command actually sent is the
                // view id. The mapping is zoom out to 10, zoom in to 11, focus to 12 and 13, and
                // iris to 14 and 15.
                cmd = 10;
                break;

            case 11213331:
                cmd = 11;
                break;

            case 11213336:
                cmd = 15;
                break;

            case 11213335:
                cmd = 14;
                break;

            case 11213333:
                cmd = 12;
                break;

            case 11213334:
                cmd = 13;
                break;
        }

        // 줌, 포커스, 아이리스 명령(10~19)만 반복 전송.
        if (cmd >= 10 &&
            cmd <= 19) {
            if(getOnToolbarSelectedListener() != null) {
                // The toolbar listener must also implement SearchCallback, because the repeat
                // commands are delivered through onCommand.
                SearchCallback callback = (SearchCallback) getOnToolbarSelectedListener();
                if (callback != null) {
                    touchActive = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("REPEAT", true);
                    callback.onCommand(view.getId(), bundle);
                }
            }
            // Set inside the range check even when no listener is set, so a long press on any
            // mapped button is always consumed.
            b = true;
        }
        return b;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Until a long click has started a repeat, touches pass straight through to normal click
        // handling.
        if (!touchActive)
            return false;

        Log.v(TAG, "onTouch");
        int cmd = 0;
        switch (view.getId()) {
            case 11213332:
                cmd = 10;
                break;

            case 11213331:
                cmd = 11;
                break;

            case 11213336:
                cmd = 15;
                break;

            case 11213335:
                cmd = 14;
                break;

            case 11213333:
                cmd = 12;
                break;

            case 11213334:
                cmd = 13;
                break;
        }
        // Uses the same id-to-cmd mapping as onLongClick, so only the buttons that can start a
        // repeat can stop one.
        if (cmd >= 10 &&
            cmd <= 19 &&
            getOnToolbarSelectedListener() != null) {
            SearchCallback callback = (SearchCallback) getOnToolbarSelectedListener();
            if (callback != null &&
                (event.getAction() == MotionEvent.ACTION_UP ||
                 event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Cleared only on UP or CANCEL, so MOVE events during the hold keep the repeat
                // running.
                touchActive = false;
                Bundle bundle = new Bundle();
                bundle.putBoolean("REPEAT", false);
                callback.onCommand(view.getId(), bundle);
            }
        }
        // Always false, so the button keeps its own pressed-state and click handling.
        return false;
    }

    public void setAbsoluteMoveEnabled(boolean enabled) {
        setButtonEnabled(11213339, enabled);
        setButtonVisibility(11213339, enabled ? View.VISIBLE : View.GONE);
    }

    public void setAutoFocusEnabled(boolean enabled) {
        setButtonEnabled(11213337, enabled);
        setButtonVisibility(11213337, enabled ? View.VISIBLE : View.GONE);
    }

    public void setDirectionEnabled(boolean enabled) {
        setButtonEnabled(11213310, enabled);
        setButtonVisibility(11213310, enabled ? View.VISIBLE : View.GONE);
    }
}
