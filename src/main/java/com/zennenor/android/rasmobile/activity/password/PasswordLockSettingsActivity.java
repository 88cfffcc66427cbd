/*
 * Settings screen for the password lock, with a turn-on/turn-off row, a change-password row shown
 * only while the lock is on, and an explanatory text. When the lock is on, onCreate first starts
 * PasswordLockUnlockActivity and closes this screen unless that prompt returns STATE_EXIT. Turning
 * on and changing go through PasswordLockResetActivity, which edits AppSettings in memory;
 * onActivityResult saves and refreshes the rows only when the result is STATE_EXIT. Turning off
 * happens here directly. PasswordGuard blocks a second reset prompt while one is pending, and is
 * cleared on each result, on direct turn-off and on destroy.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.BaseActivity;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.widget.list.ActionRowView;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.text.DisplayUtil;

public class PasswordLockSettingsActivity extends BaseActivity implements View.OnClickListener {
    private ActionRowView turnOnOffButton = null;
    private ActionRowView changePasswordButton = null;

    private View createDivider() {
        final View v = new View(this);
        // The default brand gets a 2 px divider drawable; other brands get a 1 px light grey line
        // (202, 202, 202).
        if (BrandingUtils.OemCapabilities.isDefaultBrand()) {
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
            v.setBackgroundResource(R.drawable.mint_list_divider);
        } else {
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
            v.setBackgroundColor(Color.rgb(202, 202, 202));
        }

        return v;
    }

    @Override
    protected int getTitleDrawableRes() {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createTitleView() {
        final TitleBarView tbv = new TitleBarView(this);
        tbv.setId(11210100);
        tbv.setText(getString(R.string.RS_PASSWORD_LOCK));
        return tbv;
    }

    /**
     * Must run after both rows exist. GONE takes the change row out of the layout, but the divider
     * after it stays.
     */
    public void refreshLockState() {
        if (AppSettings.getInstance().isUsePasswordLock()) {
            turnOnOffButton.getText().setText(getString(R.string.RS_PASSWORD_LOCK_TURN_OFF));
            changePasswordButton.setVisibility(View.VISIBLE);
        } else {
            turnOnOffButton.getText().setText(getString(R.string.RS_PASSWORD_LOCK_TURN_ON));
            changePasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes reuse the row ids, and 11217113 is not started by this class. The guard is
        // cleared on any result, but settings are saved only at STATE_EXIT, so a cancelled or
        // RESULT_OK result leaves them as they were.
        if (requestCode == 11217111 || requestCode == 11217113 || requestCode == 11217112) {
            PasswordGuard.endAuth();

            if (resultCode == PasswordFlow.STATE_EXIT) {
                AppSettings.getInstance().save(this);
                refreshLockState();
            }
        } else if (requestCode == 11217114) {
            // Any result other than STATE_EXIT from the unlock prompt, including a cancel, closes
            // this screen.
            if (resultCode != PasswordFlow.STATE_EXIT) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 11217111) {
            // A pending reset prompt, for example after a quick double tap, blocks a second
            // launch.
            if (PasswordGuard.isAuthActive())
                return;
            PasswordGuard.beginAuth();

            // Turning off needs no entry here, because onCreate already asked for the password
            // while the lock was on. The guard is released at once since no activity is started.
            if (AppSettings.getInstance().isUsePasswordLock()) {
                AppSettings.getInstance().setUsePasswordLock(false);
                AppSettings.getInstance().setPassword("");
                AppSettings.getInstance().save(this);
                refreshLockState();

                PasswordGuard.endAuth();
            } else {
                // The guard stays set until onActivityResult or onDestroy clears it.
                Intent i = new Intent(PasswordLockSettingsActivity.this, PasswordLockResetActivity.class);
                i.putExtra("LOCK_MODE", PasswordFlow.MODE_TURN_ON);
                startActivityForResult(i, 11217111);
            }
        } else if (view.getId() == 11217112) {
            // Checked in code as well as by hiding the row, so a click while the lock is off does
            // nothing.
            if (!AppSettings.getInstance().isUsePasswordLock())
                return;
            if (PasswordGuard.isAuthActive())
                return;
            PasswordGuard.beginAuth();

            Intent i = new Intent(PasswordLockSettingsActivity.this, PasswordLockResetActivity.class);
            i.putExtra("LOCK_MODE", PasswordFlow.MODE_CHANGE);
            startActivityForResult(i, 11217112);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setBackgroundColor(ColorPalette.getColor(11212000));
        setContentView(layout);

        // Turn on/off button
        turnOnOffButton = new ActionRowView(this);
        turnOnOffButton.setId(11217111);
        turnOnOffButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        turnOnOffButton.getText().setText(getString(R.string.RS_PASSWORD_LOCK_TURN_ON));
        turnOnOffButton.setOnClickListener(this);
        layout.addView(turnOnOffButton);
        layout.addView(createDivider());

        // Change button
        changePasswordButton = new ActionRowView(this);
        changePasswordButton.setId(11217112);
        changePasswordButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        changePasswordButton.getText().setText(getString(R.string.RS_PASSWORD_LOCK_CHANGE));
        changePasswordButton.setOnClickListener(this);
        layout.addView(changePasswordButton);
        layout.addView(createDivider());

        // Comments
        TextView tv = new TextView(this);
        tv.setId(11217115);
        tv.setTypeface(FontManager.getTypeface(0));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(ColorPalette.getColor(11217115));
        tv.setText(R.string.RS_PASSWORD_LOCK_IMPORTANT);
        tv.setPadding(DisplayUtil.dpToPx(16.f), DisplayUtil.dpToPx(8.f), DisplayUtil.dpToPx(16.f), 0);
        layout.addView(tv);

        refreshLockState();

        // Ask for the current password before the settings can be used
        if (AppSettings.getInstance().isUsePasswordLock()) {
            // The go-back option makes a cancel in the unlock prompt finish it with its flow
            // state, instead of moving the task to the back. onActivityResult then sees a result
            // other than STATE_EXIT and closes this screen.
            final Intent i = new Intent(this, PasswordLockUnlockActivity.class);
            i.putExtra("LOCK_MODE", PasswordFlow.MODE_UNLOCK);
            i.putExtra("LOCK_OPTION_ENABLE_GO_BACK_TO_THE_LAST_ACTIVITY_IF_CANCELED", true);
            startActivityForResult(i, 11217114);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The guard is static and outlives this activity, so it is cleared here in case a reset
        // prompt was still pending.
        PasswordGuard.endAuth();
    }

    /**
     * Static flag, shared by every instance of this screen, that is set while a reset prompt
     * launched from it is pending; isAuthActive reads it without taking a lock.
     */
    private static class PasswordGuard {
        private static Boolean inAuth = false;

        public static synchronized void beginAuth() {
            synchronized (inAuth) {
                inAuth = true;
            }
        }

        public static synchronized void endAuth() {
            synchronized (inAuth) {
                inAuth = false;
            }
        }

        public static boolean isAuthActive() {
            return inAuth;
        }
    }
}
