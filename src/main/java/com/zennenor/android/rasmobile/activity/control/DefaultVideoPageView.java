/*
 * Video page that hands its type and context to VideoPageView, together with the fixed value
 * 11212410.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.content.Context;

import com.zennenor.android.rasmobile.activity.videopage.VideoPageView;

public class DefaultVideoPageView extends VideoPageView {
    public DefaultVideoPageView(int type, Context cx) {
        super(type, cx, 11212410);
    }
}
