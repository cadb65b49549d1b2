/*
 * Runs a full-screen camera screen that takes watermarked photos and records watermarked videos,
 * with tool panels that edit the stamp settings. Clicks change the static StampSettings fields and
 * then call cameraView.refreshWatermark or refreshLocation so the preview picks up the change.
 * Recording is split across threads: recordTask runs on a single-thread executor, TimeUpdater
 * posts mm:ss labels to uiHandler, and the volatile recording, paused and pausedInBackground flags
 * coordinate the threads. The shutter or Back stops a recording by clearing recording, and
 * recordTask then finishes the file. Tool panels are stacked as children of bottomFrame, and the
 * top back button pops them one at a time.
 */
package com.syderia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.util.ImageUtils;
import com.camera.util.DateFormats;
import com.camera.util.EventTracker;
import com.camera.util.UriHelper;
import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.camera.AspectFrameLayout;
import com.camera.stamper.camera.CameraPermissions;
import com.camera.stamper.camera.save.PhotoSaver;
import com.camera.stamper.font.CustomTextView;
import com.camera.stamper.font.DateFormatView;
import com.camera.stamper.font.FontColorView;
import com.camera.stamper.font.FontSizeView;
import com.camera.stamper.font.FontStyleView;
import com.camera.stamper.font.PositionView;
import com.camera.stamper.gallery.GalleryActivity;
import com.camera.stamper.gallery.GalleryItem;
import com.camera.stamper.gallery.GalleryManager;
import com.camera.stamper.location.LocationActivity;
import com.camera.stamper.location.service.LocationHelper;
import com.camera.stamper.setting.SettingActivity;
import com.camera.stamper.video.CameraController;
import com.camera.stamper.video.CameraView;
import com.camera.stamper.video.StoragePaths;
import com.camera.stamper.video.view.FocusImageView;
import com.camera.view.ColorBoxView;
import com.camera.view.RateDialog;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.activity.ExitActivity;
import com.syderia.util.PrefUtils;
import com.syderia.util.ScreenUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Receives its own clicks and preview touches, gallery load callbacks from GalleryManager, and
 * centre-focus requests from CameraController, which onCreate registers against this instance.
 */
public class WaterMarkActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, GalleryManager.GalleryListener, CameraController.OnCenterFocusListener {

    /**
     * Holds this activity. It is set in onCreate before bindViews, which needs it for dpToPx and
     * the preference reads.
     */
    private Context context;

    // 相机预览控件
    private CameraView cameraView;

    // 对焦控件
    private FocusImageView focusImageView;

    // 预览布局
    private AspectFrameLayout previewLayout;

    // 旋转监听器
    private OrientationEventListener orientationListener;

    // 拍照
    private TextView photoTab;

    // 录像
    private TextView videoTab;

    // 快门按钮
    private ImageButton shutterButton ;

    // 相册
    private ImageView albumButton;

    // 切换摄像头,录像时拍照
    private ImageView toggleCameraButton ;

    // 暂停,resume录像
    private ImageView videoPauseButton;

    // 底部选项栏
    private LinearLayout bottomOptionBar;

    // 录像时间
    private TextView videoTimeText;

    // GPS 信息
    private TextView gpsText;

    // 录像时间
    private FrameLayout videoTimeFrame;

    // 顶部布局
    private FrameLayout topFrame;

    // 底部布局
    private FrameLayout bottomFrame;

    //phone黑色闪屏
    private View blackView;

    // 工具标题栏
    private FrameLayout titleFrame;

    private TextView titleText,delayCountText;

    //图片的相关
    ImageView imageThumb,imageAddButton;

    /**
     * True while a user-picked image is part of the watermark. The delete button and the size
     * slider check it before touching StampSettings.picture.
     */
    boolean imageSelected = false;

    private LinearLayout optionLayout;

    private ImageView delayButton,flashButton,rateButton,optionToggleButton;

    /**
     * Both values advance in fixed cycles in onClick. delaySeconds goes 0, 3, 6, 9, 0, and
     * flashMode goes 0, 1, 2, 0, with flashMode passed straight to cameraView.setFlashMode.
     */
    private int delaySeconds,flashMode;

    /**
     * Seconds still shown in the delayed-shot countdown. The shutter sets it from delaySeconds,
     * and message 10002 decrements it.
     */
    private int delayCountdown;



    /**
     * Static, so it outlives this instance. A request-9 exit result sets it back to 0 before
     * finishing. Other handlers read it to decide whether the shutter and toggle button act on
     * photos or video.
     */
    public static int captureMode = 0 ; // 0 : photo , 1 : video
    public static int aspectRatioMode = 0;// 0:4/3 1:1:1 2: 16:9
    /**
     * Step of the recording loop. recordedMs grows by 50 per sleep, so the 2000 ms minimum clip is
     * 40 unpaused ticks.
     */
    private final long recordTickMs = 50;

    /**
     * Recording time counted by recordTask, excluding time spent paused by the user or in the
     * background. It is reset to 0 at each start.
     */
    long recordedMs = 0;
    /**
     * Single-thread executor, so at most one recordTask body runs at a time. It is shut down in
     * onDestroy.
     */
    ExecutorService executor;

    private String lastPhotoPath;
    /**
     * Set in onCreate. reportStartTime reports the difference between this and the Back-key time.
     */
    private long startTime;

    /**
     * These flags are volatile because the UI thread writes them while recordTask and TimeUpdater
     * poll them in loops. pausedInBackground is set only by onPause, so onResume can tell a
     * background pause from a pause the user chose.
     */
    private volatile boolean paused = false;
    private volatile boolean recording = false;// 是否为正在录像
    private volatile boolean pausedInBackground = false;

