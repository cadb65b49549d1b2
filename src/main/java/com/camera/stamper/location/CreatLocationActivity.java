/*
 * Lets the user type a custom location name and hands it back to the activity that opened it. The
 * done button stays disabled until the field holds text, and a text watcher enables and recolours
 * it from then on. Tapping done returns the trimmed text under the extra "creat_location" with
 * result code 4. The back control finishes without setting a result.
 */
package com.camera.stamper.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;

public class CreatLocationActivity extends BaseActivity implements View.OnClickListener {
    private TextView doneV;
    private EditText contentV;

    private void bindViews() {
        doneV = (TextView) findView(R.id.creat_location_done);
        contentV = (EditText) findView(R.id.creat_location_content);

        doneV.setOnClickListener(this);
        // setOnClickListener made it clickable: it waits for text, as the watcher below keeps it.
        doneV.setClickable(false);
        findView(R.id.title_back_re).setOnClickListener(this);
        ((TextView) findView(R.id.title_title)).setText(getResources().getString(R.string.creat_location_title));
        addTextWatcher();
    }

    private void addTextWatcher() {
        contentV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only zero-length text counts as empty here, so text made only of spaces enables
                // the button and onClick then sends the trimmed, empty string.
                if (TextUtils.isEmpty(s)) {
                    doneV.setTextColor(getResources().getColor(R.color.location_unselect2));
                    doneV.setClickable(false);
                } else {
                    doneV.setTextColor(getResources().getColor(R.color.location_select));
                    doneV.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.creat_location_done) {
            Intent intent = new Intent();
            intent.putExtra("creat_location", contentV.getText().toString().trim());
            // Result code 4 is the value LocationActivity.onActivityResult checks for before it
            // reads the extra.
            setResult(4, intent);
            finish();
        } else if (id == R.id.title_back_re) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findView looks up views in the inflated
        // layout.
        setContentView(R.layout.activity_creat_location);
        bindViews();
    }
}
