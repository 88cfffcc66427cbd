/*
 * Shows a help page bundled with the app in a full-screen WebView, under a title bar that reads
 * "How to use". The title bar view and its drawable are handed to BaseActivity through the two
 * overrides, and onCreate builds the content view in code rather than from a layout resource.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.text.DeviceUtil;

public class HowToUseActivity extends BaseActivity
{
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
        titleBarView.setText("How to use");
        return titleBarView;
    }

    /**
     * The annotation only silences lint's API-level check for this method.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets, as DeviceUtil reports them, keep the default
        // orientation.
        if (!DeviceUtil.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LinearLayout content = new LinearLayout(this);
        content.setId(780);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.VERTICAL);

        WebView wb = new WebView(this);
        wb.setId(790);
        wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        wb.loadUrl("file:///android_asset/HowToUse.htm");
        content.addView(wb);

        setContentView(content);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
