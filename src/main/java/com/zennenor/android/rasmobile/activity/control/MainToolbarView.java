/*
 * Toolbar of four layout icon buttons whose enabled states follow a layout mode. setLayoutMode
 * stores the mode and asks PageLayoutHelper which page types that mode allows. Button i (0 to 3)
 * is enabled only when that list contains i. setLayoutEnabled reruns the same check with either
 * the stored mode or 0, and getEnabledLayout reads the four states back in the same order.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.content.Context;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.videopage.PageLayoutHelper;

import java.util.List;

public class MainToolbarView extends ButtonMenu {

    /**
     * Last mode passed to setLayoutMode, kept so that setLayoutEnabled(true) can bring back its
     * button states after a disable.
     */
    private int layoutMode = 0;

    public MainToolbarView(Context parent) {
        super(parent);

        addIconButton(11213210, R.drawable.mint_p_layout_1x1, false);
        addIconButton(11213211, R.drawable.mint_p_layout_2x2, false);
        addIconButton(11213212, R.drawable.mint_p_layout_3x3, false);
        addIconButton(11213213, R.drawable.mint_p_layout_4x4, false);

        // 48 and 18 dp are scaled by density and truncated to int; at density 2.75 they become 132
        // and 49 px.
        final float density = getResources().getDisplayMetrics().density;
        setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int)(48.f * density), (int)(18.f * density));

        setBackgroundResource(R.drawable.live_p_submenubback);
    }

    private void updateLayoutStates(int action) {
        final List<Integer> l = PageLayoutHelper.buildPageTypeList(action);

        setButtonEnabled(11213210, l.contains(0));
        setButtonEnabled(11213211, l.contains(1));
        setButtonEnabled(11213212, l.contains(2));
        setButtonEnabled(11213213, l.contains(3));
    }

    public boolean[] getEnabledLayout() {
        return new boolean[] { getButton(11213210).isEnabled(),getButton(11213211).isEnabled(),getButton(11213212).isEnabled(),getButton(11213213).isEnabled() };
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        updateLayoutStates(mode);
    }

    public void setLayoutEnabled(boolean enabled) {
        updateLayoutStates(enabled ? layoutMode : 0);
    }
}
