/*
 * Builds its whole layout in code in onCreate: a centred column with the title, the comment, the
 * password field and a row of two equally wide buttons. The button clicks and Back are routed to
 * the abstract hooks, and Back is swallowed whenever isBackEnabled returns false. showStep and the
 * input helpers write into views created in onCreate, so they must run after it.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;

/**
 * Screen of one password step: a title, a comment, the password field and Cancel / confirm
 * buttons. showStep fills the texts from PasswordFlow for a mode and state; the subclass decides
 * what Cancel, confirm and Back do.
 */
public abstract class BaseLockActivity extends Activity {
    /**
     * Assigned in onCreate; the helper methods below dereference these fields, so they fail if
     * called before then.
     */
    private TextView titleView = null;
    private TextView commentView = null;
    private EditText passwordField = null;
    private Button confirmButton = null;

    /**
     * Checked on every Back press, so a subclass can give a different answer for each step.
     */
    public abstract boolean isBackEnabled();

    protected abstract void onCancelPressed();

    protected abstract void onConfirmPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        titleView = new TextView(this);
        titleView.setId(R.id.lock_title);
        titleView.setTextSize(20.0f);
        layout.addView(titleView);

        commentView = new TextView(this);
        commentView.setId(R.id.lock_comment);
        layout.addView(commentView);

        passwordField = new EditText(this);
        passwordField.setId(R.id.lock_input);
        // The password variation masks characters as they are typed.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(this);
        cancelButton.setId(R.id.lock_cancel);
        cancelButton.setText(R.string.RS_CANCEL);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelPressed();
            }
        });
        // Width 0 with weight 1 gives each button half of the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        confirmButton = new Button(this);
        confirmButton.setId(R.id.lock_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmPressed();
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            // The default Back handling runs only in this case; otherwise pressing Back does
            // nothing.
            super.onBackPressed();
        }
    }

    protected String getInputPassword() {
        // Returns the raw text, untrimmed, which is empty when nothing was typed.
        return passwordField.getText().toString();
    }

    protected void clearInput() {
        passwordField.setText("");
    }

    /**
     * Fields 0 to 3 of the step are the title, the comment, the field's hint and the confirm
     * button's text.
     */
    protected void showStep(int mode, int state) {
        titleView.setText(PasswordFlow.getStepMessage(this, mode, state, 0));
        commentView.setText(PasswordFlow.getStepMessage(this, mode, state, 1));
        passwordField.setHint(PasswordFlow.getStepMessage(this, mode, state, 2));
        confirmButton.setText(PasswordFlow.getStepMessage(this, mode, state, 3));
        // Clears any typed password, so each new step starts with an empty field.
        passwordField.setText("");
    }
}
