/*
 * Lists icon drawable resource IDs; the array holds only the login icon.
 */
package com.zennenor.android.rasmobile;

import com.costar.android.starnet.R;

public final class IconResources {
    public static final int[] ICONS = new int[] {
        R.drawable.ic_login,
    };
}
