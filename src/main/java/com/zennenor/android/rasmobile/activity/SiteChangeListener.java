/*
 * Keeps per-type connection state in two small arrays indexed by connection type, and one wait
 * dialog shared by all types. Subclasses start and end the real connections in onConnect and
 * onDisconnect. The connection code then calls endConnecting, showConnectionError or
 * showDisconnected for the same type. These clear the connecting flag and the dialog and turn the
 * outcome into the optional callbacks. Lifecycle calls are forwarded to onLeave and onReturn, and
 * onDestroy drops the dialog.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.redx.RDisconnectInfo;

/**
 * Base of the screens that hold a site connection: one connection per type, 1 = watch and
 * 2 = search. connect shows a wait dialog and hands the site to onConnect; endConnecting ends the
 * wait once the connection works and reports onConnectionEstablished; showConnectionError and a
 * disconnect that arrives while still connecting report onConnectionError.
 */
public abstract class SiteChangeListener extends MessageBusActivity
{
    /**
     * NAT types of this device and of the remote site, shown with a relay connection error.
     */
    public interface NatTypeProvider
    {
        int getLocalNatType();

        int getNatType();
    }

    /**
     * Both arrays are indexed by connection type, so only slots 1 and 2 are used; slot 0 stays
     * empty, and reloadSite starts from 1. A site stays here after disconnect, so reloadSite can
     * connect it again.
     */
    private final ListEntry[] sites      = new ListEntry[3];
    /**
     * A flag is true from connect until the connection of that type is established, fails or is
     * disconnected.
     */
    private final boolean[]   connecting = new boolean[3];
    /**
     * One dialog serves both types. A second connect while it shows reuses it, and the first type
     * to finish or fail hides it for both.
     */
    private ProgressDialog    progress   = null;
    private NatTypeProvider   natTypeProvider = null;

    /**
     * Starts the connection of the given type to site; false from it means it did not start.
     */
    public abstract boolean onConnect(ListEntry site, int connectionType);

    /**
     * Ends the connection of the given type; false when there was none.
     */
    public abstract boolean onDisconnect(int connectionType);

    public void onConnectionError(int connectionType, int reason)
    {
    }

    public void onConnectionEstablished(int connectionType)
    {
    }

    /**
     * Called when the screen goes to the back (onStop).
     */
    protected void onLeave()
    {
    }

    /**
     * Called when the screen comes back to the front (onRestart).
     */
    protected void onReturn()
    {
    }

    public void onNetworkReady(int loginType, int loginErrorType)
    {
    }

    public void onDelayedReconnect(int connectionType)
    {
    }

    public void setNatTypeProvider(NatTypeProvider provider)
    {
        natTypeProvider = provider;
    }

    public void connect(Context context, int connectionType, ListEntry site)
    {
        sites[connectionType] = site;
        connecting[connectionType] = true;
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS));
            progress.show();
        }
        // When onConnect returns false, the connect ends at once with the dialog gone, and no
        // other callback follows.
        if (!onConnect(site, connectionType)) {
            connecting[connectionType] = false;
            hideProgress();
        }
    }

    public void disconnect(int connectionType)
    {
        // The flag is cleared before onDisconnect, so a showDisconnected caused by this disconnect
        // is not reported as a connection error.
        connecting[connectionType] = false;
        hideProgress();
        onDisconnect(connectionType);
    }

    /**
     * Connects again every site this screen has connected; may be called from any thread, the
     * work runs on the UI thread.
     */
    public void reloadSite()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Each remembered site is disconnected and connected again in type order, so watch
                // reconnects before search.
                for (int type = 1; type < sites.length; type++) {
                    if (sites[type] != null) {
                        onDisconnect(type);
                        // This activity is passed as the context for the wait dialog.
                        connect(SiteChangeListener.this, type, sites[type]);
                    }
                }
            }
        });
    }

    /**
     * The connection of this type works; the first call after connect hides the wait dialog and
     * reports onConnectionEstablished, later ones do nothing.
     */
    public void endConnecting(int connectionType)
    {
        // The flag is also false after showConnectionError, showDisconnected or disconnect for
        // this type, so a late success after any of these is ignored.
        if (connecting[connectionType]) {
            connecting[connectionType] = false;
            hideProgress();
            onConnectionEstablished(connectionType);
        }
    }

    /**
     * Hides the wait dialog, shows the connection failure (the code, and the NAT types when a
     * provider is set, for a code other than 0) and reports onConnectionError; OK leaves the
     * screen.
     */
    public void showConnectionError(int connectionType, int code, RDisconnectInfo info)
    {
        connecting[connectionType] = false;
        hideProgress();
        String message = "";
        // Code 0 leaves the message empty. For example, code 5 with NAT types 2 (local) and 3
        // (remote) gives "(5) NAT 2/3".
        if (code != 0) {
            message = "(" + code + ")";
            if (natTypeProvider != null) {
                message += " NAT " + natTypeProvider.getLocalNatType() + "/" + natTypeProvider.getNatType();
            }
        }
        showAlert(this, getString(R.string.RS_CONNECTION_FAILED), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // OK acts like the Back key, so the screen is left once the failure has been seen.
                onBackPressed();
            }
        });
        // onConnectionError runs right after the alert is shown, not when the alert is dismissed.
        onConnectionError(connectionType, code);
    }

    /**
     * The connection of this type has closed. When it closes before it was established, that is
     * reported as onConnectionError.
     */
    public void showDisconnected(int connectionType, int reason, RDisconnectInfo info)
    {
        // The flag is read before it is cleared, so a close after the connection was established,
        // or a second close, stays silent.
        boolean wasConnecting = connecting[connectionType];
        connecting[connectionType] = false;
        hideProgress();
        if (wasConnecting) {
            onConnectionError(connectionType, reason);
        }
    }

    public void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The alert cannot be cancelled, so Back or a touch outside does not close it; only the
        // button and its listener can.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.RS_OK), listener);
        builder.create().show();
    }

    /**
     * Replaces the text of the wait dialog while it shows.
     */
    public void setStatusText(String text)
    {
        if (progress != null) {
            progress.setMessage(text);
        }
    }

    public void hideProgress()
    {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The reference is dropped, so the next connect builds a new dialog.
            progress = null;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        onLeave();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        onReturn();
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before the activity goes, so it is not left attached to a
        // destroyed window.
        hideProgress();
        super.onDestroy();
    }
}
