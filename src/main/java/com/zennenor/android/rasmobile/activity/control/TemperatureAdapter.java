/*
 * RecyclerView adapter that shows one row per temperature sensor reading, with the name in one
 * text view and the formatted value in another. It reads the list given to its constructor
 * directly on each bind and count, so later changes to that list appear once the adapter is
 * notified.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.costar.android.starnet.R;
import com.zennenor.android.redx.RTemperatureSensorData;

import java.util.ArrayList;

public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.TemperatureViewHolder> {
    /**
     * Holds the caller's list itself. The list must be non-null, because getItemCount calls size()
     * on it.
     */
    private ArrayList<RTemperatureSensorData> items = null;

    TemperatureAdapter(ArrayList<RTemperatureSensorData> buff) {
        items = buff;
    }

    public class TemperatureViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        TextView dataView  = null;

        TemperatureViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.temperatureTitle);
            dataView = view.findViewById(R.id.temperatureData);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(TemperatureViewHolder holder, int position)
    {
        RTemperatureSensorData item = items.get(position);

        holder.titleView.setText(item.name().toString());
        // Two decimals in the default locale, rounding half up: 23.456 becomes "23.46 ℃", and a
        // comma locale gives "23,46 ℃".
        holder.dataView.setText(String.format("%.2f \u2103", item.value()));
    }

    @Override
    public TemperatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View layout = layoutInflater.inflate(R.layout.popup_temperature_data_item, parent, false);

        return new TemperatureViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
