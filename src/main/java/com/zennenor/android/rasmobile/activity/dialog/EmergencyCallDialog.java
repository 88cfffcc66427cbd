/*
 * Two-step emergency call dialog. The first panel picks fire station or police, and the matching
 * confirm panel either opens the phone dialer with that number or returns to the first panel. All
 * six buttons share onClick, which switches on the view id and swaps panel visibility. No button
 * dismisses the dialog; it closes by a touch outside it or by cancelling.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.costar.android.starnet.R;

public class EmergencyCallDialog extends Dialog implements View.OnClickListener{

    LinearLayout selectDialogLayout;
    LinearLayout fireStationConfirmLayout;
    LinearLayout policeConfirmLayout;
    Button selectFireStationButton, selectPoliceButton
            , callFireStationButton, cancelFireButton
            , callPoliceButton, cancelPoliceButton;


    public EmergencyCallDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_emergency_call);
        setCanceledOnTouchOutside(true);

        selectDialogLayout = findViewById(R.id.selectDialog);
        fireStationConfirmLayout = findViewById(R.id.confirmFireStation);
        policeConfirmLayout = findViewById(R.id.confirmPolice);

        // Only the selection panel starts visible; each confirm panel appears after its select
        // button is tapped.
        fireStationConfirmLayout.setVisibility(View.GONE);
        policeConfirmLayout.setVisibility(View.GONE);

        selectFireStationButton = findViewById(R.id.select_firestation);
        selectPoliceButton = findViewById(R.id.select_police);
        callFireStationButton = findViewById(R.id.call_to_firestation);
        cancelFireButton = findViewById(R.id.cancel_fire);
        callPoliceButton = findViewById(R.id.call_to__police);
        cancelPoliceButton = findViewById(R.id.cancel_police);

        selectFireStationButton.setOnClickListener(this);
        selectPoliceButton.setOnClickListener(this);
        callFireStationButton.setOnClickListener(this);
        cancelFireButton.setOnClickListener(this);
        callPoliceButton.setOnClickListener(this);
        cancelPoliceButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.select_firestation:
                selectDialogLayout.setVisibility(View.GONE);
                fireStationConfirmLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.select_police:
                selectDialogLayout.setVisibility(View.GONE);
                policeConfirmLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.call_to_firestation:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission; the user still places the call.
                    i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:119"));
                    getContext().startActivity(i);
                } catch (Exception e) {
                    // If no activity handles the intent or the start fails, the exception is
                    // dropped and the dialog stays as it is.
                    return;
                }
                break;
            case R.id.cancel_fire:
                fireStationConfirmLayout.setVisibility(View.GONE);
                // Going back to the selection panel lets the user pick the other service.
                selectDialogLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.call_to__police:
                try {
                    i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112"));
                    getContext().startActivity(i);
                } catch (Exception e) {
                    return;
                }
                break;
            case R.id.cancel_police:
                policeConfirmLayout.setVisibility(View.GONE);
                selectDialogLayout.setVisibility(View.VISIBLE);
                break;

        }
    }
}
