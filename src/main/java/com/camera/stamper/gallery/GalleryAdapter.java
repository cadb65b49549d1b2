/*
 * Binds gallery items to grid cells, each with a square thumbnail, a duration label for videos and
 * a check mark in select mode. Photos load from their file through Picasso at the computed cell
 * size, while videos show the bitmap already stored on the item. The activity toggles the
 * selectMode flag held here. Taps on a thumbnail or a check mark go to the listener as onItemClick
 * or onItemSelect with the bound position, and a bind with a payload redraws only the check mark.
 */
package com.camera.stamper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.camera.util.DisplayUtils;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.util.ScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 相册网格适配器
 */
public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference, so changes to the list appear only after a notify call.
     */
    private List<GalleryItem> items;
    private LayoutInflater inflater;
    private OnItemActionListener listener;

    private int thumbSize;

    private boolean selectMode = false;

    public interface OnItemActionListener {
        void onItemClick(int pos);

        void onItemSelect(int pos);
    }

    /**
     * Worked example of the cell size: on a 1080 px screen at density 3, the 3 dp gaps are 9 px
     * each, so (1080 - 27) / 4 = 263.25, which the int cast cuts to 263 px.
     */
    public GalleryAdapter(Context context, List<GalleryItem> items, OnItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.listener = listener;

        // 每行4列，减去3个间隔
        thumbSize = (int) (1.0f * (DisplayUtils.getScreenWidth(context) - 3 * ScreenUtil.dpToPx(context, 3.0f)) / 4);
    }

    /**
     * Flips the mode and rebinds every cell so the check marks appear or disappear, then returns
     * the new mode.
     */
    public boolean toggleSelectMode() {
        selectMode = !selectMode;
        notifyDataSetChanged();
        return selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThumbViewHolder) {
            ((ThumbViewHolder) holder).bind(items.get(position), position);
        }
    }

    /**
     * A non-empty payload means only the selection changed, so the thumbnail is not reloaded. An
     * empty payload falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (holder instanceof ThumbViewHolder) {
            ((ThumbViewHolder) holder).bindSelection(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.gallery_adapter_layout, parent, false);

        return new ThumbViewHolder(v);
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView timeView;
        private ImageView checkView;

        public ThumbViewHolder(View v) {
            super(v);

            thumbView = (ImageView) v.findViewById(R.id.gallery_adapter_img);
            timeView = (TextView) v.findViewById(R.id.gallery_adapter_time);
            checkView = (ImageView) v.findViewById(R.id.gallery_adapter_select);
        }

        /**
         * Uses the same check-mark logic as the end of bind.
         */
        public void bindSelection(GalleryItem item) {
            if (selectMode) {
                checkView.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    checkView.setImageResource(R.mipmap.gallery_select);
                } else {
                    checkView.setImageResource(R.mipmap.gallery_unselect);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * position is captured in both click listeners, so the index sent back is the one from
         * this holder's latest bind.
         */
        public void bind(GalleryItem item, final int position) {
            if (!item.isPhoto()) {
                timeView.setVisibility(View.VISIBLE);
                // The int duration is formatted as milliseconds, so 75000 gives 01:15. There is no
                // hour field, so 3,675,000 also shows 01:15.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                // 时长按UTC格式化，避免时区偏移
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String duration = format.format(item.getDuration());
                timeView.setText(duration);
                thumbView.setImageBitmap(item.getThumbnail());
            } else {
                // Resized and centre-cropped to the square cell. onlyScaleDown keeps small images
                // from being enlarged, and RGB_565 uses 2 bytes per pixel instead of 4.
                Picasso.with(context)
                        .load(new File(item.getPath()))
                        .resize(thumbSize, thumbSize)
                        .centerCrop()
                        .onlyScaleDown()
                        .placeholder(R.mipmap.img_dafault)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .into(thumbView);
                timeView.setVisibility(View.GONE);
            }

            if (selectMode) {
                checkView.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    checkView.setImageResource(R.mipmap.gallery_select);
                } else {
                    checkView.setImageResource(R.mipmap.gallery_unselect);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind because holders are recycled for other
            // positions.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });

            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelect(position);
                }
            });
        }
    }
}
