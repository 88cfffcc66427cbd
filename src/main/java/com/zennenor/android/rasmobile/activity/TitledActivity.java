/*
 * Fills BaseActivity's two title hooks: a fixed drawable resource and a newly built TitleBarView
 * whose text comes from the subclass.
 */
package com.zennenor.android.rasmobile.activity;

import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;

/**
 * A screen under the plain title bar: the screen's title text on the add/edit title drawable.
 */
public abstract class TitledActivity extends BaseActivity
{
    /**
     * Read once, when the title view is built, so a later change in the returned text does not
     * reach the bar through this class.
     */
    protected abstract String getTitleText();

    @Override
    protected int getTitleDrawableRes()
    {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createTitleView()
    {
        TitleBarView titleBarView = new TitleBarView(this);
        titleBarView.setId(11210100);
        titleBarView.setText(getTitleText());
        return titleBarView;
    }
}
