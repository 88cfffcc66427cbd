/*
 * Sites are matched by name. On Delete, every stored site whose box is checked is dropped, and the
 * rest keep their order. The kept list then replaces the repository's and is saved.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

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
    /**
     * In the same order as the sites were when the screen was built.
     */
    private final List<CheckBox> siteChecks = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout layout = SiteInfoActivity.createForm(this, getString(R.string.RS_DELETE_SITE));

        for (SiteInfo site : SiteRepository.getInstance().getSites()) {
            CheckBox check = new CheckBox(this);
            check.setText(site.getName());
            // The tag carries the name back to deleteCheckedSites, independent of the shown text.
            check.setTag(site.getName());
            siteChecks.add(check);
            layout.addView(check);
        }

        setContentView(SiteInfoActivity.finishForm(this, layout, R.id.delete_site_delete, getString(R.string.RS_DELETE),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCheckedSites();
                    }
                }));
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
            // Because matching is by name, two sites with the same name are both removed when
            // either one's box is checked.
            if (!deleted.contains(site.getName())) {
                kept.add(site);
            }
        }
        // The kept list is written even when nothing was checked, so a tap always ends with
        // RESULT_OK.
        SiteRepository.getInstance().replaceAll(kept);
        SiteRepository.getInstance().save(this);

        setResult(RESULT_OK);
        finish();
    }
}
