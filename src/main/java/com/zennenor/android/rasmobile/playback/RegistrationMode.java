/*
 * Wraps one RWatcher for a two-factor session. start connects, then startRegister or startVerify
 * sends one request, whose answer comes back through the RWatcherListener methods. Those callbacks
 * clear the waiting flag and pass the answer on to the Listener set by setListener. running turns
 * on in start and off when the connection fails to start, on cancel or on disconnect; waiting
 * holds what the request call returned. release detaches this object from the watcher and then
 * destroys the watcher.
 */
package com.zennenor.android.rasmobile.playback;

import android.content.Context;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

/**
 * Two-factor registration session with one recorder: start connects, then this client is
 * registered or verified, and the answers go to the Listener on the SDK's thread.
 */
public class RegistrationMode implements RWatcherListener {

  /**
   * A site's two-factor status: Register until this client is registered with it, then Verify.
   */
  public enum RegisterType {
    Register(0, R.string.RS_TFA_REGISTER),
    Verify(1, R.string.RS_TFA_VERIFY);

    private final int value;
    private final int label;

    RegisterType(int value, int label) {
      this.value = value;
      this.label = label;
    }

    public int getValue() {
      return value;
    }

    public String getLabel(Context context) {
      return context.getString(label);
    }

    /**
     * Unknown values read as Register.
     */
    public static RegisterType fromValue(int value) {
      // Only 1 maps to Verify; 0, 2 or -1 all give Register.
      return value == Verify.value ? Verify : Register;
    }
  }

  public interface Listener {
    void onConnected();

    void onDisconnected(int whyDisconnect, int reconnectDelay, RDisconnectInfo disconnectInfo);

    void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult);

    void onVerificationResult(int result, int verificationResult);
  }

  private final RWatcher watcher = new RWatcher();
  private volatile Listener listener = null;
  private SiteInfo siteInfo = null;
  private volatile boolean running = false;
  private volatile boolean waiting = false;

  public RegistrationMode() {
    watcher.setListener(this);
  }

  public static String getResultMessage(Context context, int result) {
    // Only result 1 counts as success; every other code gives the failure text.
    return context.getString(result == 1 ? R.string.RS_TFA_SUCCEEDED : R.string.RS_TFA_FAILED);
  }

  public static String getRegisterMessage(Context context, int registerResult) {
    // Any register result other than 1 gives an empty string, so callers add nothing.
    return registerResult == 1 ? context.getString(R.string.RS_TFA_REGISTERED) : "";
  }

  public static String getVerificationMessage(Context context, int verificationResult) {
    // Only 1 and 3 have texts; every other code gives an empty string.
    if (verificationResult == 1) {
      return context.getString(R.string.RS_TFA_NOT_REGISTERED);
    } else if (verificationResult == 3) {
      return context.getString(R.string.RS_TFA_NOT_SUPPORTED);
    }
    return "";
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public SiteInfo getSiteInfo() {
    return siteInfo;
  }

  /**
   * Connects to the site, through a copy that carries the cached DVRNS answer, so the site keeps
   * its own address. Below 0 when the connection cannot start; otherwise onConnected or
   * onDisconnected follows.
   */
  public int start(SiteInfo site) {
    // siteInfo is set before connecting, so getSiteInfo returns the site even when the connection
    // fails to start.
    siteInfo = site;
    SiteInfo target = SiteInfo.copyOf(site);
    QueryResultCache.getInstance().applyCachedQuery(target);
    // Set before connect, so an onDisconnected that arrives during connect is not overwritten
    // afterwards; it is cleared again only when connect reports failure.
    running = true;
    int rc = watcher.connect(target.getAddressType(), target.getAddress(), target.getPort(), target.getUserId(),
        target.getPassword(), target.getConnectToken(), target.isUnity());
    if (rc < 0) {
      running = false;
    }
    return rc;
  }

  public void startRegister(String deviceId, String deviceName) {
    // waiting takes the value the request call returns, so a request that could not be sent leaves
    // waiting false.
    waiting = watcher.requestTwoFactorAuthenticationRegister(deviceId, deviceName);
  }

  public void startVerify(String deviceId, String deviceName) {
    waiting = watcher.requestTwoFactorAuthenticationVerification(deviceId, deviceName);
  }

  /**
   * True from start until the session ends.
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * True while a register or verify request waits for its answer.
   */
  public boolean isWaiting() {
    return waiting;
  }

  /**
   * Ends the session.
   */
  public void cancel() {
    // The flags are cleared before disconnect, so callbacks raised by the disconnect find the
    // session already ended.
    waiting = false;
    running = false;
    watcher.disconnect();
  }

  public void release() {
    watcher.setListener(null);
    watcher.destroy();
  }

  // RWatcherListener -------------------------------------------------------------------------

  @Override
  public void onConnected() {
    // The volatile field is read once, so the null check and the call use the same listener even
    // if setListener runs at the same time.
    Listener l = listener;
    if (l != null) {
      l.onConnected();
    }
  }

  @Override
  public void onDisconnected(int errorCode, int detail, RDisconnectInfo info) {
    // A disconnect also ends any pending request, so isWaiting turns false without an answer.
    waiting = false;
    running = false;
    Listener l = listener;
    if (l != null) {
      l.onDisconnected(errorCode, detail, info);
    }
  }

  @Override
  public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult) {
    waiting = false;
    Listener l = listener;
    if (l != null) {
      l.onReceiveTwoFactorAuthenticationRegisterResult(result, registerResult);
    }
  }

  @Override
  public void onReceiveTwoFactorAuthenticationVerificationResult(int result, int verificationResult) {
    waiting = false;
    Listener l = listener;
    if (l != null) {
      l.onVerificationResult(result, verificationResult);
    }
  }
}
