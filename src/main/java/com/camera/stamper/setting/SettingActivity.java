/*
 * Settings screen that loads three preferences into its controls and writes switch changes
 * straight back. The preferences are mirror_mode (default false), image_quality (default 1) and
 * shutter_sound (default true). All taps go through one onClick, which opens the rate or share
 * dialog, the feedback or about activity, or the quality picker. The picker reports its choice
 * through onQualityChanged, which only updates the quality label. Several actions also log a local
 * event through EventTracker.
 */
package com.camera.stamper.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.camera.util.EventTracker;
import com.camera.stamper.setting.quality.QualityPicker;
import com.camera.stamper.share.ShareDialog;
import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;
import com.syderia.util.PrefUtils;

/**
 * Implements both listener interfaces so the activity itself can be passed as the click target and
 * as the quality picker's callback.
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener, QualityPicker.OnQualityChangeListener {

    /**
     * modeLayout and soundLayout get no listeners; toggling happens on the switches themselves.
     */
    private LinearLayout modeLayout;
    private SwitchCompat mirrorSwitch;

    private LinearLayout qualityLayout;
    private TextView qualityText;

    private LinearLayout soundLayout;
    private SwitchCompat soundSwitch;

    private TextView rateView;
    private TextView shareView;
    private TextView feedbackView;
    private TextView aboutView;

    /**
     * Passed to QualityPicker.show as the view it is shown against.
     */
    private ScrollView scrollView;

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.setting_scroll);

        modeLayout = (LinearLayout) findViewById(R.id.setting_mode_ll);
        mirrorSwitch = (SwitchCompat) findViewById(R.id.setting_mode_switch);

        qualityLayout = (LinearLayout) findViewById(R.id.setting_quality_ll);
        qualityText = (TextView) findViewById(R.id.setting_quality_state);

        soundLayout = (LinearLayout) findViewById(R.id.setting_sound_ll);
        soundSwitch = (SwitchCompat) findViewById(R.id.setting_sound_switch);

        rateView = (TextView) findViewById(R.id.setting_rate);
        shareView = (TextView) findViewById(R.id.setting_share);
        feedbackView = (TextView) findViewById(R.id.setting_feedback);
        aboutView = (TextView) findViewById(R.id.setting_about);

        shareView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);

        findView(R.id.toolbar_back).setOnClickListener(this);

        TextView title = (TextView) findView(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.setting_title));

        // These keys and defaults are repeated in the listeners below, so a change to one must be
        // made in both places.
        boolean isMirror = PrefUtils.getBoolean(this,
                "mirror_mode", false);
        mirrorSwitch.setChecked(isMirror);

        // With the default 1, the second label is shown; a stored value other than 0, 1 or 2
        // leaves the label's layout text unchanged.
        int curQuality = PrefUtils.getInt(this, "image_quality", 1);
        switch (curQuality) {
            case 0:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state1));
                break;
            case 1:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state2));
                break;
            case 2:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state3));
                break;
        }

        boolean isSound = PrefUtils.getBoolean(this, "shutter_sound", true);
        soundSwitch.setChecked(isSound);

        // Listeners are attached after setChecked, so restoring the saved states neither logs
        // events nor rewrites the preferences.
        bindMirrorSwitch();
        bindSoundSwitch();
    }

    private void bindMirrorSwitch() {
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.reportEventLocal("setting_mirror_click");
                // Written on every toggle, with no separate save step.
                PrefUtils.putBoolean(SettingActivity.this,
                        "mirror_mode", isChecked);
            }
        });
    }

    private void bindSoundSwitch() {
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.reportEventLocal("setting_camera_sound");
                PrefUtils.putBoolean(SettingActivity.this,
                        "shutter_sound", isChecked);
            }
        });
    }

    @Override
    public void onQualityChanged(int quality) {
        // Uses the same value-to-label mapping as initViews; this method writes no preference.
        switch (quality) {
            case 0:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state1));
                break;
            case 1:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state2));
                break;
            case 2:
                qualityText.setText(getResources().getString(R.string.setting_quiality_state3));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent toActivity;
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;

            case R.id.setting_rate:
                EventTracker.reportEventLocal("touch_rate");

                RateDialog rateDialog = new RateDialog(this);
                rateDialog.show();
                rateDialog.init();
                break;

            case R.id.setting_share:
                new ShareDialog(this).show();
                break;

            case R.id.setting_feedback:
                EventTracker.reportEventLocal("touch_feedback");

                toActivity = new Intent(this, FeedbackActivity.class);
                startActivity(toActivity);
                break;

            case R.id.setting_about:
                toActivity = new Intent(this, AboutActivity.class);
                startActivity(toActivity);
                break;

            case R.id.setting_quality_ll:
                EventTracker.reportEventLocal("setting_img_quality");
                // The activity is the callback, so the picker's choice arrives in
                // onQualityChanged.
                QualityPicker.show(scrollView, this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Has to run after setContentView, because every view lookup in it reads this layout.
        initViews();
    }

}
