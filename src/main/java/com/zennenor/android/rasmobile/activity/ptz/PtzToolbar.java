/*
 * Builds a strip of image buttons. A menu button expands or collapses the arrow and preset
 * buttons, and, when OemBranding.isInitOem() is true, eight extra function buttons as well.
 * Selection and support live in an external PtzStateProvider. Each child overrides setVisibility
 * and forces GONE when the provider reports its function as unsupported, so callers may request
 * VISIBLE without checking support. Branding decides the layout: the default and alternate brands
 * stack the buttons vertically with the menu first, and the others lay them out in a row with the
 * menu last. The toolbar's own setVisibility restores button selection from the provider when
 * shown and writes it back when hidden.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils.OemBranding;
import com.zennenor.android.rasmobile.BrandingUtils.OemCapabilities;
import com.zennenor.android.rasmobile.activity.widget.AnimationUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;

public class PtzToolbar extends LinearLayout {

    private ImageButton menuButton = null;
    private ImageButton arrowButton = null;
    private ImageButton presetButton = null;
    private View.OnClickListener menuClickListener = null;
    private View.OnClickListener arrowClickListener = null;
    private ImageButton[] zoomButtons = null;
    private View.OnClickListener zoomClickListener = null; // OEM 전용 PTZ 버튼 클릭 리스너.
    /**
     * Must be non-null before any visibility change. Every button's setVisibility override queries
     * it, including the calls made during construction.
     */
    public PtzStateProvider stateProvider = null;

    /**
     * PtzToolbar stands for the menu's expanded state; the other values name the functions the
     * buttons control.
     */
    public enum PtzFunction {
        PtzToolbar,
        Arrow,
        Preset,
        ZoomIn,
        ZoomOut,
        IrisClose,
        IrisOpen,
        FocusNear,
        FocusFar,
        AutoFocus,
        AbsoluteMove
    }

    /**
     * The toolbar keeps no PTZ state of its own beyond the buttons' selected flags; it reads and
     * writes all of it through this provider.
     */
    public interface PtzStateProvider {
        void toggle(PtzFunction function);
        void setSelected(PtzFunction function, boolean val);
        boolean isSelected(PtzFunction function);
        boolean isSupported(PtzFunction function);
        boolean isExtended();
    }

    public PtzToolbar(Context context, PtzStateProvider ptzStateProvider) {
        super(context);
        // Assigned first because the setVisibility overrides below call the provider as soon as
        // any visibility is set.
        stateProvider = ptzStateProvider;

        // 상하좌우 화살표 버튼 (Pan, Tilt) 초기화.
        arrowButton = new ImageButton(context) {
            @Override
            public void setVisibility(int visibility) {
                // An unsupported function stays GONE whatever visibility is requested.
                int v = stateProvider.isSupported(PtzFunction.Arrow) ? visibility : View.GONE;
                super.setVisibility(v);
            }
        };
        arrowButton.setImageResource(R.drawable.mint_l_ptz_8arrow);
        arrowButton.setBackgroundColor(Color.TRANSPARENT);
        arrowButton.setClickable(true);
        arrowButton.setFocusable(true);
        arrowButton.setSelected(false); // 화살표버튼 클릭시 활성화 여부.

        arrowButton.setPadding(0, 0, 0, 0);
        arrowButton.setSoundEffectsEnabled(false);
        arrowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateProvider.toggle(PtzFunction.Arrow);
                // The selection is read back after the toggle, so the button shows the provider's
                // state rather than a locally flipped value.
                view.setSelected(stateProvider.isSelected(PtzFunction.Arrow));
            }
        };
        arrowButton.setOnClickListener(arrowClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        arrowButton.setLayoutParams(params);

        // Preset 버튼 초기화.
        presetButton = new ImageButton(context) {
            @Override
            public void setVisibility(int visibility) {
                int v = stateProvider.isSupported(PtzFunction.Preset) ? visibility : View.GONE;
                super.setVisibility(v);
            }
        };

        presetButton.setBackgroundColor(Color.TRANSPARENT);
        presetButton.setImageResource(R.drawable.mint_l_ptz_preset);
        presetButton.setClickable(true);
        presetButton.setFocusable(true);
        presetButton.setSelected(false);
        presetButton.setPadding(0, 0, 0, 0);
        presetButton.setSoundEffectsEnabled(false);
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles the provider; the preset button's own selected state is not changed
                // here.
                stateProvider.toggle(PtzFunction.Preset);
            }
        });
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        presetButton.setLayoutParams(params);

        // PTZ 메뉴 버튼 초기화.
        (menuButton = new ImageButton(context) {
            @Override
            public void setVisibility(int visibility) {
                // The menu button can appear only if at least one of these holds: arrow, preset or
                // zoom is supported, the provider reports extended mode, or, in OEM builds, any
                // iris, focus, autofocus or absolute-move function is supported. Otherwise it
                // stays GONE.
                int v = (
                        stateProvider.isSupported(PtzFunction.Arrow) ||
                        stateProvider.isSupported(PtzFunction.Preset) ||
                        stateProvider.isSupported(PtzFunction.ZoomIn) ||
                        stateProvider.isSupported(PtzFunction.ZoomOut) ||
                        stateProvider.isExtended() ||
                        (
                            OemBranding.isInitOem() &&
                            (
                                stateProvider.isSupported(PtzFunction.IrisClose) ||
                                stateProvider.isSupported(PtzFunction.IrisOpen) ||
                                stateProvider.isSupported(PtzFunction.FocusFar) ||
                                stateProvider.isSupported(PtzFunction.FocusNear) ||
                                stateProvider.isSupported(PtzFunction.AutoFocus) ||
                                stateProvider.isSupported(PtzFunction.AbsoluteMove)
                            )
                        )
                    )
                    ? visibility
                    : View.GONE;
                super.setVisibility(v);
            }
        }).setAdjustViewBounds(false);

        menuButton.setBackgroundColor(Color.TRANSPARENT);
        menuButton.setImageResource(R.drawable.mint_l_menu_ptz);
        menuButton.setClickable(true);
        menuButton.setFocusable(true);
        menuButton.setSelected(false);
        menuButton.setPadding(0, 0, 0, 0);
        menuButton.setSoundEffectsEnabled(false);
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is worked out as the inverse of the provider's value before the
                // toggle, so the button and the provider stay in agreement.
                boolean selected = !stateProvider.isSelected(PtzFunction.PtzToolbar);
                view.setSelected(selected);
                stateProvider.toggle(PtzFunction.PtzToolbar);

                if (selected) {
                    // These calls pass through the support checks, so an unsupported arrow or
                    // preset button stays GONE even when expanding.
                    presetButton.setVisibility(View.VISIBLE);
                    arrowButton.setVisibility(View.VISIBLE);
                }
                else {
                    presetButton.setVisibility(View.INVISIBLE);
                    arrowButton.setVisibility(View.INVISIBLE);
                }

                if (OemBranding.isInitOem()) {
                    // zoomButtons exists only when isInitOem() was true during construction, and
                    // it always holds exactly eight buttons.
                    for (int i = 0 ; i <= 7 ; i++)
                        zoomButtons[i].setVisibility(
                                selected ? View.VISIBLE : View.INVISIBLE
                        );
                }

                if (!OemBranding.isInitOem()) {
                    if (OemCapabilities.isDefaultBrand() || OemCapabilities.isAlternateBrand()) {
                        // The vertical animation matches the vertical orientation these brands get
                        // below. The last argument grows by one per button.
                        AnimationUtil.animateVertical(arrowButton, selected, 1);
                        AnimationUtil.animateVertical(presetButton, selected, 2);
                    }
                    else {
                        AnimationUtil.animateHorizontal(presetButton, selected, 1);
                        AnimationUtil.animateHorizontal(arrowButton, selected, 2);
                    }
                }
                else {
                    AnimationUtil.animateHorizontal(presetButton, selected, 1);
                    AnimationUtil.animateHorizontal(arrowButton, selected, 2);
                    // Starts at 2, the same value the arrow button gets, so the eight extra
                    // buttons receive 2 through 9 in turn.
                    int index = 2;
                    for (int i = 0 ; i <= 7 ; i++) {
                        AnimationUtil.animateHorizontal(zoomButtons[i], selected, index++);
                    }
                }

                // Collapsing clears only the arrow button's selected flag. The provider's Arrow
                // state is updated from that flag when the toolbar is next hidden.
                if (!selected)
                    arrowButton.setSelected(false);
            }
        };
        menuButton.setOnClickListener(menuClickListener);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        menuButton.setLayoutParams(params);

        if (OemBranding.isInitOem()) {
            /**
             * PTZ 메뉴버튼 누르면 화살표, 프리셋버튼 나오듯이 zoom_in, zoom_out, iris(open/close),
             * focus(far/near), autofocus, abs_move 등의 버튼이 나오게 된다.
             */
            zoomButtons = new ImageButton[8];
            // Relies on the ids 0–7 assigned in the loop below. Any other id returns without
            // toggling anything.
            zoomClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtzFunction ptzFunction = null;

                    switch (view.getId()) {
                        case 0:
                            ptzFunction = PtzFunction.ZoomIn;
                            break;
                        case 1:
                            ptzFunction = PtzFunction.ZoomOut;
                            break;
                        case 2:
                            ptzFunction = PtzFunction.IrisOpen;
                            break;
                        case 3:
                            ptzFunction = PtzFunction.IrisClose;
                            break;
                        case 4:
                            ptzFunction = PtzFunction.FocusNear;
                            break;
                        case 5:
                            ptzFunction = PtzFunction.FocusFar;
                            break;
                        case 6:
                            ptzFunction = PtzFunction.AutoFocus;
                            break;
                        case 7:
                            ptzFunction = PtzFunction.AbsoluteMove;
                            break;
                        default:
                            return;
                    }
                    stateProvider.toggle(ptzFunction);
                }
            };

            // Builds the eight extra buttons; each index fixes the button's function and icon.
            for (int index = 0 ; index <= 7 ; index++) {
                int resId = 0;
                PtzFunction ptzFunction = null;

                switch (index) {
                    case 0:
                        ptzFunction = PtzFunction.ZoomIn;
                        resId = R.drawable.mint_p_ptz_zoom_in;
                        break;
                    case 1:
                        ptzFunction = PtzFunction.ZoomOut;
                        resId = R.drawable.mint_p_ptz_zoom_out;
                        break;
                    case 2:
                        ptzFunction = PtzFunction.IrisOpen;
                        resId = R.drawable.mint_p_ptz_iris_open;
                        break;
                    case 3:
                        ptzFunction = PtzFunction.IrisClose;
                        resId = R.drawable.mint_p_ptz_iris_close;
                        break;
                    case 4:
                        ptzFunction = PtzFunction.FocusNear;
                        resId = R.drawable.mint_p_ptz_focus_in;
                        break;
                    case 5:
                        ptzFunction = PtzFunction.FocusFar;
                        resId = R.drawable.mint_p_ptz_focus_out;
                        break;
                    case 6:
                        ptzFunction = PtzFunction.AutoFocus;
                        resId = R.drawable.mint_p_ptz_autofocus;
                        break;
                    case 7: // AbsoluteMove: 기능과 아이콘 지정 없음.
                        break;
                }

                // Copied to a final local so the anonymous subclass can capture it for its support
                // check.
                final PtzFunction buttonFunction = ptzFunction;
                ImageButton zoomButton = new ImageButton(context) {
                    @Override
                    public void setVisibility(int visibility) {
                        int v = stateProvider.isSupported(buttonFunction) ? visibility : View.GONE;
                        super.setVisibility(v);
                    }
                };

                // The index doubles as the view id, which zoomClickListener uses to map a click
                // back to its function.
                zoomButton.setId(index);
                zoomButton.setImageResource(resId);
                zoomButton.setBackgroundColor(Color.TRANSPARENT);
                zoomButton.setClickable(true);
                zoomButton.setFocusable(true);
                zoomButton.setSelected(false);
                zoomButton.setPadding(0, 0, 0, 0);
                zoomButton.setSoundEffectsEnabled(false);
                zoomButton.setOnClickListener(zoomClickListener);
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                zoomButton.setLayoutParams(params);
                zoomButtons[index] = zoomButton;
            }
        }


        // Pins the toolbar to the top-right corner, so the parent is expected to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (!OemBranding.isInitOem()) {
            if (OemCapabilities.isDefaultBrand() || OemCapabilities.isAlternateBrand()) {
                // Only the default and alternate brands get a 28dp margin from the top and right
                // edges.
                int margin = DisplayUtil.dpToPx(28);
                layoutParams.setMargins(0, margin, margin, 0);
            }
        }
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.TRANSPARENT);

        if (!OemBranding.isInitOem()) {
            if (OemCapabilities.isDefaultBrand() || OemCapabilities.isAlternateBrand()) {
                int padding = DisplayUtil.dpToPx(4);

                // In the vertical column, top padding separates the stacked buttons; in a row,
                // right padding does.
                arrowButton.setPadding(0, padding, 0, 0);
                presetButton.setPadding(0, padding, 0, 0);

                setOrientation(LinearLayout.VERTICAL);

                // The menu button sits at the top of the column, with the arrow and preset buttons
                // below it.
                addView(menuButton);
                addView(arrowButton);
                addView(presetButton);
            }
            else {
                int padding = DisplayUtil.dpToPx(4);

                arrowButton.setPadding(0,0, padding, 0);
                presetButton.setPadding(0, 0, padding, 0);

                setOrientation(LinearLayout.HORIZONTAL);
                // In the row layout, the menu button is added last, so it sits at the right end.
                addView(arrowButton);
                addView(presetButton);
                addView(menuButton);
            }
        }
        else {
            int padding = DisplayUtil.dpToPx(4);

            arrowButton.setPadding(0, 0, padding, 0);
            presetButton.setPadding(0, 0, padding, 0);

            setOrientation(LinearLayout.HORIZONTAL);
            addView(arrowButton);
            addView(presetButton);

            // OEM order: arrow, preset, the eight extra buttons, then the menu button at the far
            // right.
            for (int i = 0 ; i <= 7 ; i++) {
                zoomButtons[i].setPadding(0, 0, padding, 0);
                addView(zoomButtons[i]);
            }
            addView(menuButton);
        }

        // A LinearLayout starts VISIBLE, so this call takes the hide path. That path writes the
        // unselected menu and arrow states into the provider, resetting both to false at
        // construction.
        setVisibility(View.GONE);
    }

    public void clickArrow() {
        // Runs the same code as a user tap, so the provider's Arrow state is toggled too.
        arrowClickListener.onClick(arrowButton);
    }

    public void clickMenu() {
        menuClickListener.onClick(menuButton);
    }

    public void setImageResource(int resId) {
        menuButton.setImageResource(resId);
    }

    @Override
    public void setVisibility(int visibility) {
        // Skipping a repeated value avoids clearing animations and rewriting provider state when
        // nothing changes.
        if (visibility == getVisibility())
            return;

        super.setVisibility(visibility);

        // Stops any expand or collapse animation still running, so it cannot override the
        // visibility set below.
        presetButton.clearAnimation();
        arrowButton.clearAnimation();

        if (OemBranding.isInitOem()) {
            for (int i = 0; i <= 7; i++) {
                zoomButtons[i].clearAnimation();
            }
        }
        switch (visibility) {
            case View.VISIBLE:
                // When the toolbar is shown, the button selection is restored from the provider.
                boolean menuSelected = stateProvider.isSelected(PtzFunction.PtzToolbar);
                boolean arrowSelected = stateProvider.isSelected(PtzFunction.Arrow);
                menuButton.setSelected(menuSelected);
                arrowButton.setSelected(arrowSelected);
                menuButton.setVisibility(View.VISIBLE);

                // Expanded shows the children, still subject to the support checks; collapsed uses
                // GONE, so no space is kept.
                if (menuSelected) {
                    presetButton.setVisibility(View.VISIBLE);
                    arrowButton.setVisibility(View.VISIBLE);

                    if (OemBranding.isInitOem()) {
                        for (int i = 0; i <= 7; i++) {
                            zoomButtons[i].setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    arrowButton.setVisibility(View.GONE);
                    presetButton.setVisibility(View.GONE);

                    if (OemBranding.isInitOem()) {
                        for (int i = 0; i <= 7; i++) {
                            zoomButtons[i].setVisibility(View.GONE);
                        }
                    }
                }
                break;

            // Both INVISIBLE and GONE hide every child and save the buttons' selected flags back
            // to the provider.
            default:
                menuButton.setVisibility(View.GONE);
                presetButton.setVisibility(View.GONE);
                arrowButton.setVisibility(View.GONE);

                if (OemBranding.isInitOem()) {
                    for (int i = 0; i <= 7; i++) {
                        zoomButtons[i].setVisibility(View.GONE);
                    }
                }
                // These variables are declared in the VISIBLE case; a Java switch block shares one
                // scope, so they are only reassigned here.
                menuSelected = menuButton.isSelected();
                arrowSelected = arrowButton.isSelected();
                stateProvider.setSelected(PtzFunction.PtzToolbar, menuSelected);
                stateProvider.setSelected(PtzFunction.Arrow, arrowSelected);
                break;
        }
    }
}
