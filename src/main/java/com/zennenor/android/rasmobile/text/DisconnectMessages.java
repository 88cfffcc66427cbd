/*
 * Builds the text shown when a recorder connection fails: a localized string followed by the
 * numeric reason.
 */
package com.zennenor.android.rasmobile.text;

import com.costar.android.starnet.R;
import com.zennenor.android.redx.RDisconnectInfo;

/**
 * Text shown when a recorder connection ends.
 */
public class DisconnectMessages {
    /**
     * The connection-failed text with the reason code, e.g. "Connection failed (3)".
     */
    public static String getMessage(int reason, RDisconnectInfo info) {
        // ResourceText.load must have run first; the reason is appended as a decimal number in
        // parentheses.
        return ResourceText.getText(R.string.RS_CONNECTION_FAILED) + " (" + reason + ")";
    }
}
