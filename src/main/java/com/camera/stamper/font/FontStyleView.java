/*
 * Lists the fonts in FontRegistry.fonts, each row drawn in its own typeface, with the current font
 * in the main colour. Clicking a row stores its name and typeface in StampSettings and shows both
 * on the caller's label. The click then rebinds every row so the highlight moves to the new font.
 */
package com.camera.stamper.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.util.FontRegistry;
import com.camera.stamper.font.config.StampSettings;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseListAdapter;

import java.util.List;

public class FontStyleView extends FrameLayout{
    private ListView fontList;
    private BaseListAdapter fontAdapter;
    private TextView label;
    public FontStyleView(Context context, TextView label) {
        super(context);
        this.label = label;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_style, this, true);
        fontList = (ListView) findViewById(R.id.font_list);

        List<FontItem> list = FontRegistry.fonts;
        // The rows follow the registry's list of FontItem entries in order.
        fontAdapter = new BaseListAdapter<FontItem>(R.layout.item_font, list) {
            @Override
            public void bindView(View view, int pos) {
                TextView font_text = (TextView) findView(view, R.id.font_text);
                FontItem font = data.get(pos);
                font_text.setText(font.fontName);
                font_text.setTypeface(font.typeface);
                // The current font is recognised by name alone, so fonts sharing a name highlight
                // together. A null StampSettings.fontStyleName highlights none.
                if(font.fontName.equals(StampSettings.fontStyleName)){
                    font_text.setTextColor(getResources().getColor(R.color.main_color));
                }else {
                    font_text.setTextColor(getResources().getColor(R.color.black_33));
                }
            }
        };
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched by position through the list's adapter, which is the same
                // FontItem that bindView drew in that row.
                FontItem font = (FontItem)parent.getItemAtPosition(position);
                // Name and typeface are stored together. Only the name is compared when bindView
                // decides which row to highlight.
                StampSettings.fontStyleName = font.fontName;
                StampSettings.fontTypeface = font.typeface;
                label.setText(font.fontName);
                label.setTypeface(font.typeface);
                // Rebinding every row recolours both the previously chosen font and the newly
                // chosen one.
                fontAdapter.notifyDataSetChanged();
            }
        });
    }
}
