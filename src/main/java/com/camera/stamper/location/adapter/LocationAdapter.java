/*
 * Lists candidate addresses in a RecyclerView and reports which row the user taps.
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands each
 * LocationInfo to the holder's bind method. bind picks the text, highlights the row, and wires the
 * click. The adapter keeps the list reference it was given rather than a copy, so edits to that
 * list reach the screen once the adapter is notified. The tap callback only receives a position;
 * updating any selection or StampSettings is left to the listener.
 */
package com.camera.stamper.location.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.location.model.LocationInfo;
import com.camera.watermark.stamper.litenew.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    /**
     * Receives the adapter position of a tapped row; the adapter itself changes no state on a tap.
     */
    public interface OnItemSelectListener {
        public void onSelect(int position);
    }

    /**
     * Finds the row's three views once when the row is inflated, so binding a recycled row does no
     * view lookups.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView addressText;
        private ImageView checkIcon;
        private LinearLayout layout;

        public LocationViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.location_adapter_ll);
            addressText = (TextView) itemView.findViewById(R.id.location_adapter_tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.location_adapter_check);
        }

        /**
         * A selected entry shows its title and any other entry shows its composed address line.
         * The check mark does not follow the selected flag: it goes on whichever row's shown text
         * equals StampSettings.gpsAddress.
         */
        public void bind(LocationInfo info, final int position) {
            String text;
            if (info.isSelected()) {
                text = info.getTitle();
            } else {
                text = info.getAddressLine();
            }

            addressText.setText(text);

            // TextUtils.equals counts two nulls as equal, so a selected entry with no title is
            // marked when gpsAddress is also null.
            if (TextUtils.equals(StampSettings.gpsAddress, text)) {
                // Colors come from the outer adapter's context, because the holder is an inner
                // class of it.
                addressText.setTextColor(context.getResources().getColor(R.color.location_select));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                addressText.setTextColor(context.getResources().getColor(R.color.location_unselect));
                checkIcon.setVisibility(View.GONE);
            }

            // Each bind replaces the row's previous click listener, so a recycled row reports the
            // position it was last bound to.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so one must be supplied before
                    // rows can be tapped.
                    listener.onSelect(position);
                }
            });
        }
    }

    private Context context;
    private LayoutInflater inflater;

    private List<LocationInfo> locations;
    private OnItemSelectListener listener;

    public LocationAdapter(Context ctx, List<LocationInfo> locations, OnItemSelectListener l) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.locations = locations;
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read on every layout pass.
        return this.locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders of any other type are left unbound.
        if (!(viewHolder instanceof LocationViewHolder))
            return;

        LocationViewHolder holder = (LocationViewHolder) viewHolder;
        holder.bind(locations.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false, the row takes the parent's layout params, but RecyclerView
        // attaches it itself.
        View rootView = inflater.inflate(R.layout.location_adapter_layout, viewGroup, false);
        return new LocationViewHolder(rootView);
    }

}