    private CameraController cameraController;
    /**
     * Created with the no-argument Handler constructor during construction, so it runs messages on
     * the main thread. What 0 carries a time label from TimeUpdater. What 10002 is one tick of the
     * delayed-shot countdown.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 0) {
                // Drops labels that arrive after a stop, so a late tick cannot overwrite the
                // "00:00" set when recording ends.
                if (recording) {
                    String timeText = (String) msg.obj;
                    videoTimeText.setText(timeText);
                }
            } else if (msg.what == 10002) {
                // 延时拍照倒计时
                if (delayCountdown <= 1) {
                    // Countdown with delaySeconds 3: the shutter shows 3, and after 1 s the
                    // handler shows 2. After 2 s it shows 1, and after 3 s delayCountdown is 1, so
                    // the photo is taken and the shutter is enabled again.
                    takePhoto();
                    delayCountText.setText("");
                    shutterButton.setEnabled(true);
                } else {
                    delayCountdown--;
                    delayCountText.setText(""+delayCountdown);
                    // Re-posts itself each second until the count reaches 1. The shutter stays
                    // disabled until then, so no second countdown can start.
                    uiHandler.sendEmptyMessageDelayed(10002,1000);
                }
            }
        }

    };
    /**
     * Time of the last Back-key press, read by reportStartTime.
     */
    private long exitRequestTime = 0;



    /**
     * Guard against double taps on the video shutter. It is cleared on each video shutter press
     * and set again by ShutterCooldown 1 s later. Presses in between return at once.
     */
    private boolean shutterReady = true;

