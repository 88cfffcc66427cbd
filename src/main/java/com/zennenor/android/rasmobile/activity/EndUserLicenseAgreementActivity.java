package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;

/**
 * Shows the bundled EULA.htm page below the title bar.
 */
public class EndUserLicenseAgreementActivity extends BaseActivity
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
        titleBarView.setText(getString(R.string.RS_EULA));
        return titleBarView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WebView wb = new WebView(this);
        wb.setId(790);
        wb.loadUrl("file:///android_asset/EULA.htm");
        setContentView(wb);
    }
}
