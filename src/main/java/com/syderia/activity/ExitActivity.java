/*
 * Confirmation screen whose yes button finishes with result code 9 for the caller, while the no
 * button finishes without setting any result.
 */
package com.syderia.activity;

import android.os.Bundle;
import android.view.View;

import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;

/**
 * Asks to confirm leaving the camera: yes gives result 9, no just closes this screen.
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findView(R.id.exit_yes).setOnClickListener(this);
        findView(R.id.exit_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_yes) {
            setResult(9);
        }
        // This runs for both buttons, so no simply closes with the default result.
        finish();
    }
}
