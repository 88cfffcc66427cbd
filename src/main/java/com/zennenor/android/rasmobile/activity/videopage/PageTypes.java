/*
 * Maps page types to display names, checking them through VideoPage.LayoutType.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.content.Context;

import com.costar.android.starnet.R;

/**
 * The page types 0 to 3 are the 1x1, 2x2, 3x3 and 4x4 layouts.
 */
public class PageTypes {
    private static final String[] NAMES = { "1x1", "2x2", "3x3", "4x4" };

    public static class Helper {
        public static boolean isLayoutSupported(int type) {
            return VideoPage.LayoutType.isValid(type);
        }

        /**
         * "Layout 2x2" for type 1; an unknown type falls back to 1x1.
         */
        public static String getPageTypeName(Context context, int type) {
            // NAMES is indexed only with a supported type, so 7 becomes 0 and reads 1x1; NAMES
            // must cover every type that isValid accepts.
            final String name = NAMES[isLayoutSupported(type) ? type : 0];
            return context.getString(R.string.RS_LAYOUT) + " " + name;
        }
    }
}
