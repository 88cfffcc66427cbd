package com.zennenor.android.rasmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  사이트 삭제 화면
 *
 *  One check per stored site; Delete removes the checked ones, saves the repository and returns
 *  RESULT_OK.
 */
public class DeleteSiteActivity extends BaseActivity
{
    private final List<CheckBox> siteChecks = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtil.dpToPx(12);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setText(getString(R.string.RS_DELETE_SITE));
        layout.addView(title);

        for (SiteInfo site : SiteRepository.getInstance().getSites()) {
            CheckBox check = new CheckBox(this);
            check.setText(site.getName());
            check.setTag(site.getName());
            siteChecks.add(check);
            layout.addView(check);
        }

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button delete = new Button(this);
        delete.setId(R.id.delete_site_delete);
        delete.setText(getString(R.string.RS_DELETE));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCheckedSites();
            }
        });
        buttons.addView(delete, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button cancel = new Button(this);
        cancel.setId(R.id.delete_site_cancel);
        cancel.setText(getString(R.string.RS_CANCEL));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private void deleteCheckedSites()
    {
        List<String> deleted = new ArrayList<String>();
        for (CheckBox check : siteChecks) {
            if (check.isChecked()) {
                deleted.add((String) check.getTag());
            }
        }

        ArrayList<SiteInfo> kept = new ArrayList<SiteInfo>();
        for (SiteInfo site : SiteRepository.getInstance().getSites()) {
            if (!deleted.contains(site.getName())) {
                kept.add(site);
            }
        }
        SiteRepository.getInstance().replaceAll(kept);
        SiteRepository.getInstance().save(this);

        setResult(RESULT_OK);
        finish();
    }
}
