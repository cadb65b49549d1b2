/*
 * Robolectric tests for the gallery screen opened from the camera's album button. They write photo
 * and clip files with staged modification times into the output folders, wait for GalleryManager's
 * background scan and lay out the grid by hand. They then drive selection, preview paging,
 * sharing, playing and deleting. Assertions read GalleryManager's item list, the title text and
 * view visibility, and waitFor polls for results that arrive asynchronously. Shared and played
 * files are compared as content URIs that providerUri builds from the file path.
 */
package com.camera.stamper.gallery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stamper.video.StoragePaths;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.AppTestBase;
import com.syderia.WaterMarkActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    private GalleryActivity gallery;
    private RecyclerView grid;
    private String oldPhoto;
    private String clip;
    private String newPhoto;

    private String file(String name, long age) throws Exception {
        // Names ending in .mp4 go to the record folder and all others to photo; the clip files
        // hold JPEG bytes, and their frame and duration come from the metadata shadow.
        File file = new File(StoragePaths.getOutputPath(name.endsWith(".mp4") ? "record/" : "photo/", name));
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Backdating by age fixes the order: a file with a smaller age is newer and sorts first.
        file.setLastModified(System.currentTimeMillis() - age);
        return file.getAbsolutePath();
    }

    private void openGallery(boolean withFiles) throws Exception {
        if (withFiles) {
            oldPhoto = file("1.jpg", 30000);
            clip = file("2.mp4", 20000);
            ShadowMediaMetadataRetriever.addFrame(clip, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
            // A duration of 65000 ms is expected to show as 01:05 on the clip's cell, while 3.mp4
            // gets no metadata at all.
            ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
            file("3.mp4", 15000);
            newPhoto = file("4.jpg", 10000);
        }
        WaterMarkActivity camera = startCamera();
        click(camera, R.id.main_album);
        Intent open = shadowOf(camera).getNextStartedActivity();
        gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        grid = gallery.findViewById(R.id.gallery_recyclerview);
        // Waits for the scan and, when files exist, also for the grid adapter, which the empty
        // case is not expected to get.
        waitFor(() -> GalleryManager.getInstance().isLoaded() && (!withFiles || grid.getAdapter() != null));
        // An 800 by 800 layout creates view holders for the cells that cell() looks up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
    }

    private View cell(int position, int id) {
        // Throws a NullPointerException if that position has no laid-out holder.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String title() {
        return ((TextView) gallery.findViewById(R.id.title_title)).getText().toString();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (GalleryItem item : GalleryManager.getInstance().getItems()) {
            paths.add(item.getPath());
        }
        return paths;
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static Uri providerUri(String path) {
        // Keeps the path from the slash before the WatermarkCamera/ folder name: for a root of
        // /sd/WatermarkCamera/ (20 characters) the cut starts at 20 - 16 - 1 = 3, so
        // /sd/WatermarkCamera/photo/1.jpg becomes /WatermarkCamera/photo/1.jpg after external.
        return Uri.parse("content://com.camera.watermark.stamper.litenew/external"
                + path.substring(StoragePaths.getRootPath().length() - "WatermarkCamera/".length() - 1));
    }

    @Test
    public void listsPhotosAndClipsNewestFirst() throws Exception {
        openGallery(true);
        // 3.mp4, which has no metadata, is expected to be absent; the remaining items are listed
        // newest first.
        assertEquals(List.of(newPhoto, clip, oldPhoto), paths());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("01:05", ((TextView) cell(1, R.id.gallery_adapter_time)).getText().toString());
        assertNotNull(((ImageView) cell(1, R.id.gallery_adapter_img)).getDrawable());
        // Photos hide the duration label.
        assertEquals(View.GONE, cell(0, R.id.gallery_adapter_time).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_no_ll).getVisibility());
    }

    @Test
    public void emptyFoldersShowTheEmptyNote() throws Exception {
        openGallery(false);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_no_ll).getVisibility());
        // With nothing listed, the select button stops accepting clicks.
        assertFalse(gallery.findViewById(R.id.gallery_select).isClickable());

        // A plain file where the photo folder should be cannot be listed; the scan still ends.
        new FileOutputStream(StoragePaths.getOutputPath("", "photo")).close();
        // The test passes only if the reload still reaches isLoaded when the photo folder cannot
        // be listed.
        GalleryManager.getInstance().load();
        waitFor(() -> GalleryManager.getInstance().isLoaded());
    }

    @Test
    public void selectBeforeTheItemsLoadIsIgnored() throws Exception {
        file("1.jpg", 0);
        // Routing RxJava's io scheduler to a TestScheduler holds the scan until triggerActions, so
        // the select tap lands before any items exist.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            GalleryManager.getInstance().load();
            gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
            click(gallery, R.id.gallery_select);
            io.triggerActions();
        } finally {
            // Restored in finally so later code and tests get the real io scheduler back.
            RxJavaPlugins.reset();
        }
        grid = gallery.findViewById(R.id.gallery_recyclerview);
        waitFor(() -> grid.getAdapter() != null);
        // The early tap left the title unchanged.
        assertEquals("Gallery", title());
        click(gallery, R.id.gallery_select);
        // Once the items have loaded, select enters selection mode with none chosen.
        assertEquals("0 selected", title());
    }

    @Test
    public void previewPagerOpensAtTheTappedItem() throws Exception {
        openGallery(true);
        // Clearing the log makes the banner's message the first entry.
        ShadowLog.clear();
        click(cell(1, R.id.gallery_adapter_img));
        ViewPager pager = gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Tapping cell 1 opens the pager on that item, and the title counts from 1 over all items.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title());
        assertEquals("loadAd 2211", ShadowLog.getLogsForTag("AdBanner").get(0).msg);
        pager.setCurrentItem(2);
        assertEquals("3/3", title());

        click(gallery, R.id.title_back_re);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("Gallery", title());
        click(gallery, R.id.title_back_re);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void selectSelectAllShareAndDeleteAll() throws Exception {
        openGallery(true);
        TextView select = gallery.findViewById(R.id.gallery_select);
        // Entering selection mode relabels the button All and shows the selection mark on the
        // cells.
        click(select);
        assertEquals("0 selected", title());
        assertEquals("All", select.getText().toString());
        assertEquals(View.VISIBLE, cell(2, R.id.gallery_adapter_select).getVisibility());
        click(cell(2, R.id.gallery_adapter_select));
        assertEquals("1 selected", title());

        ShadowLog.clear();
        // The first share sends the single selected photo as a content URI; a second share is then
        // made, and both tracker messages are checked in order.
        click(gallery, R.id.gallery_share);
        assertEquals(providerUri(oldPhoto), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        click(gallery, R.id.gallery_share);
        sharedIntent();
        assertEquals("send 2216", ShadowLog.getLogsForTag("AdEventTracker").get(0).msg);
        assertEquals("send 2609", ShadowLog.getLogsForTag("AdEventTracker").get(1).msg);

        // In selection mode the button toggles between selecting all and cancelling, and the title
        // follows asynchronously.
        click(select);
        waitFor(() -> title().equals("3 selected"));
        waitFor(() -> select.getText().toString().equals("Cancel"));
        click(select);
        waitFor(() -> title().equals("0 selected"));

        // Back leaves selection mode and hides the marks.
        click(gallery, R.id.title_back_re);
        assertEquals("Gallery", title());
        assertEquals(View.GONE, cell(2, R.id.gallery_adapter_select).getVisibility());

        // The first tap enters selection mode and the second selects all.
        click(select);
        click(select);
        waitFor(() -> title().equals("3 selected"));
        confirmDelete();
        // Deleting everything ends selection mode, shows the empty note, hides the bottom bar and
        // disables select.
        waitFor(() -> paths().isEmpty() && title().equals("Gallery"));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_no_ll).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_bottom).getVisibility());
        assertEquals("Select", select.getText().toString());
        assertFalse(select.isClickable());
    }

    private void confirmDelete() {
        click(gallery, R.id.gallery_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the confirmation dialog carries out the delete.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void deleteInTheGridAndInThePager() throws Exception {
        openGallery(true);
        click(gallery, R.id.gallery_select);
        click(cell(0, R.id.gallery_adapter_select));
        confirmDelete();
        // Waits until the file is gone from disk as well as from the list.
        waitFor(() -> !new File(newPhoto).exists() && title().equals("0 selected"));
        assertEquals(List.of(clip, oldPhoto), paths());
        assertEquals(2, grid.getAdapter().getItemCount());

        click(gallery, R.id.title_back_re);
        // Cell 1 now holds oldPhoto, so the pager opens on it and the delete leaves one page
        // titled 1/1.
        click(cell(1, R.id.gallery_adapter_img));
        confirmDelete();
        waitFor(() -> !new File(oldPhoto).exists() && paths().equals(List.of(clip)));
        assertEquals("1/1", title());
        ViewPager pager = gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(1, pager.getAdapter().getCount());

        // Deleting the last item from the pager closes the pager and shows the empty note.
        confirmDelete();
        waitFor(() -> paths().isEmpty() && title().equals("Gallery"));
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_no_ll).getVisibility());
    }

    @Test
    public void aClipPlaysFromItsPage() throws Exception {
        openGallery(true);
        click(cell(1, R.id.gallery_adapter_img));
        ViewPager pager = gallery.findViewById(R.id.gallery_viewpager);
        View start = null;
        // The pager keeps neighbouring pages as children too, and exactly one of them, the clip's
        // page, should show a play button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.pager_adapter_start);
            if (page.getVisibility() == View.VISIBLE) {
                assertNull(start);
                start = page;
            }
        }
        click(start);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(providerUri(clip), play.getData());
    }
}
