/*
 * A tap trims the name and starts a background thread. That thread points RCore at the DVRNS
 * address and port from AppSettings, runs RQuerier.query and turns the answer into lines of text
 * with describe. The text is then shown on the UI thread. The button stays disabled while a query
 * runs, so this screen runs one query at a time.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.RQuerier;

/**
 * Looks a name up on the DVRNS server of the settings and shows what the server answers.
 */
public class FenQuerierActivity extends TitledActivity
{
    private EditText nameInput = null;
    private Button   queryButton = null;
    private TextView resultText = null;

    @Override
    protected String getTitleText()
    {
        return "FEN Querier";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        nameInput = new EditText(this);
        nameInput.setSingleLine();
        nameInput.setHint("Name");
        content.addView(nameInput);

        queryButton = new Button(this);
        queryButton.setText("Query");
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before the lookup; an empty name is
                // still sent.
                query(nameInput.getText().toString().trim());
            }
        });
        content.addView(queryButton);

        resultText = new TextView(this);
        content.addView(resultText);

        setContentView(content);
    }

    /**
     * The lookup goes over the network, so it runs off the main thread.
     */
    private void query(final String name)
    {
        // Disabled here and enabled again only in the UI runnable, after the answer is shown.
        queryButton.setEnabled(false);
        resultText.setText("");
        new Thread() {
            @Override
            public void run() {
                // The server is set on the shared RCore from AppSettings on every query, so a
                // settings change applies to the next lookup.
                RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(),
                                                   AppSettings.getInstance().getDvrnsPort());
                RString host = new RString();
                host.fromString(name);
                final String text = describe(RQuerier.query(host));
                // Views may only be touched on the UI thread, so the text is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText(text);
                        queryButton.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    private static String describe(RQueryResult result)
    {
        // A null result is shown as No answer instead of failing.
        if (result == null) {
            return "No answer";
        }
        StringBuilder text = new StringBuilder();
        text.append("Result: ").append(result.result()).append('\n');
        // For any result but SUCCESS only the result line is shown, and the other fields are not
        // read.
        if (result.result() != RQueryResult.Result.SUCCESS) {
            return text.toString();
        }
        text.append("Name: ").append(result.name()).append('\n');
        text.append("External address: ").append(result.addressExternal()).append('\n');
        text.append("Internal address: ").append(result.addressInternal()).append('\n');
        text.append("Watch port: ").append(result.portWatch()).append('\n');
        text.append("Search port: ").append(result.portSearch()).append('\n');
        text.append("Admin port: ").append(result.portAdmin()).append('\n');
        text.append("Connection type: ").append(result.connectionType()).append('\n');
        text.append("NAT type: ").append(result.natType()).append('\n');
        text.append("MAC:");
        byte[] mac = result.macAddress();
        if (mac != null) {
            // Each byte becomes a space and two uppercase hex digits. %02X prints a negative byte
            // as unsigned, so -1 gives FF and bytes 0x0A, 0x1B give " 0A 1B".
            for (byte b : mac) {
                text.append(String.format(" %02X", b));
            }
        }
        return text.toString();
    }
}
