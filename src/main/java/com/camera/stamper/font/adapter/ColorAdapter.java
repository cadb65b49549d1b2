/*
 * Fills a RecyclerView with square colour boxes, one per colour string, and reports a tapped box's
 * string to the listener. onCreateViewHolder sizes each box from FontColorView.getColorViewHeight
 * and splits spacing into margins. onBindViewHolder parses and paints the colour and wires the
 * click.
 */
package com.camera.stamper.font.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.camera.stamper.font.FontColorView;
import com.camera.view.ColorBoxView;

/**
 * One ColorBoxView per colour; a tap reports its colour. spacing is the room left for each row.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface ColorSelectListener {
        void onColorSelected(String color);
    }

    private final Context context;
    private final String[] colors;
    private final int spacing;
    private final ColorSelectListener listener;

    public ColorAdapter(Context context, String[] colors, int spacing, ColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.spacing = spacing;
        this.listener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same size is used for width and height, so each box is square.
        int size = FontColorView.getColorViewHeight(context);
        ColorBoxView box = new ColorBoxView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // Half of spacing goes above and half below: with spacing 20, each box gets 10 pixels over
        // and under, so neighbouring boxes end up 20 apart.
        params.topMargin = spacing / 2;
        params.bottomMargin = spacing / 2;
        box.setLayoutParams(params);
        return new ColorHolder(box);
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        ((ColorBoxView) holder.itemView).setColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so the
                // colour reported matches the holder's current item.
                listener.onColorSelected(colors[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View itemView) {
            super(itemView);
        }
    }
}
