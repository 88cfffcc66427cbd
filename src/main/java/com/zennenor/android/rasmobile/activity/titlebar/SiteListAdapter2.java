package com.zennenor.android.rasmobile.activity.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView2;
import com.zennenor.android.rasmobile.playback.RegistrationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists only sites that support TFA. Rows have a reset button and a right-hand status action.
 */
public class SiteListAdapter2 extends BaseAdapter {

	public static interface SiteActionListener {
		public void onRightAction(String siteName, SiteItemView2 siteItemView);

		public void onResetAction(String siteName, SiteItemView2 siteItemView);
	};

	public SiteListAdapter2(Context context, List<SiteInfo> sites, SiteActionListener callback) {
		this.context = context;
		this.callback = callback;

		updateSites(sites);
	}

	/**
	 * Replaces the list with the TFA-capable sites only. Observers are not notified here.
	 */
	public void updateSites(List<SiteInfo> sites) {
		List<SiteInfo> casamTfaSupportedSites = new ArrayList<SiteInfo>();

		for (SiteInfo site : sites) {
			if (!site.isSupportTfa())
				continue;

			casamTfaSupportedSites.add(site);
		}

		this.sites = casamTfaSupportedSites;
	}

	@Override
	public int getCount() {
		return sites.size();
	}

	@Override
	public Object getItem(int position) {
		return sites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiteItemView2 view;

		if (convertView == null) {
			view = new SiteItemView2(context);
			// Listeners are attached once, when a row is created. They read the site name from the
			// row at click time, so recycled rows report the site they now show.
			view.getButtonRight().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button must be a direct child of SiteItemView2 for this cast to hold.
					SiteItemView2 siteItemView = (SiteItemView2) v.getParent();
					if (null != siteItemView)
						callback.onRightAction(siteItemView.getText1().getText().toString(), siteItemView);
				}
			});

			view.getButtonLeft().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SiteItemView2 siteItemView = (SiteItemView2) v.getParent();
					if (null != siteItemView)
						callback.onResetAction(siteItemView.getText1().getText().toString(), siteItemView);

				}
			});
			view.getButtonLeft().setText(context.getString(R.string.RS_RESET));
		} else {
			view = (SiteItemView2) convertView;
		}

		SiteInfo site = sites.get(position);
		view.getText1().setText(site.getName());
		view.getText2().setText(site.getAddress());
		// Reset is offered only for sites whose TFA status maps to Verify.
		view.getButtonLeft().setVisibility(
				RegistrationMode.RegisterType.fromValue(site.getTfaStatus()) == RegistrationMode.RegisterType.Verify ? View.VISIBLE : View.GONE);
		view.setTextRight(RegistrationMode.RegisterType.fromValue(site.getTfaStatus()).getLabel(context));

		return view;
	}

	private Context context;
	private List<SiteInfo> sites = null;
	private SiteActionListener callback = null;
}
