/*
 * Shows a bundled HTML asset in a WebView under the title bar. The no-argument constructor fixes
 * the title and page, and subclasses pass their own through the protected one.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.costar.android.starnet.R;

/**
 * Shows the bundled EULA.htm page below the title bar; a subclass gives another title and page.
 */
public class EndUserLicenseAgreementActivity extends TitledActivity
{
    private final int    titleRes;
    private final String page;

    public EndUserLicenseAgreementActivity()
    {
        this(R.string.RS_EULA, "EULA.htm");
    }

    protected EndUserLicenseAgreementActivity(int titleRes, String page)
    {
        this.titleRes = titleRes;
        this.page = page;
    }

    @Override
    protected String getTitleText()
    {
        return getString(titleRes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WebView wb = new WebView(this);
        wb.setId(790);
        wb.loadUrl("file:///android_asset/" + page);
        setContentView(wb);
    }
}
