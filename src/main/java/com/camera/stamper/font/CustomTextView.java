/*
 * Shows an editable field that starts with StampSettings.customText and writes each edit back to
 * that shared setting. Focusing or tapping the field also asks the given FocusImageView to start
 * focusing at point (0, 0).
 */
package com.camera.stamper.font;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.video.view.FocusImageView;
import com.camera.watermark.stamper.litenew.R;

public class CustomTextView extends FrameLayout {
    private EditText editText;
    private FocusImageView focusView;
    /**
     * focusView is assigned before initView, so both listeners registered there already have the
     * view they call.
     */
    public CustomTextView(Context context, FocusImageView focusImageView) {
        super(context);
        this.focusView = focusImageView;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_text, this, true);
        editText = (EditText) findViewById(R.id.custom_font_edit);
        // A null customText leaves the field with whatever text the layout gives it. setText runs
        // before the watcher is added, so loading the stored text does not write it back.
        if(StampSettings.customText!=null){
            editText.setText(StampSettings.customText);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change replaces the whole stored string. Clearing the field stores an empty
                // string, not null.
                StampSettings.customText = s.toString();
            }
        });
        // Both focus and click call startFocus(0, 0). The first tap on an unfocused field only takes
        // focus, and later taps on the focused field only click.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    focusView.startFocus(new Point(0, 0));
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focusView.startFocus(new Point(0, 0));
            }
        });
    }
}
