/*
 * Reuses the license-agreement screen, passing only its own title string and bundled page name.
 */
package com.zennenor.android.rasmobile.activity;

import com.costar.android.starnet.R;

/**
 * Shows the bundled OpenSourceLicenses.htm page below the title bar.
 */
public class OpenSourceLicensesActivity extends EndUserLicenseAgreementActivity
{
    public OpenSourceLicensesActivity()
    {
        super(R.string.RS_OPEN_SOURCE_LICENSES, "OpenSourceLicenses.htm");
    }
}
