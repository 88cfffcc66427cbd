/*
 * Reads the sites from SiteRepository once, in the constructor, and shows their names one per
 * line, or the no-site message when the joined text is empty.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;

/**
 * Lists the names of the stored sites, as they are when the dialog is built, with OK.
 */
public class SitePopupDialog extends AlertDialog {
	public SitePopupDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.APP_NAME));
		StringBuilder names = new StringBuilder();
		for (SiteInfo site : SiteRepository.getInstance().getSites()) {
			// A newline goes only between names, so there is no trailing line break.
			if (names.length() > 0) {
				names.append('\n');
			}
			names.append(site.getName());
		}
		// An empty join also shows the no-site message, for example when the only site has an
		// empty name.
		setMessage(names.length() > 0 ? names.toString() : context.getString(R.string.RS_NO_SITE_EXISTS));
		setButton(BUTTON_POSITIVE, context.getString(R.string.RS_OK), (DialogInterface.OnClickListener) null);
	}
}
