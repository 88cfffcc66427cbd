package com.zennenor.android.rasmobile.activity.password;

import android.os.Bundle;

import com.zennenor.android.rasmobile.data.AppSettings;

/**
 * Asks for the stored password. Back is disabled, and a cancel either returns to the caller or
 * sends the whole task to the background.
 */
public class PasswordLockUnlockActivity extends BaseLockActivity {
    /**
     * Both flags are static, so they are shared by all instances and read by other classes without
     * an instance.
     */
    private static boolean goBackOnCancel = false;
    private static boolean unlockActive = false;

    public static void resetGoBackOnCancel() {
        goBackOnCancel = false;
    }

    public static boolean isUnlockActive() {
        return unlockActive;
    }

    private PasswordFlow flow = null;

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    @Override
    protected void onCancelPressed() {
        setResult(flow.getState());
        if (goBackOnCancel) {
            finish();
        } else {
            // Backgrounding the task keeps the screens behind the prompt from being shown without
            // the password.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onConfirmPressed() {
        int code = flow.advance(getInputPassword());
        setResult(code);
        if (code == PasswordFlow.STATE_EXIT) {
            finish();
        } else {
            // A wrong password clears the field and shows the retry step, whose comment carries
            // the not-matched notice.
            clearInput();
            showStep(PasswordFlow.MODE_UNLOCK, flow.getState());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle b = getIntent().getExtras();
        if (b != null && !isUnlockActive()) {
            // Without extras, or while another prompt is open, the flag keeps its current static
            // value.
            goBackOnCancel = b.getBoolean("LOCK_OPTION_ENABLE_GO_BACK_TO_THE_LAST_ACTIVITY_IF_CANCELED");
        }

        // If another prompt is already open, this one finishes so only one prompt is shown.
        if (isUnlockActive()) {
            finish();
            return;
        }
        unlockActive = true;

        flow = new PasswordFlow(AppSettings.getInstance().getPassword());
        showStep(PasswordFlow.MODE_UNLOCK, flow.getState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both flags so the next prompt starts with the defaults. A duplicate that
        // finished at once (no flow) leaves them to the prompt still open.
        if (flow != null) {
            unlockActive = false;
            goBackOnCancel = false;
        }
    }
}
