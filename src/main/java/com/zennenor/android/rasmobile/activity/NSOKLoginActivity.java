/*
 * Builds the account login form in code, prefilled from the stored user and password. Connect
 * passes the typed values to ConnectionManager. A failed login shows a toast and leaves the stored
 * credentials as they were. A successful login writes both values back to LoginPrefs, saves them,
 * and replaces this screen with the site list.
 */
package com.zennenor.android.rasmobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.LoginPrefs;
import com.zennenor.android.rasmobile.playback.ConnectionManager;
import com.zennenor.android.rasmobile.text.DisplayUtil;

/**
 *  NSOK 웹 로그인 화면
 *
 *  The NSOK build's site list needs an account login. The user and password are kept in
 *  LoginPrefs; a successful login opens the site list.
 */
public class NSOKLoginActivity extends BaseActivity
{
    private EditText userField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The stored values are loaded before they are copied, so the fields start from the saved
        // account and not from whatever LoginPrefs held in memory.
        LoginPrefs.getInstance().load(this);
        LoginPrefs.LoginCredentials credentials = LoginPrefs.getInstance().copyCredentials();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dpToPx(12);
        layout.setPadding(padding, padding, padding, padding);

        userField = SiteInfoActivity.addField(layout, getString(R.string.RS_USER_ID), View.NO_ID,
                credentials.userId, InputType.TYPE_CLASS_TEXT);
        passwordField = SiteInfoActivity.addField(layout, getString(R.string.RS_PASSWORD), View.NO_ID,
                credentials.password, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button login = new Button(this);
        login.setText(getString(R.string.RS_CONNECT));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(login);

        setContentView(layout);
    }

    private void login()
    {
        String userId = userField.getText().toString();
        String password = passwordField.getText().toString();
        // On false the form stays open with the typed text, so the user can correct it and try
        // again; nothing is written to LoginPrefs.
        if (!ConnectionManager.getInstance().login(userId, password)) {
            Toast.makeText(this, R.string.RS_CONNECTION_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only userId and password of the copied credentials are replaced before the copy is set
        // and saved, so the rest of the copy is stored as it was read.
        LoginPrefs.LoginCredentials credentials = LoginPrefs.getInstance().copyCredentials();
        credentials.userId = userId;
        credentials.password = password;
        LoginPrefs.getInstance().setCredentials(credentials);
        LoginPrefs.getInstance().save(this);

        // finish removes the login screen, so Back from the site list does not return to it.
        startActivity(new Intent(this, SiteListActivity.class));
        finish();
    }
}
