/*
 * A seek bar edits StampSettings.fontSize live. Progress 0 to 90 maps to sizes 10 to 100. The
 * caller's label gets the new size only when the drag ends.
 */
package com.camera.stamper.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.stamper.font.config.StampSettings;
import com.camera.watermark.stamper.litenew.R;

public class FontSizeView extends FrameLayout {
    private SeekBar seekBar;
    private TextView label;
    public FontSizeView(Context context, TextView label) {
        super(context);
        this.label = label;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_size, this, true);
        seekBar = (SeekBar) findViewById(R.id.font_seekBar);
        seekBar.setMax(90);
        // The listener is attached after this line, so setting the starting progress does not
        // rewrite fontSize. A stored size above 100 shows as progress 90, and a fractional size is
        // truncated.
        seekBar.setProgress((int)StampSettings.fontSize - 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // font sizes range from 10 to 100
                StampSettings.fontSize = progress + 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label uses the same progress + 10 that was just stored in fontSize.
                label.setText(seekBar.getProgress() + 10 + "");
            }
        });
    }


}
