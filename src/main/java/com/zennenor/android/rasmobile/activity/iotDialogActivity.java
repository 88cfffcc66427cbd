/*
 * Builds and shows a single-choice dialog from onCreate; the activity only hosts it. Picking a row
 * stores its status in the static selectedStatus and finishes with RESULT_OK. Cancel, Back or any
 * other dismissal without a pick finishes with RESULT_CANCELED. No result Intent data is set, so
 * the choice exists only in selectedStatus.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

/**
 *  셀프가드 설정 화면
 *
 *  Lets the user turn self-guard on or off for the site SITE_INFO_SITEKEY names. The choice is
 *  left in selectedStatus (1 on, 2 off) and RESULT_OK returned; the site list stores it on the site.
 */
public class iotDialogActivity extends BaseActivity
{
    /**
     * Status chosen here: 1 on, 2 off.
     */
    public static int selectedStatus = 0;
    /**
     * Last status a recorder reported to the watch screen: 0 unknown, 1 on, 2 off.
     */
    public static int selfGuardStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        SiteInfo site = (extras != null) ? SiteRepository.getInstance().findSite(extras.getString("SITE_INFO_SITEKEY")) : null;
        // When no site is found, the last reported status is preselected.
        int current = (site != null) ? site.getSelfguardStatus() : selfGuardStatus;

        final String items[] = new String[] {getString(R.string.RS_SELF_GUARD_ON), getString(R.string.RS_SELF_GUARD_OFF_V2)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(site != null ? site.getName() : "");
        // Status 1 or 2 becomes row 0 or 1. Status 0 gives −1, which leaves no row checked.
        builder.setSingleChoiceItems(items, current - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 0 gives 1 (on) and row 1 gives 2 (off).
                selectedStatus = which + 1;
                // finish runs before dismiss, so the dismiss listener below sees isFinishing true
                // and does not overwrite RESULT_OK.
                setResult(RESULT_OK);
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached after Cancel or Back: any close without a pick ends the activity as
                // cancelled.
                if (!isFinishing()) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        dialog.show();
    }
}
