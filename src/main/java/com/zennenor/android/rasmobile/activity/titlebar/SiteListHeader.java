/*
 * Keeps its own favoriteSort flag, which starts true, and shows it on the two buttons through
 * refresh. Each click updates the flag, calls refresh, then tells the HeaderListener whether the
 * sort changed. refresh also asks SiteRepository whether any sites exist and disables both buttons
 * when none are stored. It can be called from outside after the site list changes.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.data.SiteRepository;

/**
 * Header above the site list with the two sort buttons: Favorite toggles favourite sorting on and
 * off, Name sorts by name. The active choice is shown selected.
 */
@SuppressLint("ViewConstructor")
public class SiteListHeader extends LinearLayout {

	/**
	 * changed is true when the click changed the active sort.
	 */
	public static interface HeaderListener {
		public void onFavoriteSortClick(boolean changed);

		public void onNameSortClick(boolean changed);
	};

	public SiteListHeader(Context context, HeaderListener listener) {
		super(context);
		this.listener = listener;

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Both colours come from ColorPalette: 11212100 is the header background and 11212110 its
		// text.
		setBackgroundColor(ColorPalette.getColor(11212100));

		favoriteButton = createButton(context, R.id.site_list_header_favorite, context.getString(R.string.RS_FAVORITE));
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The favourite button is a toggle, so every click changes the sort.
				favoriteSort = !favoriteSort;
				refresh();
				if (SiteListHeader.this.listener != null) {
					SiteListHeader.this.listener.onFavoriteSortClick(true);
				}
			}
		});
		// A width of 0 with weight 1 splits the header evenly between the two buttons.
		addView(favoriteButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		nameButton = createButton(context, R.id.site_list_header_name, context.getString(R.string.RS_NAME));
		nameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Captured before the reset: coming from favourite sort this is true, and when
				// name sort is already active it is false.
				boolean changed = favoriteSort;
				favoriteSort = false;
				refresh();
				if (SiteListHeader.this.listener != null) {
					SiteListHeader.this.listener.onNameSortClick(changed);
				}
			}
		});
		addView(nameButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// Runs only after both buttons exist, because refresh touches them.
		refresh();
	}

	/**
	 * Shows the active sort, and enables sorting only while sites exist.
	 */
	public void refresh() {
		boolean hasSites = SiteRepository.getInstance().hasSites();
		// Disabled buttons still get their selection and dimming below, so the current sort stays
		// visible.
		favoriteButton.setEnabled(hasSites);
		nameButton.setEnabled(hasSites);
		favoriteButton.setSelected(favoriteSort);
		nameButton.setSelected(!favoriteSort);
		// The inactive choice is dimmed.
		favoriteButton.setAlpha(favoriteSort ? 1.0f : 0.5f);
		nameButton.setAlpha(favoriteSort ? 0.5f : 1.0f);
	}

	private static Button createButton(Context context, int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(ColorPalette.getColor(11212110));
		// Colour 0 is fully transparent, so the header background shows behind the text.
		button.setBackgroundColor(0);
		return button;
	}

	private HeaderListener listener = null;
	private Button favoriteButton;
	private Button nameButton;
	/**
	 * The site list starts with favourite sorting.
	 */
	private boolean favoriteSort = true;
}