    /**
     * Passed to cameraView.focus by both onTouch and onCenterFocus. It only tells the focus
     * indicator whether focusing succeeded.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e("hero", "----onAutoFocus====" + success);
            if (success) {
                focusImageView.onFocusSuccess();
            } else {
                focusImageView.onFocusFailed();
            }
        }
    };

    /**
     * Body of one recording, run on executor. It sets the flags itself, so recording becomes true
     * only once the executor starts it. It then blocks in the loop until a UI action clears
     * recording. After that it stops the recorder and either discards the short-clip UI state or
     * announces the saved file.
     */
    Runnable recordTask = new Runnable() {

        @Override
        public void run() {
            recording = true;
            paused = false;
            pausedInBackground = false;
            recordedMs = 0;
            // The clock thread is started after recording is set to true, because TimeUpdater
            // exits at once when it sees the flag false.
            new Thread(new TimeUpdater()).start();
            // The file name is the start time in milliseconds, so two recordings started in the
            // same millisecond would share a path.
            String outputPath = StoragePaths.getOutputPath("record/", System.currentTimeMillis() + ".mp4");
            try {
                cameraView.setSavePath(outputPath);
                cameraView.startRecord();
                while (recording) {
                    // recordedMs advances only while neither pause flag is set, so a clip paused
                    // for 10 s and recorded for 3 s counts as 3000 ms.
                    if (!paused && !pausedInBackground) {
                        Thread.sleep(recordTickMs);
                        recordedMs += recordTickMs;
                    }
                }
                cameraView.stopRecord();
                // Clips under 2000 ms get the short-video toast and a UI reset only. The path is
                // not media-scanned and the gallery is not reloaded, unlike the save path.
                if (recordedMs < 2000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WaterMarkActivity.this, getResources().getString(R.string.main_video_tip), Toast.LENGTH_SHORT).show();
                            videoTimeText.setText("00:00");
                            shutterButton.setImageResource(R.drawable.video_start);
                            videoPauseButton.setImageResource(R.drawable.video_pause);
                        }
                    });
                    return;
                }
                showSavedVideoTip(outputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Runs on the UI thread because recordTask calls it from the executor thread. It announces the
     * path, asks the media scanner to index the file, and puts the video controls back to their
     * idle icons.
     */
    private void showSavedVideoTip(final String videoPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, getResources().getString(R.string.save_success_tip) + videoPath, Toast.LENGTH_LONG).show();
                MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
                // The gallery reload waits 500 ms. takePhoto's save callback uses the same delay.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GalleryManager.getInstance().load();
                    }
                },500);
                videoTimeText.setText("00:00");
                videoPauseButton.setImageResource(R.drawable.video_pause);
                shutterButton.setImageResource(R.drawable.video_start);
            }
        });
    }

    /**
     * Must run after setContentView, because every field here comes from findViewById. It also
     * wires the shared click handler, sets the starting aspect ratio and creates, but does not
     * enable, the orientation listener.
     */
    private void bindViews() {
        videoPauseButton = (ImageView) findViewById(R.id.main_video_pause);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        focusImageView = (FocusImageView) findViewById(R.id.focusImageView);
        previewLayout = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        blackView = findViewById(R.id.main_black_view);
        // The default stamp font size is 14 dp in pixels, written to the shared StampSettings so
        // the watermark renderer and the Decorate panel read the same value.
        StampSettings.fontSize = ScreenUtil.dpToPx(context,14);

        topFrame = (FrameLayout) findViewById(R.id.camera_top_fl);
        photoTab = (TextView) findViewById(R.id.main_camera);
        videoTab = (TextView) findViewById(R.id.main_video);
        toggleCameraButton = (ImageView) findViewById(R.id.camera_toggle);
        albumButton = (ImageView) findViewById(R.id.main_album);
        videoTimeText = (TextView) findViewById(R.id.main_video_time);
        delayCountText = (TextView) findViewById(R.id.main_delay_num);
        videoTimeFrame = (FrameLayout) findViewById(R.id.main_video_time_fl);
        bottomFrame = (FrameLayout) findViewById(R.id.camera_bottom_fl);
        shutterButton = (ImageButton) findViewById(R.id.camera_btn);
        titleFrame = (FrameLayout) findViewById(R.id.camera_top_title_fl);
        titleText = (TextView) findViewById(R.id.camera_top_title);
        optionLayout = (LinearLayout) findViewById(R.id.camera_option_ll);
        optionToggleButton = (ImageView) findViewById(R.id.camera_option_btn);
        bottomOptionBar = (LinearLayout) findViewById(R.id.main_bottom_option);
        delayButton = (ImageView) findViewById(R.id.camera_delay);
        flashButton = (ImageView) findViewById(R.id.camera_flash);
        rateButton = (ImageView) findViewById(R.id.camera_rate);

        delayButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        findViewById(R.id.camera_bottom_mark).setOnClickListener(this);
        findViewById(R.id.camera_bottom_palette).setOnClickListener(this);
        findViewById(R.id.camera_bottom_picture).setOnClickListener(this);
        findViewById(R.id.camera_top_back).setOnClickListener(this);
        findViewById(R.id.camera_more).setOnClickListener(this);
        findViewById(R.id.camera_option_btn).setOnClickListener(this);
        cameraView.setOnTouchListener(this);

        // 0.75 matches aspectRatioMode 0, the starting mode, also when an earlier screen left 2.
        aspectRatioMode = 0;
        previewLayout.setAspectRatio(0.75);

        initOrientationListener();
        // start_num is only read here. On the exact value 2, and only if the rating dialog has
        // never been shown, the dialog opens and show_star is set so it never opens from here
        // again.
        int startNum = PrefUtils.getInt(this,"start_num",0);
        if(startNum==2){
            if(PrefUtils.getBoolean(this,"show_star",false)==false){
                RateDialog r = new RateDialog(this);
                r.show();
                PrefUtils.putBoolean(this,"show_star",true);
            }
        }
    }

    /**
     * Installs the per-button listeners. The tab handlers switch captureMode and the visible
     * controls. The shutter, pause and toggle handlers read captureMode and the recording flags to
     * decide what to do.
     */
    private void bindListeners() {
        photoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了拍照时的事件
                captureMode = 0;
                // Active and inactive tabs use the same colour. The inactive one has 0x80 alpha
                // (about half opacity) and the active one 0xFF.
                videoTab.setTextColor(0x8028E0BB);
                photoTab.setTextColor(0xFF28E0BB);
                videoTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                photoTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                shutterButton.setImageDrawable(null);
                albumButton.setVisibility(View.VISIBLE);
                videoPauseButton.setVisibility(View.GONE);
                toggleCameraButton.setImageResource(R.drawable.icon_reverse);
                bottomOptionBar.setVisibility(View.VISIBLE);
                videoTimeFrame.setVisibility(View.GONE);
                EventTracker.reportEventLocal("camera_show");
            }
        });

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar height is stored in StampSettings before prepareVideoMode is
                // called with the current aspect mode.
                StampSettings.bottomHeight = bottomFrame.getHeight();
                cameraView.prepareVideoMode(aspectRatioMode);
                captureMode = 1;
                videoTab.setTextColor(0xFF28E0BB);
                photoTab.setTextColor(0x8028E0BB);
                videoTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                photoTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                shutterButton.setImageResource(R.drawable.video_start);
                albumButton.setVisibility(View.GONE);
                videoPauseButton.setVisibility(View.VISIBLE);
                toggleCameraButton.setImageResource(R.drawable.video_takephoto);
                bottomOptionBar.setVisibility(View.INVISIBLE);
                videoTimeFrame.setVisibility(View.VISIBLE);
                videoTimeText.setText("00:00");
                EventTracker.reportEventLocal("video_show");
            }
        });

        toggleCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In photo mode the button switches cameras. In video mode the same button takes a
                // still photo through takePhoto.
                if (captureMode == 0) {
                    cameraView.switchCamera();
                    EventTracker.reportEventLocal("CAMERA_SWITCH");
                } else {
                    EventTracker.reportEventLocal("video_camera_click");
                    takePhoto();
                }
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切到相册
                EventTracker.reportEventLocal("album_click");
                startActivity(new Intent(WaterMarkActivity.this, GalleryActivity.class));
            }
        });

        videoPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //录像的暂停按钮
                if (!recording) {
                    return;
                }
                // The user pause passes false to pauseRecord and resumeRecord, while onPause and
                // onResume pass true. Only the background pair touches pausedInBackground.
                if (!paused) {

                    cameraView.pauseRecord(false);
                    paused = true;
                    videoPauseButton.setImageResource(R.mipmap.icon_begin);
                } else {
                    cameraView.resumeRecord(false);
                    paused = false;
                    videoPauseButton.setImageResource(R.drawable.video_pause);
                }
            }
        });

        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照按钮
                if (captureMode == 0) {
                    //拍照按钮抖动动画
                    playShutterPulse();
                    // With a delay set, the photo is taken by uiHandler message 10002 after the
                    // countdown, not here.
                    if(delaySeconds>0){
                        delayCountdown = delaySeconds;
                        delayCountText.setText(""+delayCountdown);
                        uiHandler.sendEmptyMessageDelayed(10002,1000);
                        shutterButton.setEnabled(false);
                    }else{
                        takePhoto();
                    }
                    String evt = "";
                    // Camera id 0 is reported as the back camera, and any other id as the front
                    // camera.
                    if(cameraView.getCameraId()==0){
                        evt = "camera_back_click";
                        Log.e("zzz111",""+cameraView.getCameraId());
                    }else{
                        evt = "camera_font_click";
                    }
                    EventTracker.reportEventLocal(evt);
                    // Until the rating dialog has been shown, every photo-mode shutter press
                    // increments take_num. On the fifth press the count is 5, which is greater
                    // than 4, so the dialog opens once and show_star stops further counting.
                    if(PrefUtils.getBoolean(context,"show_star",false)==false){
                        int c = PrefUtils.getInt(context, "take_num", 0);
                        PrefUtils.putInt(context,"take_num",++c);
                        if(c>4){
                            RateDialog r = new RateDialog(context);
                            r.show();
                            PrefUtils.putBoolean(context, "show_star", true);
                            return;
                        }
                    }
                } else {
                    // shutterReady is cleared before the branch, so both starting and stopping are
                    // followed by a 1 s lockout from ShutterCooldown.
                    if(!shutterReady){
                        return;
                    }
                    shutterReady=false;
                    if (!recording) {
                        // The mm:ss digits are reset before recordTask starts TimeUpdater, so a
                        // new recording counts from 00:00.
                        resetTimer();
                        shutterButton.setImageResource(R.mipmap.main_record_stop);
                        photoTab.setVisibility(View.INVISIBLE);
                        videoTab.setVisibility(View.INVISIBLE);
                        executor.execute(recordTask);
                        EventTracker.reportEventLocal("video_click");
                    } else {
                        // Clearing the flag is the only stop signal. recordTask leaves its loop,
                        // stops the recorder and decides whether to save.
                        recording = false;
                        photoTab.setVisibility(View.VISIBLE);
                        videoTab.setVisibility(View.VISIBLE);
                    }
                    new Thread(new ShutterCooldown()).start();
                }
            }
        });
    }

    /**
     * Scales the shutter from 80 % back to full size on both axes over 200 ms.
     */
    private void playShutterPulse() {
        ObjectAnimator animX = ObjectAnimator.ofFloat(shutterButton,"scaleX",0.8f,1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(shutterButton,"scaleY",0.8f,1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX,animY);
        set.setDuration(200);
        set.start();
    }

    /**
     * Maps the device angle to four buckets in StampSettings.orientation and refreshes the
     * watermark only when the bucket changes. The listener is enabled in onResume and disabled in
     * onPause.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {

                // Buckets: 46 to 135 degrees gives 3, 136 to 225 gives 2, 226 to 315 gives 1.
                // Everything else, including angles up to 45, above 315 and the -1 unknown value,
                // gives 0. For example, 100 degrees gives 3.
                if (orientation > 45 && orientation <= 315) {
                    int o;
                    if (orientation <= 135) {
                        if (StampSettings.orientation == 3) {
                            return;
                        }
                        o = 3;
                    } else if (orientation <= 225) {
                        if (StampSettings.orientation == 2) {
                            return;
                        }
                        o = 2;
                    } else {
                        if (StampSettings.orientation == 1) {
                            return;
                        }
                        o = 1;
                    }
                    StampSettings.orientation = o;
                } else {
                    if (StampSettings.orientation == 0) {
                        return;
                    }
                    StampSettings.orientation = 0;
                }

                // Reached only after a bucket change, because each branch returns early when the
                // bucket is unchanged. This avoids redrawing the watermark on every sensor sample.
                cameraView.refreshWatermark();
            }
        };
    }

    /**
     * Posts one mm:ss label about every second while recording is true. The label comes from
     * nextTimeLabel, which keeps its digits in activity fields that resetTimer clears before each
     * recording.
     */
    private class TimeUpdater implements Runnable {
        @Override
        public void run() {
            try {
                while (recording) {
                    // While paused it neither sleeps nor posts, so the label stops advancing until
                    // recording resumes.
                    if (!paused) {
                        Thread.sleep(1000);
                        String timeString = nextTimeLabel();
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 0;
                        msg.obj = timeString;
                        uiHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-arms shutterReady 1 s after a video shutter press, on its own thread so the UI thread is
     * not blocked.
     */
    private class ShutterCooldown implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                shutterReady=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by GalleryManager after a load. It puts the newest gallery cover on the album button.
     */
    @Override
    public void onItemsLoaded(List<GalleryItem> items) {
        GalleryManager.getInstance().loadCover(albumButton);
    }

    @Override
    public void onItemsChanged(List<GalleryItem> items) {
    }


    /**
     * Used by the shutter, the countdown handler and the video-mode toggle button. It shows
     * blackView as a capture flash, then restores the preview and hides blackView inside the
     * picture callback.
     */
    public void takePhoto() {
        blackView.setVisibility(View.VISIBLE);
        // The shutter sound preference defaults to on when it has never been set.
        boolean hasShutterSound = PrefUtils.getBoolean(context, "shutter_sound", true);
        cameraView.takePicture(hasShutterSound, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Each photo is named by the millisecond it arrives, in the photo directory from
                // StoragePaths.
                String outputPath = StoragePaths.getOutputPath("photo/", System.currentTimeMillis() + ".jpg");
                // The camera id is passed along with the JPEG bytes, so the saver knows which
                // camera the data came from.
                PhotoSaver photoSaver = new PhotoSaver(context, outputPath, data, cameraView.getCameraId(), new PhotoSaver.OnSavedListener() {
                    @Override
                    public void onSaved(String filePath) {
                        // Set from the saver's callback, which also reloads the gallery 500 ms
                        // later to refresh the album cover through onItemsLoaded.
                        lastPhotoPath = filePath;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GalleryManager.getInstance().load();
                            }
                        }, 500);
                    }
                });
                photoSaver.save();
                cameraView.restartPreview();
                blackView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles three flows: request 2 is the image picker from the Picture panel, result code 2
     * returns from the location screen, and request 9 with result 9 is the exit screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result without data skips this branch and is then checked against result code
        // 2.
        if(requestCode==2 && data!=null){
            Log.e("zzz1222",data.getData().getPath());
            // picture starts as the same bitmap as originalPicture. Later, the alpha slider
            // replaces picture through createOverlayBitmap.
            StampSettings.originalPicture = ImageUtils.decodeSampledBitmap(UriHelper.getPathFromIntent(context,data));
            StampSettings.picture = StampSettings.originalPicture;
            Log.e("zzz123图片大小","size: "+ StampSettings.picture.getByteCount()/1024
                    + "KB");
            imageThumb.setImageBitmap(StampSettings.picture);
            // The watermark image width falls back to 50 dp only when no width was ever chosen.
            if(StampSettings.imageWidth==0){
                StampSettings.imageWidth= ScreenUtil.dpToPx(context,50);
            }
            // Height keeps the picture's aspect ratio, multiplying before dividing so integer
            // division does not lose precision. For example, a 400 x 300 bitmap at width 150 gives
            // 300 * 150 / 400 = 112.
            StampSettings.imageHeight = StampSettings.picture.getHeight()*StampSettings.imageWidth/StampSettings.picture.getWidth();
            imageAddButton.setImageResource(R.drawable.icon_delete);
            imageSelected = true;
            cameraView.refreshWatermark();
        }else if(resultCode==2){
            if (TextUtils.isEmpty(StampSettings.gpsAddress)) {
                gpsText.setText(getResources().getString(R.string.main_gps));
            } else {
                gpsText.setText(StampSettings.gpsAddress);
            }
            cameraView.refreshLocation();
        }
        // The exit screen reports 9 to confirm leaving. The static capture mode and the shared
        // stamp settings are reset so the next launch starts clean.
        if(requestCode==9 && resultCode==9){
            captureMode = 0;
            StampSettings.reset();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back during a recording only stops it, as the shutter does. recordTask then saves the
        // clip.
        if (recording) {
            recording = false;
            photoTab.setVisibility(View.VISIBLE);
            videoTab.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shared handler for the panel tabs, top back, settings, option toggle, and the delay, flash
     * and ratio buttons. Each tab inflates a panel and pushes it onto bottomFrame. Its sub-editors
     * are pushed on top, and top back pops them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_bottom_picture:
                EventTracker.reportEventLocal("picture_click");
                hideOptionBar();
                titleFrame.setVisibility(View.VISIBLE);
                titleText.setText("Picture");
                // panelTitle remembers the tab's title so top back can restore it when a
                // sub-editor above the panel closes.
                panelTitle = "Picture";
                toolPanel = LayoutInflater.from(context).inflate(R.layout.layout_camera_image, null);
                bottomFrame.addView(toolPanel);
                imageThumb = (ImageView)
                        toolPanel.findViewById(R.id.mark_image_thum);
                imageAddButton = (ImageView) toolPanel.findViewById(R.id.mark_image_add);
                // Reopening the panel restores the thumbnail and delete icon when an image is
                // still selected.
                if(imageSelected && StampSettings.picture!=null){
                    imageThumb.setImageBitmap(StampSettings.picture);
                    imageAddButton.setImageResource(R.drawable.icon_delete);
                }
                imageAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same button deletes or adds. Deleting recycles the shared bitmap and
                        // clears StampSettings.picture. Adding opens the system picker with
                        // request 2, handled in onActivityResult.
                        if(imageSelected){
                            imageAddButton.setImageResource(R.drawable.icon_add);
                            imageThumb.setImageDrawable(null);
                            imageSelected = false;
                            StampSettings.picture.recycle();
                            StampSettings.picture = null;
                        }else{
                            EventTracker.reportEventLocal("picture_add_click");
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, 2);
                        }
                    }
                });
                final TextView imagePositionText = (TextView) toolPanel.findViewById(R.id.image_position_text);
                setPositionLabel(StampSettings.imagePosition,imagePositionText);
                FrameLayout positionSection = (FrameLayout) toolPanel.findViewById(R.id.mark_image_position);
                positionSection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PositionView gets target 1 here for the image. The Decorate panel passes
                        // 0 for the text stamp.
                        bottomFrame.addView(new PositionView(context,1,cameraView,imagePositionText));
                        titleText.setText("Position");
                    }
                });
                //图片透明
                SeekBar alphaBar = (SeekBar) toolPanel.findViewById(R.id.mark_image_alpha);
                // The slider stores the inverse of alpha. Progress 55 means imageAlpha 200, so
                // moving right makes the image more transparent.
                alphaBar.setProgress(255-StampSettings.imageAlpha);
                alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        StampSettings.imageAlpha = 255-i;
                        if(StampSettings.picture!=null){
                            // Each slider move rebuilds the overlay bitmap from the shared
                            // settings and replaces StampSettings.picture. The bitmap from the
                            // picker stays in originalPicture.
                            StampSettings.picture = ImageUtils.createOverlayBitmap();
                            cameraView.refreshWatermark();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        EventTracker.reportEventLocal("picture_alpha_click");
                    }


                });
                SeekBar sizeBar = (SeekBar) toolPanel.findViewById(R.id.mark_image_size);
                // Width range in pixels from 10 dp to 100 dp. The slider counts from 0, so its max
                // is the difference.
                final int smallSize = ScreenUtil.dpToPx(context,10);
                final int bigSize = ScreenUtil.dpToPx(context,100);
                sizeBar.setMax(bigSize-smallSize);
                sizeBar.setProgress(StampSettings.imageWidth==0?bigSize/2:StampSettings.imageWidth);
                sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Width is progress plus the minimum. If 10 dp is 30 px and 100 dp is 300
                        // px, max is 270 and progress 120 gives width 150.
                        StampSettings.imageWidth=i+smallSize;
                        if(StampSettings.picture!=null && imageSelected){
                            // Height follows the new width with the same aspect formula as
                            // onActivityResult, but only while a picture is selected.
                            StampSettings.imageHeight = StampSettings.picture.getHeight()*StampSettings.imageWidth/StampSettings.picture.getWidth();
                            cameraView.refreshWatermark();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        EventTracker.reportEventLocal("picture_size_click");
                    }


                });
                break;
            case R.id.camera_bottom_mark:
                //点击再哪个tab页面时
                EventTracker.reportEventLocal("timestamp_click");
                hideOptionBar();
                titleFrame.setVisibility(View.VISIBLE);
                titleText.setText("Timestamp");
                panelTitle = "Timestamp";
                toolPanel = LayoutInflater.from(context).inflate(R.layout.layout_camera_time, null);
                bottomFrame.addView(toolPanel);
                /**
                 * 日期格式
                 */
                final TextView timeText = (TextView) toolPanel.findViewById(R.id.font_time);
                // "None" is shown when no time format is stored. Otherwise the current time is
                // shown in the chosen format.
                timeText.setText(TextUtils.isEmpty(StampSettings.currentTime)?"None": DateFormats.getCurrentTime());
                timeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("timestamp_format_click");
                        bottomFrame.addView(new DateFormatView(context,timeText));
                        titleText.setText("Time Font");
                    }
                });
                /**
                 * GPS
                 */
                gpsText = (TextView) toolPanel.findViewById(R.id.font_gps);
                if (!TextUtils.isEmpty(StampSettings.gpsAddress)) {
                    gpsText.setText(StampSettings.gpsAddress);
                }
                gpsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("timestamp_gps_click");
                        Intent intent = new Intent();
                        intent.setClass(WaterMarkActivity.this, LocationActivity.class);
                        // The location screen is opened with request 1. Its answer is picked up by
                        // the result-code-2 branch of onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                });

                /**
                 * TEXT
                 */
                TextView textLabel = (TextView) toolPanel.findViewById(R.id.font_text);
                textLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("timestamp_text_click");
                        // Pushes the text editor over the panel. It receives focusImageView rather
                        // than cameraView.
                        bottomFrame.addView(new CustomTextView(context,focusImageView));
                        titleText.setText("Text");
                    }
                });
                break;
            case R.id.camera_bottom_palette:
                EventTracker.reportEventLocal("decorate_click");
                hideOptionBar();
                titleFrame.setVisibility(View.VISIBLE);
                titleText.setText("Decorate");
                panelTitle = "Decorate";
                toolPanel = LayoutInflater.from(context).inflate(R.layout.layout_camera_palette, null);
                bottomFrame.addView(toolPanel);


                /**
                 * 字体风格
                 */
                final TextView styleText = (TextView) toolPanel.findViewById(R.id.font_style);
                if(StampSettings.fontStyleName !=null ){
                    styleText.setText(StampSettings.fontStyleName);
                }
                if(StampSettings.fontTypeface !=null ){
                    styleText.setTypeface(StampSettings.fontTypeface);
                }

                styleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("decorate_font");
                        bottomFrame.addView(new FontStyleView(context,styleText));
                        titleText.setText("Font Style");
                    }
                });
                /***
                 * 字体大小
                 */
                final TextView sizeText = (TextView) toolPanel.findViewById(R.id.font_size);
                // fontSize is cut to a whole number for display, so 42.7 shows as 42.
                sizeText.setText(""+(int)(StampSettings.fontSize));
                sizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("decorate_font_size");
                        bottomFrame.addView(new FontSizeView(context,sizeText));
                        titleText.setText("Font Size");
                    }
                });
                /**
                 * 字体颜色
                 */
                final ColorBoxView colorBox = (ColorBoxView) toolPanel.findViewById(R.id.font_color);
                colorBox.setColor(StampSettings.fontColor);
                colorBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("decorate_font_color");
                        bottomFrame.addView(new FontColorView(context,colorBox));
                        titleText.setText("Font Color");
                    }
                });
                /**
                 * 位置选择
                 */
                final TextView positionText = (TextView) toolPanel.findViewById(R.id.font_position_text);
                setPositionLabel(StampSettings.position,positionText);
                FrameLayout positionKit = (FrameLayout) toolPanel.findViewById(R.id.font_position);
                positionKit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportEventLocal("decorate_position");
                        // Target 0 selects the text-stamp position. The label shows one of the six
                        // names from setPositionLabel.
                        bottomFrame.addView(new PositionView(context,0,cameraView,positionText));
                        titleText.setText("Position");
                    }
                });
                break;
            case R.id.camera_top_back:
            {
                //从详细的页面返回
                int childcount = bottomFrame.getChildCount();
                // Pops the topmost panel or sub-editor pushed by the tab or sub-editor handlers.
                bottomFrame.removeViewAt(childcount - 1);
                // One remaining child means every pushed panel is gone, so the title bar hides and
                // the option bar comes back. Otherwise a sub-editor was closed and the panel's
                // title is restored.
                if (bottomFrame.getChildCount() == 1) {
                    titleFrame.setVisibility(View.GONE);
                    showOptionBar();
                }else{
                    titleText.setText(panelTitle);
                }
            }
                break;
            case R.id.camera_more:
                //点击了更多的按钮
                EventTracker.reportEventLocal("setting_click");
                Intent goSet = new Intent(context, SettingActivity.class);
                startActivity(goSet);
                break;
            case R.id.camera_option_btn:
                //点击了打开option
                if(optionLayout.getVisibility()==View.VISIBLE){
                    optionLayout.setVisibility(View.GONE);
                    optionToggleButton.setRotation(90);
                }else{
                    optionLayout.setVisibility(View.VISIBLE);
                    optionToggleButton.setRotation(0);
                }
                break;
            // Each tap moves to the next delay and its icon, in the order 0, 3, 6, 9, 0.
            case R.id.camera_delay:
                //点击了delay
                switch (delaySeconds){
                    case 0:delayButton.setImageResource(R.drawable.icon_delay_3);
                        delaySeconds =3;break;
                    case 3:delayButton.setImageResource(R.drawable.icon_delay_6);
                        delaySeconds = 6;break;
                    case 6:delayButton.setImageResource(R.drawable.icon_delay_9);
                        delaySeconds = 9;break;
                    case 9:delayButton.setImageResource(R.drawable.icon_delay);
                        delaySeconds=0;break;
                }
                break;
            // Each tap moves to the next flash mode, 0, 1, 2, 0, and sends the new mode to the
            // camera.
            case R.id.camera_flash:
                //点击了 flash
                switch (flashMode){
                    case 0:flashButton.setImageResource(R.drawable.icon_flash_on);
                        flashMode=1;break;
                    case 1:flashButton.setImageResource(R.drawable.icon_flash_auto);
                        flashMode=2;break;
                    case 2:flashButton.setImageResource(R.drawable.icon_flash);
                        flashMode=0;break;
                }
                cameraView.setFlashMode(flashMode);
                break;
            // This button swaps mode 0 (4:3) and mode 2 (16:9). A stored mode 1 matches neither
            // case and is left as it is.
            case R.id.camera_rate:
                //点击了 rate
                switch (aspectRatioMode){
                    case 0:rateButton.setImageResource(R.drawable.icon_rate_9);
                        aspectRatioMode = 2;break;
                    case 2:rateButton.setImageResource(R.drawable.icon_rate_3);
                        aspectRatioMode = 0;break;
                }
                // The preview frame is resized first and the watermark redrawn afterwards.
                applyPreviewRatio(aspectRatioMode);


                cameraView.refreshWatermark();
                Log.e("zzz1222",""+cameraView.getHeight());

                break;
        }
    }

    /**
     * The most recently inflated tab panel. Its sub-views are looked up from it right after
     * inflation.
     */
    View toolPanel;
    /**
     * The title of the open Timestamp, Decorate or Picture panel, shown again when a sub-panel
     * closes.
     */
    private String panelTitle;

    /**
     * Hides the option toggle while a panel is open. The expanded option row is hidden as well,
     * but only if it was open, shown by rotation 0.
     */
    private void hideOptionBar() {
        if(optionToggleButton.getRotation()==0){
            optionLayout.setVisibility(View.GONE);
        }
        optionToggleButton.setVisibility(View.GONE);
    }

    /**
     * Reverses hideOptionBar: the option row reappears only if it was expanded before.
     */
    private void showOptionBar() {
        if((optionToggleButton.getRotation()==0)){
            optionLayout.setVisibility(View.VISIBLE);
        }
        optionToggleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the mode to a width-to-height ratio: 0.75 for 0, 1 for 1, 0.5625 for 2, with 0.75 also
     * for any other value. The preview is resized only when the frame reports a change.
     */
    private void applyPreviewRatio(int mode) {
        double ratio = 0.75;
        switch (mode){
            case 1:ratio=1;break;
            case 2:ratio=0.5625;break;
        }
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        boolean resetPreview;
        // Rotations 0 and 3 use the ratio as it is. Rotations 1 and 2 use its inverse, so 0.5625
        // becomes about 1.78.
        if (display.getRotation() == 0) {
            resetPreview = previewLayout.setAspectRatio(ratio);
        } else if(display.getRotation()==3){
            resetPreview = previewLayout.setAspectRatio(ratio);
        }else {
            // 横屏时使用倒数比例
            resetPreview = previewLayout.setAspectRatio((float) (1/ratio));
        }
        // The camera preview size is reset only when setAspectRatio returns true. It uses the
        // static aspectRatioMode and captureMode, not the mode argument.
        if(resetPreview){
            cameraView.resetPreviewSize(aspectRatioMode,captureMode);
        }
    }


    /**
     * Turns a stored position index 0 to 5 into its label, top row first and then bottom row, left
     * to right.
     */
    private void setPositionLabel(int value,TextView textView) {
        String pos = null;
        switch (value){
            case 0:
                pos = "Top left";break;
            case 1:
                pos = "Top middle";break;
            case 2:
                pos = "Top right";break;
            case 3:
                pos = "Bottom left";break;
            case 4:
                pos = "Bottom middle";break;
            case 5:
                pos = "Bottom right";break;
            // Any other value leaves the label unchanged.
            default:return;
        }
        textView.setText(pos);
    }


    /**
     * Setup order matters. The window flags come before setContentView. context and executor are
     * set before bindViews and bindListeners, which use them. The camera view is started last,
     * once views and listeners exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        executor = Executors.newSingleThreadExecutor();
        cameraController = CameraController.getInstance();
        cameraController.setListener(this);
        context = this;
        bindViews();
        bindListeners();
        LocationHelper.getInstance().requestLocation();
        startTime = System.currentTimeMillis();
        // The camera view is started here, not in onResume. onResume and onPause only handle the
        // recording and orientation state.
        cameraView.onResume();
    }


    /**
     * Stops and releases the camera view, resets the gallery manager and shuts down the recording
     * executor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.onPause();
        cameraView.release();
        GalleryManager.reset();
        executor.shutdown();
    }

    /**
     * Digit state for the recording clock. Each digit is kept as text, and parts of it also as
     * ints, so nextTimeLabel can carry one digit into the next. resetTimer puts everything back to
     * zero.
     */
    private String minuteTensText = "0";
    private String minuteOnesText = "0";
    private String secondTensText = "0";
    private String secondOnesText = "0";
    int minuteTens = 0;
    int minuteOnes = 0;
    int secondTens = 0;
    int tickCount = 0;

    // 录像时间每秒加一, 格式 mm:ss
    private String nextTimeLabel() {
        // Adds one second. Seconds carry into tens at 10, tens carry into minutes at 6, and
        // minutes carry into minute tens at 10. For example, 00:09 becomes 00:10 and 00:59 becomes
        // 01:00.
        int secondOnes = Integer.parseInt(secondOnesText);
        secondOnes++;
        // The int fields are reloaded from their text only when a carry reaches them. Without a
        // carry, the text is rebuilt from the int values kept from earlier calls.
        if (secondOnes == 10) {
            secondOnes = 0;

            secondTens = Integer.parseInt(secondTensText);
            secondTens++;

            if (secondTens == 6) {
                secondTens = 0;

                minuteOnes = Integer.parseInt(minuteOnesText);
                minuteOnes++;
                if (minuteOnes == 10) {
                    minuteOnes = 0;

                    minuteTens = Integer.parseInt(minuteTensText);
                    minuteTens++;
                }
            }
        }
        minuteTensText = "" + minuteTens;
        minuteOnesText = "" + minuteOnes;
        secondTensText = "" + secondTens;
        secondOnesText = "" + secondOnes;
        return minuteTensText + minuteOnesText + ":" + secondTensText + secondOnesText;
    }

    /**
     * Zeros both the text and the int digit state, so the next label after a reset is 00:01.
     */
    private void resetTimer() {
        minuteTensText = "0";
        minuteOnesText = "0";
        secondTensText = "0";
        secondOnesText = "0";
        minuteTens = 0;
        minuteOnes = 0;
        secondTens = 0;
        tickCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens ExitActivity (request 9) instead of closing. The time since onCreate
        // is logged first. During a recording super tracks the key, so onBackPressed stops it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !recording) {
            exitRequestTime = System.currentTimeMillis();
            reportStartTime();
            Intent exitIntent = new Intent(context,ExitActivity.class);
            startActivityForResult(exitIntent,9);

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports the time from onCreate to the Back press in milliseconds, as a string. The try
     * catches the checked exception that JSONObject.put can throw.
     */
    private void reportStartTime(){
        try{
            JSONObject jo = new JSONObject();
            jo.put("time",""+(exitRequestTime-startTime));
            EventTracker.reportEventWithExtra("start_time",jo);
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }

    /**
     * Pauses a running recording that the user has not already paused and marks it as a background
     * pause. A recording the user paused stays without that mark, so onResume will not restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recording && !paused) {
            cameraView.pauseRecord(true);
            paused = true;
            pausedInBackground = true;
            videoPauseButton.setImageResource(R.mipmap.icon_begin);
        }
        // Stops the orientation listener while in the background. onResume enables it again.
        orientationListener.disable();

    }

    /**
     * Without camera permission it shows a toast, asks again and finishes this activity. With
     * permission it opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!CameraPermissions.hasPermission(this)) {
            Toast.makeText(this, "Camera permission is needed to run this application", Toast.LENGTH_LONG).show();
            CameraPermissions.requestPermission(this);
            finish();
        } else {
            cameraView.openCamera();
        }
    }

    /**
     * Registers for gallery callbacks and reloads, so the album cover reflects photos taken
     * elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GalleryManager.getInstance().setListener(this);
        GalleryManager.getInstance().load();
        // Only a pause made by onPause is undone here. A user pause is kept until the user resumes
        // it.
        if (recording && pausedInBackground) {
            cameraView.resumeRecord(true);
            pausedInBackground = false;
            paused = false;
            videoPauseButton.setImageResource(R.drawable.video_pause);
        }

        orientationListener.enable();

    }

    /**
     * Tap-to-focus on the back camera. It returns true so the view keeps receiving the gesture up
     * to ACTION_UP. For the front camera it returns false and does nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The raw screen point is rotated into the camera's frame. On a 1080 x 1920
                // screen, a tap at (270, 960) maps to 1080 * 960 / 1920 = 540 and (1080 - 270) *
                // 1920 / 1080 = 1440. The indicator is drawn at the raw point.
                float x = event.getRawX();
                float y = event.getRawY();
                // 屏幕坐标转换为相机坐标
                Point focusPoint = new Point((int) (StoragePaths.screenWidth * y / StoragePaths.screenHeight), (int) (((StoragePaths.screenWidth - x) * StoragePaths.screenHeight) / StoragePaths.screenWidth));
                Point p = new Point((int) x, (int) y);
                cameraView.focus(focusPoint, autoFocusCallback);
                focusImageView.startFocus(p);
                break;
        }
        return true;
    }

    /**
     * Called by CameraController to focus on the screen centre, for example (540, 960) on a 1080 x
     * 1920 screen. The front camera is skipped, as in onTouch.
     */
    @Override
    public void onCenterFocus() {
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        // Unlike onTouch, the centre point is passed in screen coordinates without rotation.
        Point focusPoint = new Point(StoragePaths.screenWidth / 2, StoragePaths.screenHeight / 2);
        cameraView.focus(focusPoint, autoFocusCallback);
    }

}
