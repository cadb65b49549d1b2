/*
 * Six image buttons choose a placement index from 0 to 5. initView lights the button matching the
 * stored index. Each click first resets all six buttons to their normal image, then lights the
 * tapped one, logs an event, writes the index, and names the spot on the label. When target is
 * non-zero, the camera view is also asked to refresh its watermark after the write.
 */
package com.camera.stamper.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.util.EventTracker;
import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.video.CameraView;
import com.camera.watermark.stamper.litenew.R;

/**
 * Picker for where the stamp goes, as six buttons in two rows of three. The chosen index is stored
 * in StampSettings, for the text or the picture depending on target.
 */
public class PositionView extends LinearLayout implements View.OnClickListener{
    /**
     * Each button owns one index and one pair of _normal and _chose drawables. The two switches in
     * initView and the switch in onClick must all agree on that pairing.
     */
    private ImageView leftTopButton, middleTopButton, rightTopButton,
                        leftBottomButton, middleBottomButton, rightBottomButton;
    // 0 edits the text position, anything else the picture position
    private int target;
    /**
     * Called only when target is non-zero.
     */
    private CameraView cameraView;
    private TextView label;

    /**
     * target picks which setting is read and written. The label receives the chosen position's
     * name on each click.
     */
    public PositionView(Context context, int target, CameraView cameraView, TextView label) {
        super(context);
        this.target = target;
        this.cameraView = cameraView;
        this.label = label;
        initView();
    }

    private void initView() {
        // The layout must contain all six ids. A missing one makes findViewById return null, and
        // the setOnClickListener calls below would then throw.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_font_position, this, true);
        leftTopButton = (ImageView)findViewById(R.id.pos_lt);
        middleTopButton = (ImageView) findViewById(R.id.pos_mt);
        rightTopButton = (ImageView) findViewById(R.id.pos_rt);
        leftBottomButton = (ImageView) findViewById(R.id.pos_lb);
        middleBottomButton = (ImageView) findViewById(R.id.pos_mb);
        rightBottomButton = (ImageView) findViewById(R.id.pos_rb);

        // This view handles all six clicks itself and tells them apart by id in onClick.
        leftTopButton.setOnClickListener(this);
        middleTopButton.setOnClickListener(this);
        rightTopButton.setOnClickListener(this);
        leftBottomButton.setOnClickListener(this);
        middleBottomButton.setOnClickListener(this);
        rightBottomButton.setOnClickListener(this);

        // positions: 0 top left, 1 top middle, 2 top right, 3 bottom left, 4 bottom middle, 5 bottom right
        if (target == 0){
            // Only the stored index is lit, and the other buttons keep the image the layout gives
            // them. An index outside 0 to 5 lights none of them.
            switch (StampSettings.position){
                case 0:
                    leftTopButton.setImageResource(R.drawable.btn_lt_chose);
                    break;
                case 1:
                    middleTopButton.setImageResource(R.drawable.btn_mt_chose);
                    break;
                case 2:
                    rightTopButton.setImageResource(R.drawable.btn_rt_chose);
                    break;
                case 3:
                    leftBottomButton.setImageResource(R.drawable.btn_lb_chose);
                    break;
                case 4:
                    middleBottomButton.setImageResource(R.drawable.btn_mb_chose);
                    break;
                case 5:
                    rightBottomButton.setImageResource(R.drawable.btn_rb_chose);
                    break;
            }
        }else {
            // Same mapping as above, applied to the picture's stored index.
            switch (StampSettings.imagePosition){
                case 0:
                    leftTopButton.setImageResource(R.drawable.btn_lt_chose);
                    break;
                case 1:
                    middleTopButton.setImageResource(R.drawable.btn_mt_chose);
                    break;
                case 2:
                    rightTopButton.setImageResource(R.drawable.btn_rt_chose);
                    break;
                case 3:
                    leftBottomButton.setImageResource(R.drawable.btn_lb_chose);
                    break;
                case 4:
                    middleBottomButton.setImageResource(R.drawable.btn_mb_chose);
                    break;
                case 5:
                    rightBottomButton.setImageResource(R.drawable.btn_rb_chose);
                    break;
            }
        }
    }

    /**
     * Returns every button to its normal image. onClick calls it first so that only the tapped
     * button ends up lit.
     */
    public void resetImages(){
        leftTopButton.setImageResource(R.drawable.btn_lt_normal);
        middleTopButton.setImageResource(R.drawable.btn_mt_normal);
        rightTopButton.setImageResource(R.drawable.btn_rt_normal);
        leftBottomButton.setImageResource(R.drawable.btn_lb_normal);
        middleBottomButton.setImageResource(R.drawable.btn_mb_normal);
        rightBottomButton.setImageResource(R.drawable.btn_rb_normal);
    }

    @Override
    public void onClick(View v) {
        resetImages();
        // Ids map to indexes in reading order. For example, tapping pos_mb with target 1 sets
        // imagePosition to 4, labels "Bottom Middle" and refreshes the watermark.
        switch (v.getId()){
            case R.id.pos_lt:
                // Event names are the same for both targets, so the logged event does not show
                // whether text or picture placement changed.
                EventTracker.reportEventLocal("image_left_top");
                leftTopButton.setImageResource(R.drawable.btn_lt_chose);
                if (target == 0){
                    StampSettings.position = 0;
                }else {
                    StampSettings.imagePosition = 0;
                }
                // The label texts are fixed English strings, not string resources.
                label.setText("Top Left");
                break;
            case R.id.pos_mt:
                EventTracker.reportEventLocal("image_middle_top");
                middleTopButton.setImageResource(R.drawable.btn_mt_chose);
                if (target == 0){
                    StampSettings.position = 1;
                }else {
                    StampSettings.imagePosition = 1;
                }
                label.setText("Top Middle");
                break;
            case R.id.pos_rt:
                EventTracker.reportEventLocal("image_right_top");
                rightTopButton.setImageResource(R.drawable.btn_rt_chose);
                if (target == 0){
                    StampSettings.position = 2;
                }else {
                    StampSettings.imagePosition = 2;
                }
                label.setText("Top Right");
                break;
            case R.id.pos_lb:
                EventTracker.reportEventLocal("image_left_bottom");
                leftBottomButton.setImageResource(R.drawable.btn_lb_chose);
                if (target == 0){
                    StampSettings.position = 3;
                }else {
                    StampSettings.imagePosition = 3;
                }
                label.setText("Bottom Left");
                break;
            case R.id.pos_mb:
                EventTracker.reportEventLocal("image_middle_bottom");
                middleBottomButton.setImageResource(R.drawable.btn_mb_chose);
                if (target == 0){
                    StampSettings.position = 4;
                }else {
                    StampSettings.imagePosition = 4;
                }
                label.setText("Bottom Middle");
                break;
            case R.id.pos_rb:
                EventTracker.reportEventLocal("image_right_bottom");
                rightBottomButton.setImageResource(R.drawable.btn_rb_chose);
                if (target == 0){
                    StampSettings.position = 5;
                }else {
                    StampSettings.imagePosition = 5;
                }
                label.setText("Bottom Right");
                break;
        }
        // Only picture placement is pushed to the camera view right away. The text position is only
        // stored.
        if (target != 0){
            // This runs after the new index is stored, so anything it reads from StampSettings
            // already holds the new value.
            cameraView.refreshWatermark();
        }

    }
}
