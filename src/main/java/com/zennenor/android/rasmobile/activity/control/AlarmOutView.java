/*
 * Builds a vertical stack of CheckBoxView switches: one per given pin and, optionally, one for
 * beep. Each switch forwards its toggles straight to the single Listener, which keeps no state of
 * its own here.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;

/**
 * One switch per alarm output of the recorder, "Alarm out 1" for pin 0, and the recorder's beep
 * when it has one. Each switch reports its change at once.
 */
@SuppressLint("ViewConstructor")
public class AlarmOutView extends LinearLayout {

    public interface Listener {
        void onAlarmOutChanged(int pin, boolean isOn);
        void onBeepChanged(boolean isOn);
    }

    /**
     * pins may be null (no alarm outputs); states holds the state of each pin by its number.
     */
    public AlarmOutView(Context context, int[] pins, boolean[] states, boolean beep, final Listener listener) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 16dp to pixels, truncated: at density 2.0 this gives 32 px at the sides and 16
        // px at the top and bottom.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        if (pins != null) {
            for (final int pin : pins) {
                // A pin outside states, or a null states, starts unchecked. For example, pins {0,
                // 3} with states of length 2 show pin 0 from states[0] and pin 3 off. The loop
                // variable is final, so each listener reports its own pin.
                CheckBoxView check = new CheckBoxView(context, states != null && pin < states.length && states[pin], new CheckBoxView.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(boolean checked) {
                        listener.onAlarmOutChanged(pin, checked);
                    }
                });
                // The label is 1-based, so pin 3 reads as the alarm-out string followed by " 4".
                check.setText(getResources().getString(R.string.RS_ALARM_OUT) + " " + (pin + 1));
                addView(check);
            }
        }

        if (beep) {
            // The beep switch always starts off, because no beep state is passed in.
            CheckBoxView check = new CheckBoxView(context, false, new CheckBoxView.OnCheckChangeListener() {
                @Override
                public void onCheckChanged(boolean checked) {
                    listener.onBeepChanged(checked);
                }
            });
            check.setText(getResources().getString(R.string.RS_BEEP));
            addView(check);
        }
    }
}
