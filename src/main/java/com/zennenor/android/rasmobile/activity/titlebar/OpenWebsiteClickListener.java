/*
 * Handles the OK button of the home-page dialog by starting a VIEW intent for a fixed web address,
 * then dismissing the dialog.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenWebsiteClickListener implements DialogInterface.OnClickListener {
    final HomePageDialogProvider provider;

    OpenWebsiteClickListener(HomePageDialogProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-homepage.example/"));
        // The context is reached back through the provider to the click listener that created it.
        this.provider.clickListener.context.startActivity(intent);
        dialog.dismiss();
    }
}
