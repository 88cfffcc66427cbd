/*
 * Filters a given site list down to the TFA-capable sites and shows each one as a TfaSiteItemView
 * with name, address, a right-hand status label and a Reset button. Button clicks go to the
 * SiteActionListener with the name read from the row's first text view. The listener therefore
 * identifies sites by the name shown on the row.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.activity.widget.list.TfaSiteItemView;
import com.zennenor.android.rasmobile.playback.RegistrationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists only sites that support TFA. Rows have a reset button and a right-hand status action.
 */
public class TfaSiteListAdapter extends BaseAdapter {

	public static interface SiteActionListener {
		public void onRightAction(String siteName, TfaSiteItemView siteItemView);

		public void onResetAction(String siteName, TfaSiteItemView siteItemView);
	};

	public TfaSiteListAdapter(Context context, List<SiteInfo> sites, SiteActionListener callback) {
		this.context = context;
		this.callback = callback;

		updateSites(sites);
	}

	/**
	 * Replaces the list with the TFA-capable sites only. Observers are not notified here.
	 */
	public void updateSites(List<SiteInfo> sites) {
		// A new list is built on each call, so the caller's list is only read and never changed.
		List<SiteInfo> casamTfaSupportedSites = new ArrayList<SiteInfo>();

		// A null list throws here.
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
		// Every row gets id 0, so ids do not tell sites apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TfaSiteItemView view;

		if (convertView == null) {
			view = new TfaSiteItemView(context);
			// Listeners are attached once, when a row is created. They read the site name from the
			// row at click time, so recycled rows report the site they now show.
			view.getButtonRight().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button must be a direct child of TfaSiteItemView for this cast to hold.
					TfaSiteItemView siteItemView = (TfaSiteItemView) v.getParent();
					// getParent is null for a detached view, and the click is then dropped.
					if (null != siteItemView)
						callback.onRightAction(siteItemView.getText1().getText().toString(), siteItemView);
				}
			});

			view.getButtonLeft().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TfaSiteItemView siteItemView = (TfaSiteItemView) v.getParent();
					if (null != siteItemView)
						callback.onResetAction(siteItemView.getText1().getText().toString(), siteItemView);

				}
			});
			// The Reset label is set once, when the row is created; binding only changes its
			// visibility.
			view.getButtonLeft().setText(context.getString(R.string.RS_RESET));
		} else {
			view = (TfaSiteItemView) convertView;
		}

		SiteInfo site = sites.get(position);
		view.getText1().setText(site.getName());
		view.getText2().setText(site.getAddress());
		// Reset is offered only for sites whose TFA status maps to Verify.
		view.getButtonLeft().setVisibility(
				RegistrationMode.RegisterType.fromValue(site.getTfaStatus()) == RegistrationMode.RegisterType.Verify ? View.VISIBLE : View.GONE);
		// The status label is set on every bind, so a recycled row never keeps the previous site's
		// status.
		view.setTextRight(RegistrationMode.RegisterType.fromValue(site.getTfaStatus()).getLabel(context));

		return view;
	}

	private Context context;
	private List<SiteInfo> sites = null;
	private SiteActionListener callback = null;
}
