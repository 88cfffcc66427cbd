/*
 * Runs two NAT type lookups through RCore on a background thread and shows both numbers in one
 * text view once they return. The DVRNS address is read from AppSettings on the main thread before
 * the thread starts. The text is set through runOnUiThread because the view may only be changed on
 * that thread.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.core.RCore;

/**
 * Shows the NAT types the SDK finds: this network's, and the local one toward the DVRNS server of
 * the settings.
 */
public class NatDiscoveryActivity extends TitledActivity
{
    private TextView resultText = null;

    @Override
    protected String getTitleText()
    {
        return "NAT Discovery";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        resultText = new TextView(this);
        setContentView(resultText);

        // Discovery goes over the network, so it runs off the main thread.
        final String server = AppSettings.getInstance().getDvrnsAddress();
        new Thread() {
            @Override
            public void run() {
                // The two lookups run one after the other, and the view stays empty until both
                // have returned.
                final int natType = RCore.getInstance().getNatType();
                final int localNatType = RCore.getInstance().getLocalNatType(server);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText("NAT type: " + natType + "\nLocal NAT type (" + server + "): " + localNatType);
                    }
                });
            }
        }.start();
    }
}
