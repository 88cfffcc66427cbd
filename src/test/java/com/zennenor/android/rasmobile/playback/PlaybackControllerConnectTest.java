package com.zennenor.android.rasmobile.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDisconnectInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.redx.Recorder;
import stubs.redx.RecorderStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerConnectTest {
    /** Records what the controller reports; the SDK calls come on its own thread. */
    private static class Reports implements PlaybackController.PlaybackListener {
        volatile int cameraCount = -1;
        volatile int disconnectState = 0;
        volatile int disconnectDetail = -1;

        @Override public void onCameraCountReceived(int count) { cameraCount = count; }
        @Override public void onDateListUpdated() {}
        @Override public void onTimeListUpdated() {}
        @Override public void onEventListUpdated() {}
        @Override public void onSeekFrame(int index) {}
        @Override public void onNoFrameLoaded() {}
        @Override public void onDisconnected(int state, int detail, RDisconnectInfo info) {
            disconnectDetail = detail;
            disconnectState = state;
        }
        @Override public void onHdr1600Connected() {}
        @Override public void onFrameInfoReceived(FrameInfo frameInfo) {}
        @Override public void runQueued(Runnable task) { task.run(); }
        @Override public void onDateNotAvailable(RDate date) {}
        @Override public void onFrameStopped(int errorCode) {}
        @Override public void onNoDates() {}
        @Override public void onReceiveWaitingForTwoFactorAuthenticationVerification(int errorCode, int retry) {}
    }

    private final Reports reports = new Reports();

    private static SiteInfo site(Recorder r, String password) {
        return SiteInfo.createWithPorts(r.name, r.user, password, r.address, r.mac, false,
                r.watchPort, r.searchPort, r.audioPort, r.adminPort, false, "");
    }

    private int connect(SiteInfo site) {
        // the splash screen gives the cache its context at start
        QueryResultCache.setContext(RuntimeEnvironment.getApplication());
        PlaybackController controller = PlaybackController.getInstance();
        controller.setListener(reports);
        controller.startSearcher();
        return controller.connect(site, new Bundle());
    }

    @After
    public void stop() {
        PlaybackController.getInstance().setListener(null);
        PlaybackController.getInstance().stopSearcher();
    }

    @Test
    public void wrongPasswordReportsALoginDisconnect() {
        Recorder office = RecorderStandIn.recorder("Office");
        assertEquals(0, connect(site(office, "not-" + office.password)));

        assertTrue(RecorderStandIn.await(() -> reports.disconnectState != 0, 5000));
        // state 4 at detail 5 or more is what the search screen shows as reason 2000
        assertEquals(4, reports.disconnectState);
        assertTrue(reports.disconnectDetail >= 5);
        assertEquals(-1, reports.cameraCount);
        assertTrue(!PlaybackController.getInstance().isConnected());
    }
}
