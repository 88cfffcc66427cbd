package com.zennenor.android.rasmobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

        LoginPrefs.getInstance().load(this);
        LoginPrefs.LoginCredentials credentials = LoginPrefs.getInstance().copyCredentials();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dpToPx(12);
        layout.setPadding(padding, padding, padding, padding);

        TextView userLabel = new TextView(this);
        userLabel.setTextColor(Color.DKGRAY);
        userLabel.setText(getString(R.string.RS_USER_ID));
        layout.addView(userLabel);
        userField = new EditText(this);
        userField.setId(R.id.nsok_login_id);
        userField.setSingleLine();
        userField.setText(credentials.userId);
        layout.addView(userField, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView passwordLabel = new TextView(this);
        passwordLabel.setTextColor(Color.DKGRAY);
        passwordLabel.setText(getString(R.string.RS_PASSWORD));
        layout.addView(passwordLabel);
        passwordField = new EditText(this);
        passwordField.setId(R.id.nsok_login_password);
        passwordField.setSingleLine();
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setText(credentials.password);
        layout.addView(passwordField, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button login = new Button(this);
        login.setId(R.id.nsok_login_button);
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
        if (!ConnectionManager.getInstance().login(userId, password)) {
            Toast.makeText(this, R.string.RS_CONNECTION_FAILED, Toast.LENGTH_SHORT).show();
            return;
        }

        LoginPrefs.LoginCredentials credentials = LoginPrefs.getInstance().copyCredentials();
        credentials.userId = userId;
        credentials.password = password;
        LoginPrefs.getInstance().setCredentials(credentials);
        LoginPrefs.getInstance().save(this);

        startActivity(new Intent(this, SiteListActivity.class));
        finish();
    }
}
