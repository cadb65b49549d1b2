/*
 * A title-less dialog with two buttons. share_ok sends plain text, the share_text string filled
 * with RateDialog's store link, through a chooser and then dismisses. share_cancel only dismisses.
 */
package com.camera.stamper.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;

/**
 * Shares the app's store link through ACTION_SEND.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(final Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The store link fills share_text's format argument.
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, RateDialog.getStoreLink(activity)));
                // The chooser lets the user pick the receiving app each time, titled with the
                // share_ok string.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_ok)));
                dismiss();
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
