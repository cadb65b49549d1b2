/*
 * Supplies one full-screen page per gallery item for the preview ViewPager. Photos are loaded from
 * their file with Picasso, while videos show their stored thumbnail and a start button that plays
 * the file. Each page is inflated, added to the container and returned as its own key.
 */
package com.camera.stamper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.camera.util.DisplayUtils;
import com.camera.watermark.stamper.litenew.R;

import java.io.File;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    private List<GalleryItem> items;
    private Context context;
    private LayoutInflater inflater;

    public GalleryPagerAdapter(Context context, List<GalleryItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // 每次刷新都重建页面
    @Override
    public int getItemPosition(Object object) {
        // The default, POSITION_UNCHANGED, would keep the pages of removed items after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.gallery_pager_layout, container, false);
        final ImageView imageView = (ImageView) v.findViewById(R.id.pager_adapter_img);
        ImageView start = (ImageView) v.findViewById(R.id.pager_adapter_start);

        final GalleryItem item = items.get(position);

        if (!item.isPhoto()) {
            imageView.setImageBitmap(item.getThumbnail());
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplayUtils.playVideo(context, item.getPath());
                }
            });
        } else {
            start.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(new File(item.getPath()))
                    .placeholder(R.mipmap.img_disable_big)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }

        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so comparing by identity is enough.
        return view == object;
    }
}
