/*
 * Shows the GalleryManager items in one screen with three states: a four-column grid, a grid in
 * select mode, and a full-screen ViewPager preview of one item. The previewing flag and the
 * position field, together with the grid adapter's select mode, decide which state is shown, and
 * updateTitleAndButtons maps them to the title, back icon and buttons. The activity registers
 * itself with GalleryManager, which calls back through onItemsLoaded and onItemsChanged. Both
 * adapters are built over the list that GalleryManager.getItems returns. Share and delete act on
 * the previewed item or on the selected items, and each stores a timestamp in preferences that
 * decides which event code is sent.
 */
package com.camera.stamper.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.util.EventTracker;
import com.camera.util.UriHelper;
import com.camera.stamper.ad.AdBanner;
import com.camera.stamper.ad.AdEventTracker;
import com.camera.view.NewGridManager;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;
import com.syderia.util.PrefUtils;

import java.util.List;

/**
 * 相册页面
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, GalleryAdapter.OnItemActionListener, GalleryManager.GalleryListener {
    /**
     * True while the full-screen pager is shown. Share, delete and both back handlers check this
     * flag before they look at select mode.
     */
    private boolean previewing = false;
    /**
     * Zero-based index of the previewed item. It is set by a grid tap and by pager swipes, and is
     * read only in preview mode, for the title, sharing and deletion.
     */
    private int position = 0;
    private TextView titleView;
    private ViewPager viewPager;
    private TextView selectButton;
    private TextView shareButton;
    private TextView deleteButton;
    private ImageView backButton;
    /**
     * Null until refreshContent finds at least one item. The back, select and key handlers check
     * for null before they read select mode.
     */
    private GalleryAdapter gridAdapter;
    /**
     * Created together with gridAdapter in refreshContent, so it is also null until items exist.
     */
    private GalleryPagerAdapter pagerAdapter;

    private LinearLayout emptyLayout;
    private LinearLayout bottomLayout;

    private RecyclerView galleryRecycler;

    private AdBanner adBanner;

    /**
     * Registers with GalleryManager first and then builds the content at once only if the manager
     * already reports itself loaded. Otherwise the content is built when onItemsLoaded is called.
     */
    private void initViews() {
        // 注册图片改变回调
        GalleryManager.getInstance().setListener(this);

        selectButton = (TextView) findViewById(R.id.gallery_select);
        galleryRecycler = (RecyclerView) findViewById(R.id.gallery_recyclerview);
        // Four columns, which matches the four-per-row thumbnail size that GalleryAdapter
        // computes.
        galleryRecycler.setLayoutManager(new NewGridManager(this, 4));
        emptyLayout = (LinearLayout) findViewById(R.id.gallery_no_ll);
        shareButton = (TextView) findViewById(R.id.gallery_share);
        deleteButton = (TextView) findViewById(R.id.gallery_delete);
        bottomLayout = (LinearLayout) findViewById(R.id.gallery_bottom);
        backButton = (ImageView) findViewById(R.id.title_back);
        viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        titleView = (TextView) findViewById(R.id.title_title);
        adBanner = (AdBanner) findViewById(R.id.adview);
        // The click listener goes on the wrapping title_back_re view. backButton itself only has
        // its icon swapped.
        this.findView(R.id.title_back_re).setOnClickListener(this);
        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // 读取相册信息
        if (GalleryManager.getInstance().isLoaded()) {
            refreshContent();
        }

        setupPageListener();
    }

    /**
     * In preview the current item is the target, so no selection is needed. In the grid the dialog
     * is not shown while nothing is selected.
     */
    private void showDeleteDialog() {
        // 检查删除状态
        if (!previewing && GalleryManager.getInstance().getSelectedItems().isEmpty()) {
            return;
        }

        // 删除确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(getResources().getString(R.string.gallery_delete_dialog_title))
                .setMessage(getResources().getString(R.string.gallery_delete_dialog_content))
                .setPositiveButton(getResources().getText(R.string.gallery_delete_dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Hands both the preview flag and the current position to GalleryManager,
                        // which decides what is removed.
                        GalleryManager.getInstance().deleteItems(previewing, position);

                        // Defaults to 0 when no delete has been recorded, so the first delete
                        // always takes the more-than-an-hour branch.
                        long photoDeleteTime = PrefUtils.getLong(GalleryActivity.this, "photo_delete_time", 0L);
                        long currentTime = System.currentTimeMillis();

                        // 60 * 60 * 1000 is 3,600,000 ms, one hour. If the last delete was 90
                        // minutes ago, 5,400,000 > 3,600,000 and 2216 is sent. If it was 30
                        // minutes ago, 1,800,000 sends 2609. At exactly one hour the test fails,
                        // so 2609 is sent.
                        if (currentTime-photoDeleteTime > 60 * 60 * 1000) {
                            new AdEventTracker(GalleryActivity.this).setCode("2216").send();
                        } else {
                            new AdEventTracker(GalleryActivity.this).setCode("2609").send();
                        }

                        // Saved after the event, so the next delete is always measured from this
                        // one, whichever code was sent.
                        PrefUtils.putLong(GalleryActivity.this, "photo_delete_time", currentTime);
                    }
                })
                .setNegativeButton(getResources().getText(R.string.gallery_delete_dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        AlertDialog dialog = builder.create();
        // getButton returns the buttons only once the dialog is shown, so the colours are set
        // after show.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.delete_dialog_yes));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.delete_dialog_no));
    }

    // 执行分享
    private void shareSelected() {
        if (previewing) {
            GalleryItem item = GalleryManager.getInstance().getItems().get(position);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, UriHelper.getUriForFile(this, item.getPath()));
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.gallery_share)));
        } else {
            List<GalleryItem> items = GalleryManager.getInstance().getSelectedItems();
            if (items.isEmpty()) {
                return;
            }
            GalleryItem item = items.get(0);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, UriHelper.getUriForFile(this, item.getPath()));
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.gallery_share)));
        }
    }

    /**
     * With no items it shows the empty view and disables the select button, leaving the adapters
     * as they were, which may still be null. Otherwise it builds new grid and pager adapters over
     * the current items.
     */
    private void refreshContent() {
        if (GalleryManager.getInstance().getItems().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            selectButton.setTextColor(getResources().getColor(R.color.gallery_select_no));
            selectButton.setClickable(false);
        } else {
            emptyLayout.setVisibility(View.GONE);
            selectButton.setTextColor(getResources().getColor(R.color.gallery_select_yes));
            selectButton.setClickable(true);

            gridAdapter = new GalleryAdapter(this, GalleryManager.getInstance().getItems(), this);
            galleryRecycler.setAdapter(gridAdapter);

            pagerAdapter = new GalleryPagerAdapter(this, GalleryManager.getInstance().getItems());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Preview shows "n/total" with the arrow and the bottom bar. The plain grid, which includes a
     * null gridAdapter, shows the title, the close icon and Select. Select mode shows the selected
     * count, the arrow, the select-all label and the bottom bar.
     */
    private void updateTitleAndButtons() {
        if (previewing) {
            backButton.setImageResource(R.mipmap.arrow);
            selectButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // position is zero-based, so the third of five items shows 3/5.
            titleView.setText(position + 1 + "/" + GalleryManager.getInstance().getItems().size());
        } else if (gridAdapter == null || !gridAdapter.isSelectMode()) {
            backButton.setImageResource(R.mipmap.gallery_close);
            selectButton.setText(getResources().getString(R.string.gallery_select));
            selectButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.gallery_title));
        } else {
            backButton.setImageResource(R.mipmap.arrow);
            selectButton.setText(getResources().getString(R.string.gallery_all));
            selectButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleView.setText(GalleryManager.getInstance().getSelectedCount() + " " + getResources().getString(R.string.gallery_select_conetent));
        }
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener's parameter shadows the field, so the field is written through
                // GalleryActivity.this.
                GalleryActivity.this.position = position;
                titleView.setText(GalleryActivity.this.position + 1 + "/" + GalleryManager.getInstance().getItems().size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets the preview state first, so that updateTitleAndButtons draws the preview header. It
     * then shows the pager, moves it to pos and loads a banner ad.
     */
    @Override
    public void onItemClick(int pos) {
        position = pos;
        previewing = true;
        updateTitleAndButtons();
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(pos);
        bottomLayout.setVisibility(View.VISIBLE);

        adBanner.loadAd(this, "2211");
    }

    /**
     * Rebuilds both adapters each time the manager reports that its items are loaded.
     */
    @Override
    public void onItemsLoaded(List<GalleryItem> items) {
        refreshContent();
    }

    /**
     * Comes from a check-mark tap. GalleryManager gets the adapter and the select button for the
     * toggle, and the title is then rewritten with the new count.
     */
    @Override
    public void onItemSelect(int position) {
        GalleryManager.getInstance().toggleSelection(position, gridAdapter, selectButton);
        titleView.setText(GalleryManager.getInstance().getSelectedCount() + " "  + getResources().getString(R.string.gallery_select_conetent));
    }

    /**
     * Receives the items left after a change. When none remain, the screen falls back to the
     * plain, empty grid from either preview or the grid branch and clears the selection; otherwise
     * only the title is recounted. Both adapters are then notified, which requires that
     * refreshContent has already created them.
     */
    @Override
    public void onItemsChanged(List<GalleryItem> leftItems) {
        if (leftItems.isEmpty()) {
            selectButton.setTextColor(getResources().getColor(R.color.gallery_select_no));
            selectButton.setClickable(false);
            emptyLayout.setVisibility(View.VISIBLE);
            if (!previewing) {
                // Flips select mode before the header is recomputed, so the header matches the new
                // mode.
                gridAdapter.toggleSelectMode();
                updateTitleAndButtons();
            } else {
                // This branch resets the header by hand instead of calling updateTitleAndButtons,
                // and it also hides the pager.
                previewing = false;
                backButton.setImageResource(R.mipmap.gallery_close);
                selectButton.setText(getResources().getString(R.string.gallery_select));
                selectButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
            titleView.setText(getResources().getString(R.string.gallery_title));
            GalleryManager.getInstance().deselectAll(gridAdapter);
        } else {
            if (!previewing) {
                titleView.setText(GalleryManager.getInstance().getSelectedCount() + " " + getResources().getString(R.string.gallery_select_conetent));
            } else {
                titleView.setText(position + 1 + "/" + GalleryManager.getInstance().getItems().size());
            }
        }
        gridAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery_share:
                EventTracker.reportEventLocal("gallery_share");
                shareSelected();

                // Uses the same one-hour rule as delete, but under its own preference key, so
                // share and delete are timed separately.
                long photoShareTime = PrefUtils.getLong(GalleryActivity.this, "photo_share_time", 0L);
                long currentTime = System.currentTimeMillis();

                if (currentTime-photoShareTime > 60 * 60 * 1000) {
                    new AdEventTracker(GalleryActivity.this).setCode("2216").send();
                } else {
                    new AdEventTracker(GalleryActivity.this).setCode("2609").send();
                }

                PrefUtils.putLong(GalleryActivity.this, "photo_share_time", currentTime);
                break;
            case R.id.gallery_delete:
                EventTracker.reportEventLocal("gallery_delete");
                showDeleteDialog();
                break;
            // Steps back one level: from preview to the grid, from select mode to the plain grid,
            // and from the plain grid out of the activity.
            case R.id.title_back_re:
                if (previewing) {
                    previewing = false;
                    updateTitleAndButtons();
                    viewPager.setVisibility(View.GONE);
                } else {
                    if (gridAdapter == null || !gridAdapter.isSelectMode()) {
                        finish();
                    } else {
                        // Leaves select mode, recomputes the header, then clears all selections
                        // through the adapter.
                        gridAdapter.toggleSelectMode();
                        updateTitleAndButtons();
                        GalleryManager.getInstance().deselectAll(gridAdapter);
                    }
                }
                break;
            case R.id.gallery_select:
                // The first press enters select mode; pressing again while in select mode selects
                // all. Before the items load there is no grid to select in.
                if (gridAdapter == null) {
                    break;
                }
                if (!gridAdapter.isSelectMode()) {
                    gridAdapter.toggleSelectMode();
                    EventTracker.reportEventLocal("gallery_select");
                    updateTitleAndButtons();
                } else {
                    // Passes the select button and title along with the adapter to
                    // GalleryManager's selectAll.
                    GalleryManager.getInstance().selectAll(gridAdapter, selectButton, titleView);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initViews();
    }

    /**
     * Handles the back key for preview and select mode here without calling super, in the same
     * steps as the header back button. Only the plain grid passes the key on to super, which lets
     * the activity close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewing) {
                previewing = false;
                updateTitleAndButtons();
                viewPager.setVisibility(View.GONE);
                return false;
            }
            if (gridAdapter != null && gridAdapter.isSelectMode()) {
                gridAdapter.toggleSelectMode();
                updateTitleAndButtons();
                GalleryManager.getInstance().deselectAll(gridAdapter);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
