/*
 * Reads a layout key from the extras, looks the entry up in SessionRegistry, and shows its name in
 * a form that has only an OK button. Without extras, with a type other than 1, or when the lookup
 * returns null, the name line is empty. OK always closes the screen with RESULT_CANCELED, so the
 * caller never sees a change.
 */
package com.zennenor.android.rasmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.SessionRegistry;

/**
 *  레이아웃(사이트 그룹) 정보 화면
 *
 *  Shows the saved layout SITE_INFO_SITEKEY names (SITE_INFO_TYPE 1). SessionRegistry keeps
 *  layouts only as entries it can find by name, with no record of their cameras, so there is
 *  nothing here to edit or store; the screen closes with RESULT_CANCELED.
 */
public class SiteGroupInfoActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        ListEntry layoutEntry = null;
        // A missing SITE_INFO_TYPE reads as 0, which, like any value but 1, leaves layoutEntry
        // null.
        if (extras != null && extras.getInt("SITE_INFO_TYPE") == 1) {
            layoutEntry = SessionRegistry.getInstance().findLayout(extras.getString("SITE_INFO_SITEKEY"));
        }

        // The form is finished by hand here and not through finishForm, so it has no Cancel button
        // and no scroll view.
        LinearLayout layout = SiteInfoActivity.createForm(this, getString(R.string.RS_LAYOUT));
        layout.setBackgroundColor(Color.WHITE);

        TextView name = new TextView(this);
        name.setTextColor(Color.DKGRAY);
        // A null entry gives an empty line and not a placeholder, so the screen still opens.
        name.setText(layoutEntry != null ? layoutEntry.getName() : "");
        layout.addView(name);

        Button close = new Button(this);
        close.setText(getString(R.string.RS_OK));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
    }
}
