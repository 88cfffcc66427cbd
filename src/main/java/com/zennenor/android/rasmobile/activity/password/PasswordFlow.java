/*
 * Tracks one pass through a password lock screen. Each entry goes to advance, which compares it
 * with the password given at construction or with the first entry, and moves between the STATE_*
 * values. A flow built with an empty password collects a new one (enter, then confirm), while one
 * built with an existing password verifies it until an entry matches. getStepMessage turns a mode
 * and one of those states into the texts to show, through a table indexed by the same constants.
 * The static encrypt and decrypt helpers stand apart and only forward to CipherHelper.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.content.Context;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.CipherHelper;

public class PasswordFlow {
    public static final int MODE_TURN_ON = 0;
    public static final int MODE_CHANGE = 1;
    public static final int MODE_UNLOCK = 3;
    public static final int STATE_NONE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_READYSUB = 2;
    public static final int STATE_EDITOR = 3;
    public static final int STATE_EDITORSUB = 4;
    public static final int STATE_EXIT = 5;
    private static final String ENCRYPT_DECRYPT_KEY = "<ENCRYPTION_KEY>";
    /**
     * Indexed [mode][step][field]. The fields are title, comment, comment again and button label,
     * and row 2 holds the turn-off texts. Step READYSUB reuses the first-entry texts, because
     * advance treats the entry after a mismatch as a new first entry; 0 marks an unused slot.
     */
    private static final int[][][] stepTexts = new int[][][]{
            {{R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_COMMENT, R.string.RS_NEXT}, {R.string.RS_PASSWORD_LOCK_TURN_ON_CONFIRM_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_TURN_ON_CONFIRM_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_TURN_ON_CONFIRM_PASSWORD_COMMENT, R.string.RS_DONE}, {R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_TURN_ON_ENTER_PASSWORD_COMMENT, R.string.RS_NEXT}, {0, 0, 0}, {0, 0, 0}},
            {{R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_COMMENT, R.string.RS_NEXT}, {R.string.RS_PASSWORD_LOCK_CHANGE_CONFIRM_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_CHANGE_CONFIRM_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_CHANGE_CONFIRM_PASSWORD_COMMENT, R.string.RS_DONE}, {R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_CHANGE_ENTER_PASSWORD_COMMENT, R.string.RS_NEXT}, {0, 0, 0}, {0, 0, 0}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_COMMENT, R.string.RS_DONE}, {R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_TURN_OFF_ENTER_PASSWORD_COMMENT, R.string.RS_DONE}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_COMMENT, R.string.RS_DONE}, {R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_TITLE, R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_COMMENT, R.string.RS_PASSWORD_LOCK_UNLOCK_ENTER_PASSWORD_COMMENT, R.string.RS_DONE}}
    };
    private int state = STATE_NONE;
    private String password = "";

    /**
     * A non-empty pwd starts in STATE_EDITOR to verify entries against it, while an empty one
     * starts in STATE_NONE. pwd must not be null.
     */
    public PasswordFlow(String pwd) {
        this.state = !pwd.isEmpty() ? STATE_EDITOR : STATE_NONE;
        this.password = pwd;
    }

    public static String encryptA(String str) {
        return CipherHelper.Primary.encrypt(ENCRYPT_DECRYPT_KEY, str);
    }

    public static String encryptB(String str) {
        return CipherHelper.Secondary.encrypt(ENCRYPT_DECRYPT_KEY, str);
    }

    public static String decryptA(String str) {
        return CipherHelper.Primary.decrypt(ENCRYPT_DECRYPT_KEY, str);
    }

    public static String decryptB(String str) {
        return CipherHelper.Secondary.decrypt(ENCRYPT_DECRYPT_KEY, str);
    }

    public static String getStepMessage(Context context, int mode, int step, int field) {
        // Indices go straight into the table, so values past its bounds throw
        // ArrayIndexOutOfBoundsException; a 0 entry yields an empty string.
        int resId = stepTexts[mode][step][field];
        String string = resId != 0 ? context.getString(resId) : "";
        // Only field 1 at STATE_EDITORSUB gets the not-matched prefix: mode 3, step 4, field 1
        // gives the not-matched text, a newline, then the unlock comment.
        if (field != 1 || step != STATE_EDITORSUB) {
            return string;
        }
        return context.getString(R.string.RS_PASSWORD_LOCK_NOT_MATCHED) + "\n" + string;
    }

    // Moves to the next step for the entered password and returns the new state
    public int advance(String str) {
        // After a mismatch (READYSUB) the screen asks for a new password, so the entry is taken
        // as one, as in NONE.
        if (this.state != STATE_NONE && this.state != STATE_READYSUB) {
            // A first entry is held here. A match confirms it; anything else gives READYSUB, e.g.
            // "1234" then "1243".
            if (this.state == STATE_READY) {
                // compareTo requires an exact, case-sensitive match.
                if (this.password.compareTo(str) != 0) {
                    this.state = STATE_READYSUB;
                } else {
                    this.state = STATE_EXIT;
                }
                return this.state;
            } else if (this.state == STATE_EDITOR || this.state == STATE_EDITORSUB) {
                // Every wrong entry keeps the flow at EDITORSUB until one matches.
                if (this.password.compareTo(str) != 0) {
                    this.state = STATE_EDITORSUB;
                } else {
                    this.state = STATE_EXIT;
                }
                return this.state;
            } else {
                // At EXIT, further calls leave the state as it is.
                return STATE_EXIT;
            }
        } else if (str.isEmpty()) {
            // An empty entry is never stored; the flow falls back to NONE, also from READYSUB.
            this.state = STATE_NONE;
            return this.state;
        } else {
            this.password = str;
            this.state = STATE_READY;
            return this.state;
        }
    }

    /**
     * In a new-password flow at EXIT this is the confirmed entry; in a verify flow it is the
     * constructor's pwd.
     */
    public String getPassword() {
        return this.password;
    }

    public int getState() {
        return this.state;
    }
}
