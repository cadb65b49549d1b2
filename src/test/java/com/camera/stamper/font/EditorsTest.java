/*
 * Robolectric tests that drive the camera's timestamp, font style, size, colour, position and
 * picture editors through clicks. They then check the static StampSettings, the labels on the
 * camera screen and stampLines. A fresh camera is started before each test. Each editor opens as a
 * panel appended to the bottom frame and titled in the top bar, and the top back button closes
 * panels one at a time.
 */
package com.camera.stamper.font;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.stamper.font.config.StampSettings;
import com.camera.util.DateFormats;
import com.camera.util.FontRegistry;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.AppTestBase;
import com.syderia.WaterMarkActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorsTest extends AppTestBase {

    private WaterMarkActivity activity;
    private ViewGroup bottom;

    @Before
    public void openCamera() {
        activity = startCamera();
        // Editor panels stack inside this frame, with the newest as its last child.
        bottom = activity.findViewById(R.id.camera_bottom_fl);
    }

    private View topPanel() {
        // With no editor open, this is the frame's single base child, not a panel.
        return bottom.getChildAt(bottom.getChildCount() - 1);
    }

    private TextView title() {
        return activity.findViewById(R.id.camera_top_title);
    }

    private static void pick(ListView list, int position) {
        // Builds a fresh row view and clicks it, so the list need not be laid out; the position is
        // passed as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timeFormatIsChosenOrNone() {
        click(activity, R.id.camera_bottom_mark);
        assertEquals("Timestamp", title().getText().toString());
        TextView time = activity.findViewById(R.id.font_time);
        click(time);
        assertEquals("Time Font", title().getText().toString());
        ListView formats = topPanel().findViewById(R.id.font_list);
        // Row 43 of the format list is expected to hold the yyyy-MM-dd pattern, which becomes the
        // default pattern and the time label.
        pick(formats, 43);
        assertEquals("yyyy-MM-dd", DateFormats.defaultPattern);
        assertEquals(DateFormats.formatDate("yyyy-MM-dd"), time.getText().toString());
        // While a format is chosen, the first stamp line is the formatted date.
        assertEquals(DateFormats.formatDate("yyyy-MM-dd"), stampLines().get(0));

        // Row 0 is the None entry; after it, the stamp carries only the custom text set directly
        // below.
        pick(formats, 0);
        assertEquals("None", time.getText().toString());
        StampSettings.customText = "Hi";
        assertEquals(List.of("Hi"), stampLines());

        // The first back returns from the format list to the Timestamp panel; the second closes
        // that too, leaving only the base child and hiding the top title bar.
        click(activity, R.id.camera_top_back);
        assertEquals("Timestamp", title().getText().toString());
        click(activity, R.id.camera_top_back);
        assertEquals(1, bottom.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_top_title_fl).getVisibility());
        // Reopening still shows None, so the choice outlives the closed panels.
        click(activity, R.id.camera_bottom_mark);
        assertEquals("None", ((TextView) activity.findViewById(R.id.font_time)).getText().toString());
    }

    @Test
    public void ownTextGoesOntoTheStamp() {
        click(activity, R.id.camera_bottom_mark);
        click(activity, R.id.font_text);
        assertEquals("Text", title().getText().toString());
        ((EditText) topPanel().findViewById(R.id.custom_font_edit)).setText("Holiday");
        assertEquals("Holiday", StampSettings.customText);
        assertTrue(stampLines().contains("Holiday"));
    }

    @Test
    public void fontStyleSizeAndColour() {
        FontItem mono = new FontItem();
        mono.fontName = "Mono";
        mono.typeface = Typeface.MONOSPACE;
        // The extra font is appended after the built-in ones, whose first is Default, so it
        // becomes the last row picked below.
        FontRegistry.fonts.add(mono);
        assertEquals("Default", FontRegistry.fonts.get(0).fontName);
        click(activity, R.id.camera_bottom_palette);

        TextView style = activity.findViewById(R.id.font_style);
        click(style);
        pick((ListView) topPanel().findViewById(R.id.font_list), FontRegistry.fonts.size() - 1);
        // Removed right after the pick so later tests see the registry as it was; the pick has
        // already copied the name and typeface into StampSettings.
        FontRegistry.fonts.remove(mono);
        assertEquals("Mono", StampSettings.fontStyleName);
        assertSame(Typeface.MONOSPACE, StampSettings.fontTypeface);
        assertEquals("Mono", style.getText().toString());
        click(activity, R.id.camera_top_back);

        TextView size = activity.findViewById(R.id.font_size);
        click(size);
        SeekBar seekBar = topPanel().findViewById(R.id.font_seekBar);
        // Progress 30 is expected to give size 40. setProgress simulates no touch, so the
        // stop-tracking listener call is made by hand.
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(40f, StampSettings.fontSize, 0);
        assertEquals("40", size.getText().toString());
        click(activity, R.id.camera_top_back);
        click(size);
        // When reopened, the bar shows the kept progress of 30 instead of a default.
        assertEquals(30, ((SeekBar) topPanel().findViewById(R.id.font_seekBar)).getProgress());
        click(activity, R.id.camera_top_back);

        click(activity, R.id.font_color);
        assertEquals("Font Color", title().getText().toString());
        RecyclerView colors = topPanel().findViewById(R.id.color_recyclerview);
        // The grid's adapter is made in the first layout pass.
        colors.getViewTreeObserver().dispatchOnGlobalLayout();
        // Forcing a 600 by 600 layout creates the view holders that
        // findViewHolderForAdapterPosition needs.
        colors.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 600, 600);
        assertEquals(18, colors.getAdapter().getItemCount());
        // Swatch 16 of the 18 is expected to carry the #ED2939 colour.
        click(colors.findViewHolderForAdapterPosition(16).itemView);
        assertEquals(Color.parseColor("#ED2939"), StampSettings.fontColor);
    }

    @Test
    public void textAndPicturePositionsAreKeptAndShownAgain() {
        click(activity, R.id.camera_bottom_palette);
        click(activity, R.id.font_position);
        click(topPanel().findViewById(R.id.pos_rt));
        // pos_rt stores position 2, and the label on the camera screen reads the same choice back.
        assertEquals(2, StampSettings.position);
        assertEquals("Top Right", ((TextView) activity.findViewById(R.id.font_position_text)).getText().toString());
        click(activity, R.id.camera_top_back);
        click(activity, R.id.font_position);
        // On reopening, only the chosen corner uses its chose drawable, and the others stay
        // normal.
        assertEquals(R.drawable.btn_rt_chose, imageOf(topPanel().findViewById(R.id.pos_rt)));
        assertEquals(R.drawable.btn_lt_normal, imageOf(topPanel().findViewById(R.id.pos_lt)));
        click(activity, R.id.camera_top_back);
        // Two backs close the position panel and then the palette panel.
        click(activity, R.id.camera_top_back);

        click(activity, R.id.camera_bottom_picture);
        click(activity, R.id.mark_image_position);
        click(topPanel().findViewById(R.id.pos_lb));
        assertEquals(3, StampSettings.imagePosition);
        // The picture position is a separate setting, so the text position stays 2.
        assertEquals(2, StampSettings.position);
        assertEquals("Bottom Left", ((TextView) activity.findViewById(R.id.image_position_text)).getText().toString());
        click(activity, R.id.camera_top_back);
        click(activity, R.id.mark_image_position);
        assertEquals(R.drawable.btn_lb_chose, imageOf(topPanel().findViewById(R.id.pos_lb)));
    }

    /** A 400 x 300 picture in the cache folder. */
    private File picture(String name) throws Exception {
        // Written as PNG so that decoding gives back exactly 400 by 300 pixels.
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void pictureIsPickedFadedResizedAndDeleted() throws Exception {
        File file = picture("logo.png");

        click(activity, R.id.camera_bottom_picture);
        ImageView add = activity.findViewById(R.id.mark_image_add);
        click(add);
        // Tapping add starts a content picker for result with request code 2, and the chosen
        // file's URI is then fed back by hand.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(2, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Bitmap picked = StampSettings.picture;
        assertNotNull(picked);
        // Before any fading, the shown picture is the original bitmap itself.
        assertSame(StampSettings.originalPicture, picked);
        assertEquals(R.drawable.icon_delete, imageOf(add));
        assertNotNull(((ImageView) activity.findViewById(R.id.mark_image_thum)).getDrawable());
        int width = StampSettings.imageWidth;
        assertTrue(width > 0);
        // Height follows width by the picture's aspect ratio with integer division: a width of 300
        // would give 300 * 300 / 400 = 225.
        assertEquals(picked.getHeight() * width / picked.getWidth(), StampSettings.imageHeight);

        SeekBar alpha = activity.findViewById(R.id.mark_image_alpha);
        // Progress 55 is expected to give alpha 200 and a new faded bitmap of the same width.
        alpha.setProgress(55);
        assertEquals(200, StampSettings.imageAlpha);
        assertNotSame(picked, StampSettings.picture);
        assertEquals(picked.getWidth(), StampSettings.picture.getWidth());

        SeekBar size = activity.findViewById(R.id.mark_image_size);
        size.setProgress(10);
        // The expected width is the progress plus 10 dp in pixels: at density 1 that is 10 + 10 =
        // 20.
        int small = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        assertEquals(10 + small, StampSettings.imageWidth);

        // A second tap on the icon, now the delete icon, drops the picture, while the stamp keeps
        // its text lines.
        click(add);
        assertNull(StampSettings.picture);
        assertEquals(R.drawable.icon_add, imageOf(add));
        assertTrue(stampLines().size() > 0);
    }

    @Test
    public void aPictureFromTheDownloadsProviderIsPicked() throws Exception {
        File file = picture("download.png");
        // Registers a documents provider with the downloads authority and a cursor whose _data
        // column gives the file path, so a downloads document URI resolves to the real file.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // The trailing 42 matches the document id 42 in the URI picked below.
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://downloads/public_downloads/42"), new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only _data is answered; every other column is reported missing.
                return "_data".equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return file.getPath();
            }

            @Override
            public void close() {
            }
        });

        click(activity, R.id.camera_bottom_picture);
        click(activity, R.id.mark_image_add);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A width of 400 shows that the picture was decoded from the path the cursor gave.
        assertEquals(400, StampSettings.picture.getWidth());
    }
}
