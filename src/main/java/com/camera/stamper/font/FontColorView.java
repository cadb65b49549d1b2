/*
 * Shows a grid of eighteen colour swatches in six columns. Picking one parses its hex string into
 * StampSettings.fontColor and paints the caller's ColorBoxView with it. The adapter is built only
 * after the first layout pass, because the spacing it receives depends on this view's measured
 * height.
 */
package com.camera.stamper.font;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.camera.util.DisplayUtils;
import com.camera.stamper.font.adapter.ColorAdapter;
import com.camera.stamper.font.config.StampSettings;
import com.camera.view.ColorBoxView;
import com.camera.view.NewGridManager;
import com.camera.watermark.stamper.litenew.R;

public class FontColorView extends FrameLayout {
    private ColorBoxView colorBox;
    public FontColorView(Context context, ColorBoxView colorBox) {
        super(context);
        this.colorBox = colorBox;
        initView();
    }
    /**
     * Array order is grid order, and each entry must be a string Color.parseColor accepts. Field
     * initializers run after super(context) and before the constructor body, so this array is
     * already set when initView reads it.
     */
    private String[] colors = new String[]{"#FFFFFF", "#E9E7E7", "#969696", "#666666", "#FB53A7", "#B760E6", "#002495",
            "#0D68B0", "#5271FF", "#2EB2FF", "#4DEFFD", "#35B729", "#A1F664", "#FFF952", "#FFBD4A", "#FF5C5C", "#ED2939",
            "#CE1126"};

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_color, this, true);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.color_recyclerview);
        recyclerView.setLayoutManager(new NewGridManager(getContext(), 6));

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the adapter is built once rather than on
                // every later layout pass.
                FontColorView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int viewHeight = FontColorView.this.getHeight();
                // spacing left over when three rows of color cells are laid out
                int height = (int) ((viewHeight - getColorViewHeight(getContext()) * 3) * 1.0f / 3f);
                // For example, a 600 px tall view with 150 px cells gives (600 - 450) / 3 = 50 px.
                // A view shorter than three cells gives a negative value.
                ColorAdapter colorAdapter = new ColorAdapter(getContext(), colors, height, new ColorAdapter.ColorSelectListener(){
                    @Override
                    public void onColorSelected(String color) {
                        StampSettings.fontColor = Color.parseColor(color);
                        colorBox.setColor(StampSettings.fontColor);
                    }
                });
                recyclerView.setAdapter(colorAdapter);
            }
        });
    }

    public static int getColorViewHeight(Context context){
        // Cell size scales with screen width. At 1080 px, 1080 / 7.826 truncates to 138 and 1080 /
        // 540 to 2, giving 140 px.
        float screenWidth = DisplayUtils.getScreenWidth(context).intValue();
        return ((int)(screenWidth / 7.826f ) + (int)(screenWidth / 540));
    }
}
