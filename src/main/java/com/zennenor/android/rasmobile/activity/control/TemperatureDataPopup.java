/*
 * Builds a popup holding a vertical RecyclerView fed by TemperatureAdapter over the list passed
 * in. The constructor inflates the list layout, wires the layout manager and adapter, then adds
 * the content as the popup's only child.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.costar.android.starnet.R;
import com.zennenor.android.redx.RTemperatureSensorData;

import java.util.ArrayList;

/**
 * Shows a list of temperature sensor data.
 */
public class TemperatureDataPopup extends RelativeLayout {

    public TemperatureDataPopup(Context cx, ArrayList<RTemperatureSensorData> buff) {
        super(cx);
        init(cx, buff);
    }

    private void init(final Context cx, final ArrayList<RTemperatureSensorData> buff) {
        final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this view without attaching, so its root's layout params are resolved
        // as RelativeLayout params before addView adds it.
        final View contentView = li.inflate(R.layout.popup_temperature_data_list, this, false);

        final RecyclerView rv = contentView.findViewById(R.id.temperatureRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(cx));
        rv.setAdapter(new TemperatureAdapter(buff));

        contentView.refreshDrawableState();
        addView(contentView);
    }

}
