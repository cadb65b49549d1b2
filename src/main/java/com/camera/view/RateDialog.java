/*
 * A title-less rating dialog: any rating above zero opens the app's store page in a new task and
 * closes the dialog, while rate_later just closes it. getStoreLink builds the store address from
 * the package name, and ShareDialog uses it too.
 */
package com.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import com.camera.watermark.stamper.litenew.R;

/**
 * Asks for a rating; giving one opens the app's store page.
 */
public class RateDialog extends Dialog {

    private final RatingBar ratingBar;

    public RateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        ratingBar = (RatingBar) findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // setRating(0) in init also reaches this listener; the zero check keeps that from
                // opening the store.
                if (rating > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(getContext())));
                    // NEW_TASK lets the start work when the dialog's context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    dismiss();
                }
            }
        });
        findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the stars back to none.
     */
    public void init() {
        ratingBar.setRating(0);
    }

    public static String getStoreLink(Context context) {
        // The package name fills the id, so the link follows the application id the app is built
        // with.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
