/*
 * Keeps one shared, in-memory list of gallery items built from the "photo" and "record" folders
 * under the storage root, together with selection state: a running selected count and an
 * all-selected flag. load() scans both folders on an IO thread, reads a first frame and a duration
 * for each video, sorts the list newest first, and then reports to the listener on the main
 * thread. deleteItems, selectAll, deselectAll and toggleSelection change that same list and
 * counter, then refresh the adapter, the labels or the listener on the main thread. getItems hands
 * out the live list, so callers see every later change to it.
 */
package com.camera.stamper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.squareup.picasso.Picasso;
import com.camera.stamper.video.StoragePaths;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.MainApplication;
import com.camera.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryManager {
    private List<GalleryItem> items;
    /**
     * Flipped by selectAll, cleared by deselectAll, and set by the full-list check in
     * toggleSelection; it decides which label the select button shows.
     */
    private boolean allSelected = false;
    private boolean loaded = false;
    /**
     * Blocks a second scan while one is running; it is cleared only in load's main-thread
     * callback.
     */
    private boolean loading = false;
    /**
     * Kept in step with the item flags by hand rather than recounted: toggling two items on gives
     * 2, and select-all over 5 items gives 5.
     */
    private int selectedCount = 0;
    private static GalleryManager instance;
    private GalleryListener listener;

    public interface GalleryListener {
        void onItemsLoaded(List<GalleryItem> items);

        void onItemsChanged(List<GalleryItem> items);
    }

    /**
     * One retriever is shared by extractFrame and readDuration, and each of them sets the data
     * source again, so a video's path is set twice in a row during load.
     */
    private MediaMetadataRetriever retriever;
    private Context context;

    private GalleryManager() {
        items = new ArrayList<>();
        retriever = new MediaMetadataRetriever();
        // Holds the application context, not any activity's, because the singleton outlives
        // screens.
        context = MainApplication.getInstance().getApplicationContext();

    }

    /**
     * Builds the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static GalleryManager getInstance() {
        if (instance == null) {
            synchronized (GalleryManager.class) {
                if (instance == null) {
                    instance = new GalleryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance, so the next getInstance builds a fresh one with an empty list and
     * no listener.
     */
    public static void reset() {
        instance = null;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    /**
     * A call made while a scan is running returns at once. Otherwise the list is emptied and
     * loaded stays false until the callback, so isLoaded reads false during the scan.
     */
    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        items.clear();
        loaded = false;

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                File photoDir = new File(StoragePaths.getRootPath() + "photo");
                File recordDir = new File(StoragePaths.getRootPath() + "record");

                if (photoDir.exists()) {
                    File[] files = photoDir.listFiles();
                    // Photos are added without any check that the file can be read. A folder that
                    // cannot be listed gives null, and then adds nothing.
                    for (File f : files == null ? new File[0] : files) {
                        GalleryItem item = new GalleryItem(f.getAbsolutePath(), true);
                        items.add(item);
                    }
                }

                if (recordDir.exists()) {
                    File[] files = recordDir.listFiles();
                    for (File f : files == null ? new File[0] : files) {
                        String path = f.getAbsolutePath();
                        // A video whose frame cannot be read gets null and is left out entirely,
                        // and no duration is read for it.
                        Bitmap bitmap = extractFrame(path);
                        if (bitmap != null) {
                            // The duration comes from METADATA_KEY_DURATION, which is in
                            // milliseconds.
                            int duration = readDuration(path);
                            GalleryItem item = new GalleryItem(f.getAbsolutePath(), false);
                            item.setThumbnail(bitmap);
                            item.setDuration(duration);
                            items.add(item);
                        }
                    }
                }

                // newest files first
                Collections.sort(items, new Comparator<GalleryItem>() {
                    @Override
                    public int compare(GalleryItem o1, GalleryItem o2) {
                        // Orders by descending lastModified: times 2000 and 1000 return -1, which
                        // puts the 2000 file first. The times are read from disk on every
                        // comparison.
                        File f1 = new File(o1.getPath());
                        File f2 = new File(o2.getPath());
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        }
                        if (f1.lastModified() == f2.lastModified()) {
                            return 0;
                        }
                        return 1;
                    }
                });
                // The empty string only signals that the scan is done; accept ignores its value.
                e.onNext("");
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // The flags are set before the listener runs, so a listener that checks isLoaded
                // sees true.
                loaded = true;
                loading = false;
                if (listener != null) {
                    listener.onItemsLoaded(items);
                }
            }

        });
    }


    public boolean isLoaded() {
        return loaded;
    }

    public List<GalleryItem> getItems() {
        return items;
    }


    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Builds a new list on each call by scanning the item flags, so it does not depend on
     * selectedCount.
     */
    public List<GalleryItem> getSelectedItems() {
        List<GalleryItem> list = new ArrayList<>();
        for (GalleryItem item : items) {
            if (item.isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Any exception from setDataSource or the frame grab is printed and turned into null, which
     * load treats as "skip this file".
     */
    private Bitmap extractFrame(String filePath) {
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns 0 when the duration metadata is null or empty; otherwise it parses the millisecond
     * string.
     */
    private int readDuration(String filepath) {
        retriever.setDataSource(filepath);
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (TextUtils.isEmpty(durationStr)) {
            return 0;
        }
        return Integer.parseInt(durationStr);
    }


    /**
     * With single true, removes only the item at selectPos and lowers selectedCount by one if that
     * item was selected. With single false, removes every selected item and zeroes the count.
     * Files are removed on an IO thread and the listener is called on the main thread.
     */
    public void deleteItems(final boolean single, final int selectPos) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                List<GalleryItem> delItems = new ArrayList<>();
                if (single) {
                    delItems.add(items.get(selectPos));
                } else {
                    for (GalleryItem item : items) {
                        if (item.isSelected()) {
                            delItems.add(item);
                        }
                    }
                    // Zeroed up front because every selected item is about to be removed.
                    selectedCount = 0;
                }
                for (GalleryItem item : delItems) {
                    if (single) {
                        if (item.isSelected()) {
                            selectedCount -= 1;
                        }
                    }
                    File f = new File(item.getPath());
                    f.delete();
                    // After each file is deleted, its path is passed to scanFile so the system
                    // media index is refreshed for that path.
                    MediaScannerConnection.scanFile(context, new String[]{item.getPath()}, null, null);
                }
                // Entries leave the shared list only after all their files have been processed.
                items.removeAll(delItems);
                e.onNext(true);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean s) {
                if (listener != null) {
                    listener.onItemsChanged(items);
                }

            }

        });
    }

    /**
     * Works as a toggle. With 5 items, the first call selects all, sets the count to 5 and shows
     * the cancel label; the next call clears them, sets the count to 0 and shows the all label.
     */
    public void selectAll(final GalleryAdapter adapter, final TextView selectButton, final TextView titleView) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                allSelected = !allSelected;
                for (GalleryItem item : items) {
                    item.setSelected(allSelected);
                }
                selectedCount = allSelected ? items.size() : 0;
                e.onNext(allSelected);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean s) {
                adapter.notifyDataSetChanged();
                // The title shows the count followed by the label string, for example "5 " plus
                // the label.
                titleView.setText(selectedCount + " " + context.getResources().getString(R.string.gallery_select_conetent));
                if (s) {
                    selectButton.setText(context.getResources().getString(R.string.gallery_cancel));
                } else {
                    selectButton.setText(context.getResources().getString(R.string.gallery_all));
                }
            }

        });
    }

    /**
     * Clears every selection without a toggle and leaves the button and title labels unchanged.
     */
    public void deselectAll(final GalleryAdapter adapter) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                allSelected = false;
                for (GalleryItem item : items) {
                    item.setSelected(allSelected);
                }
                selectedCount = 0;
                e.onNext(allSelected);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean s) {
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Uses the first item, which after load's sort is the newest file; an empty list shows the
     * default image.
     */
    public void loadCover(ImageView coverImageView) {
        if (items.isEmpty()) {
            coverImageView.setImageResource(R.mipmap.img_dafault);
            return;
        }
        GalleryItem item = items.get(0);
        if (item.isPhoto()) {
            int width = DisplayUtils.getScreenWidth(context);
            // The cover edge is the screen width divided by 12.857, truncated: a 1080 px width
            // gives 84.0009, so 84 px.
            int coverSize = (int) (width * 1.0F / 12.857F);
            Picasso.with(context)
                    .load(new File(item.getPath()))
                    .resize(coverSize, coverSize).centerCrop().placeholder(R.mipmap.img_dafault)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .into(coverImageView);
        } else {
            // Videos reuse the frame captured during load rather than decoding again.
            coverImageView.setImageBitmap(item.getThumbnail());
        }
    }

    /**
     * Flips the flag and the count on the calling thread and redraws that one row at once. A
     * background pass then checks whether every item is now selected, and the result sets
     * allSelected and the button label.
     */
    public void toggleSelection(final int position, final GalleryAdapter adapter, final TextView select) {
        GalleryItem item = items.get(position);
        item.setSelected(!item.isSelected());
        selectedCount = item.isSelected() ? selectedCount + 1 : selectedCount - 1;
        adapter.notifyItemChanged(position, "111");

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // check stays true only when no item is unselected: with 3 of 3 selected it is
                // true and the button shows the cancel label.
                boolean check = true;
                for (GalleryItem item : items) {
                    if (!item.isSelected()) {
                        check = false;
                        break;
                    }
                }
                e.onNext(check);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean s) {
                allSelected = s;
                if (s) {
                    select.setText(context.getResources().getString(R.string.gallery_cancel));
                } else {
                    select.setText(context.getResources().getString(R.string.gallery_all));
                }

            }

        });
    }
}
