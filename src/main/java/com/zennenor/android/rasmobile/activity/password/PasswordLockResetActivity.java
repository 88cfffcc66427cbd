/*
 * Runs a PasswordFlow to turn the lock on, change it or turn it off, according to the LOCK_MODE
 * extra. Each confirm advances the flow and shows its next step. At STATE_EXIT the lock flag and
 * password are written to AppSettings but not saved, and the activity finishes with STATE_EXIT,
 * the result the settings screen needs before it saves.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.os.Bundle;

import com.zennenor.android.rasmobile.data.AppSettings;

public class PasswordLockResetActivity extends BaseLockActivity {
    private int lockMode = 0;
    private PasswordFlow flow = null;

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onCancelPressed() {
        int state = flow.getState();

        setResult(state);

        // Cancel on the confirm step restarts at the first entry. Anywhere else, RESULT_OK (-1)
        // becomes the result, which is not STATE_EXIT, so the caller saves nothing.
        if (state == PasswordFlow.STATE_READY) {
            flow = new PasswordFlow("");
            showStep(lockMode, flow.getState());
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onConfirmPressed() {
        int state = flow.advance(getInputPassword());
        setResult(state);
        if (state == PasswordFlow.STATE_READYSUB) {
            showStep(lockMode, state);
            // Shows the READYSUB step before swapping in a fresh flow in NONE, which takes the
            // next entry as a new password.
            flow = new PasswordFlow("");
        } else if (state == PasswordFlow.STATE_EXIT) {
            if (lockMode == PasswordFlow.MODE_TURN_ON || lockMode == PasswordFlow.MODE_CHANGE) {
                AppSettings.getInstance().setUsePasswordLock(true);
                AppSettings.getInstance().setPassword(flow.getPassword());
            } else {
                AppSettings.getInstance().setUsePasswordLock(false);
                AppSettings.getInstance().setPassword("");
            }

            finish();
        } else {
            showStep(lockMode, state);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        lockMode = data.getInt("LOCK_MODE");

        // Only modes 0, 1 and 2 create a flow, and the next line needs one; mode 2 verifies the
        // stored password.
        if (lockMode == PasswordFlow.MODE_TURN_ON || lockMode == PasswordFlow.MODE_CHANGE) flow = new PasswordFlow("");
        else if (lockMode == 2) flow = new PasswordFlow(AppSettings.getInstance().getPassword());

        showStep(lockMode, flow.getState());
    }
}
