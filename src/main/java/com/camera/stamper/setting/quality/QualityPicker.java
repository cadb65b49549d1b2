/*
 * Pops up a menu of the three quality labels at anchor. Each item's id is its index; that index is
 * stored under image_quality and then passed to the listener.
 */
package com.camera.stamper.setting.quality;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.camera.watermark.stamper.litenew.R;
import com.syderia.util.PrefUtils;

/**
 * The three image qualities, 0 to 2 from low to high; the choice is saved as image_quality.
 */
public class QualityPicker {

    public interface OnQualityChangeListener {
        void onQualityChanged(int quality);
    }

    private static final int[] LABELS = {
            R.string.setting_quiality_state1, R.string.setting_quiality_state2, R.string.setting_quiality_state3};

    public static void show(final View anchor, final OnQualityChangeListener listener) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < LABELS.length; i++) {
            // Group 0, with id and order both set to the index, so id 0 is the lowest quality and
            // the menu lists low to high.
            menu.getMenu().add(0, i, i, LABELS[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The value is saved before the listener runs, so a listener reading the
                // preference already sees it; PhotoSaver picks its JPEG quality from this value.
                PrefUtils.putInt(anchor.getContext(), "image_quality", item.getItemId());
                listener.onQualityChanged(item.getItemId());
                return true;
            }
        });
        menu.show();
    }
}
