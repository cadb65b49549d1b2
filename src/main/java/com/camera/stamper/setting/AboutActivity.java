/*
 * Shows the About screen: a toolbar with a title and a back button, plus the app's version name
 * from DeviceUtils. Back closes the activity.
 */
package com.camera.stamper.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;
import com.syderia.util.DeviceUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private void initViews() {
        findView(R.id.toolbar_back).setOnClickListener(this);

        TextView title = (TextView) findView(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.about_title));

        TextView version = (TextView) findView(R.id.about_version);
        String versionName = DeviceUtils.getVersionName(this);
        version.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered here; any other id is ignored.
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Has to run after setContentView, because every view it looks up comes from that layout.
        initViews();
    }

}
