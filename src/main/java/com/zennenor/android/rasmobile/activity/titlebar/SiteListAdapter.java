/*
 * Backs the site list with sites read from SiteRepository in the current sort order. It builds one
 * row view per site name and caches it in itemViews instead of recycling convertView. getView
 * binds the cached row to its site and stores the SiteInfo as the row's tag. The action buttons
 * read that tag at click time, and the favourite check writes its change back to the repository
 * before telling the listener. reload and sort both query the repository again and then call
 * notifyDataSetChanged.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.EntrySorter;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The site list: one row per stored site, sorted by name or with favourites first. Each row has
 * a favourite check and Watch, Search, Edit and self-guard buttons; the buttons' ids are the
 * action codes they send to the SiteItemListener.
 */
public class SiteListAdapter extends BaseAdapter {

	/**
	 * action: 11211511 watch, 11211512 search, 11211514 edit, 11211419 self-guard, 11211416 the
	 * favourite flag changed. The bundle holds SITE_INFO_SITEKEY and HOST_INFO_TYPE.
	 */
	public static interface SiteItemListener {
		public void onItemAction(int action, Bundle bundle);
	};

	public SiteListAdapter(Context context, SiteItemListener listener, EntrySorter.SortKey sortKey, boolean sortByFavorite) {
		this.context = context;
		this.listener = listener;
		// Without favourite sorting the list starts in name order.
		this.sortKey = sortByFavorite ? sortKey : EntrySorter.SortKey.NAME;
		// Runs after sortKey is set, because loadSites sorts by it; the listener may be null, and
		// both click handlers check for that.
		loadSites();
	}

	/**
	 * Reads the sites again from the repository. With all, the rows are built anew as well, so
	 * renamed or removed sites leave no row behind.
	 */
	public void reload(boolean all) {
		if (all) {
			// A reload without all keeps the cached rows and only rebinds them, so rows of removed
			// sites stay in the map.
			itemViews.clear();
		}
		loadSites();
		notifyDataSetChanged();
	}

	/**
	 * Sorts by the given key. The list is sorted again when the key differs from the current one,
	 * or when changed says the sort choice was changed.
	 */
	public void sort(EntrySorter.SortKey sortKey, boolean changed) {
		// With the same key and changed false, nothing happens, not even a new read of the
		// repository.
		if (changed || this.sortKey != sortKey) {
			this.sortKey = sortKey;
			loadSites();
			notifyDataSetChanged();
		}
	}

	/**
	 * The rows built so far, keyed by site name.
	 */
	public Map<String, View> getItemViews() {
		return itemViews;
	}

	private void loadSites() {
		// The returned list replaces sites as a whole; getCount, getItem and getView all index
		// into it by position.
		sites = SiteRepository.getInstance().listSorted(sortKey, true);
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
		// The position serves as the id, so an id names a different site after a re-sort.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiteInfo site = sites.get(position);
		// Rows are kept per site name rather than recycled, so getItemViews can find a site's row.
		View row = itemViews.get(site.getName());
		if (row == null) {
			row = buildRow();
			// Keyed by name, so each site has its own row only while names are unique.
			itemViews.put(site.getName(), row);
		}
		// Binding runs on every call, for cached and new rows alike, so a row always shows the
		// site now at this position.
		bindRow(row, site);
		return row;
	}

	private View buildRow() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// 8 dp in pixels; at density 3 this is 24.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);

		TextView name = new TextView(context);
		// The framework ids let bindRow find the two text views with findViewById.
		name.setId(android.R.id.text1);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextColor(Color.BLACK);
		name.setTextSize(18);
		row.addView(name);

		TextView address = new TextView(context);
		address.setId(android.R.id.text2);
		address.setTextColor(Color.DKGRAY);
		row.addView(address);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(buttons);

		CheckBox favorite = new CheckBox(context);
		favorite.setId(R.id.site_list_item_favorite);
		favorite.setText(context.getString(R.string.RS_FAVORITE));
		buttons.addView(favorite);

		buttons.addView(createActionButton(11211511, BrandingUtils.FenStrings.getWatchLabel(), row));
		buttons.addView(createActionButton(11211512, BrandingUtils.FenStrings.getSearchLabel(), row));
		buttons.addView(createActionButton(11211514, context.getString(R.string.RS_EDIT), row));
		// Starts with the unknown-status label; bindRow replaces it with the site's current
		// status.
		buttons.addView(createActionButton(11211419, context.getString(R.string.RS_SELF_GUARD_UNKNOWN), row));
		return row;
	}

	private Button createActionButton(final int action, String text, final View row) {
		Button button = new Button(context);
		// The action code doubles as the view id, which bindRow uses to find the Search and
		// self-guard buttons.
		button.setId(action);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row carries the site it shows now, so a rebound row reports its current site.
				SiteInfo site = (SiteInfo) row.getTag();
				// A row that has not been bound yet has no tag, so its clicks are ignored.
				if (site != null && listener != null) {
					listener.onItemAction(action, createBundle(site));
				}
			}
		});
		return button;
	}

	private void bindRow(View row, final SiteInfo site) {
		row.setTag(site);
		((TextView) row.findViewById(android.R.id.text1)).setText(site.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(site.getAddress());

		CheckBox favorite = row.findViewById(R.id.site_list_item_favorite);
		// Cleared first, so that setChecked on a rebound row does not fire the previous site's
		// listener and store that site's favourite flag.
		favorite.setOnCheckedChangeListener(null);
		favorite.setChecked(site.isFavorite());
		favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				site.setFavorite(isChecked);
				// update is called before the listener hears 11211416, so the repository already
				// holds the new flag when the listener runs.
				SiteRepository.getInstance().update(site.getName(), site);
				if (listener != null) {
					listener.onItemAction(11211416, createBundle(site));
				}
			}
		});

		// Found by its action id, 11211512.
		row.findViewById(11211512).setVisibility(site.isSupportSearch() ? View.VISIBLE : View.GONE);

		// The self-guard button is shown only for sites the self-guard pass queries.
		Button selfGuard = row.findViewById(11211419);
		selfGuard.setVisibility(site.isSupportSelfguard() ? View.VISIBLE : View.GONE);
		int statusRes;
		// Status 1 shows on, 2 shows off, and anything else, 0 included, shows unknown.
		switch (site.getSelfguardStatus()) {
		case 1:
			statusRes = R.string.RS_SELF_GUARD_ON;
			break;
		case 2:
			statusRes = R.string.RS_SELF_GUARD_OFF_V2;
			break;
		default:
			statusRes = R.string.RS_SELF_GUARD_UNKNOWN;
			break;
		}
		selfGuard.setText(context.getString(statusRes));
	}

	private static Bundle createBundle(SiteInfo site) {
		Bundle bundle = new Bundle();
		bundle.putString("SITE_INFO_SITEKEY", site.getName());
		// getEntryType must return a value here, or name() throws.
		bundle.putString("HOST_INFO_TYPE", site.getEntryType().name());
		return bundle;
	}

	private Context context;
	private SiteItemListener listener = null;
	private EntrySorter.SortKey sortKey;
	private List<SiteInfo> sites = new ArrayList<SiteInfo>();
	/**
	 * Gains one entry for each distinct site name shown, and is emptied only by reload(true).
	 */
	private Map<String, View> itemViews = new HashMap<String, View>();
}
