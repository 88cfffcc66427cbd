/*
 * Builds the dialog that DialogManager shows for the home-page prompt: a title, a message, an OK
 * button that opens the website and a Cancel button that only closes the dialog.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.text.ResourceText;

class HomePageDialogProvider implements DialogManager.DialogFactory {
    final HomePageClickListener clickListener;

    HomePageDialogProvider(HomePageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Dialog create() {
        // The builder uses the context stored on the click listener, which is the context TitleBar
        // passed when it built the logo.
        AlertDialog.Builder b = new AlertDialog.Builder(this.clickListener.context);
        b.setTitle(ResourceText.getText(R.string.RS_GO));
        // The message is passed as a resource id for the builder to resolve, while the title and
        // button labels are resolved first through ResourceText.
        b.setMessage(R.string.RS_MOVE_IDIS_HOME_PAGE);
        b.setPositiveButton(ResourceText.getText(R.string.RS_OK), new OpenWebsiteClickListener(this));
        b.setNegativeButton(ResourceText.getText(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return b.create();
    }
}
