/*
 * Shows the home-page confirmation dialog through DialogManager on each click, and keeps the
 * context that the dialog and its website action later read.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.content.Context;
import android.view.View;

import com.zennenor.android.rasmobile.activity.dialog.DialogManager;

class HomePageClickListener implements View.OnClickListener {
    final Context context;

    HomePageClickListener(TitleBar titleBar, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DialogManager.getInstance().show(new HomePageDialogProvider(this));
    }
}
