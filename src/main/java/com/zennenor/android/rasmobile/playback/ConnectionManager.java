/*
 * Keeps the result of the last successful NSOK login as the one session for the whole process, in
 * a singleton created on first use. login replaces the result only on success, so a failed retry
 * leaves an earlier login in place. disconnect and the two methods that call it clear the result.
 * Connected and logged in are the same test: a non-null login result.
 */
package com.zennenor.android.rasmobile.playback;

import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.core.RCore;

/**
 * The NSOK account login: the user level and the recorders of the account come with it. The site
 * list is rebuilt from it, and logging out drops it.
 */
public class ConnectionManager {
  private RNSOKTotalInfo loginInfo = null;

  private ConnectionManager() {
  }

  public static ConnectionManager getInstance() {
    return InstanceHolder.instance;
  }

  private static final class InstanceHolder {
    private static final ConnectionManager instance = new ConnectionManager();
  }

  /**
   * Blocks while the account server answers. True when it accepted the user and password.
   */
  public synchronized boolean login(String userId, String password) {
    RNSOKTotalInfo info = RCore.getInstance().loginNSOK(userId, password);
    // A null result or any non-zero error code counts as a rejected login, and the stored login is
    // left as it was.
    if (info == null || info.getErrorCode() != 0) {
      return false;
    }
    loginInfo = info;
    return true;
  }

  public synchronized boolean isLoggedIn() {
    return loginInfo != null;
  }

  public synchronized boolean isConnected() {
    return isLoggedIn();
  }

  /**
   * An account of user level 0 may use every recorder, so it gets no device list.
   */
  public synchronized boolean isFullAccess() {
    return loginInfo != null && loginInfo.getUserLevel() == 0;
  }

  public synchronized RNSOKTotalInfo getLoginInfo() {
    return loginInfo;
  }

  public synchronized void disconnect() {
    loginInfo = null;
  }

  /**
   * Log out from settings.
   */
  public void disconnectAll() {
    disconnect();
  }

  /**
   * The site list is gone, so the login is dropped.
   */
  public void release() {
    disconnect();
  }
}
