/*
 * Holds one gallery entry: its file path, whether it is a photo, a video's duration and thumbnail,
 * and a selected flag that the grid reads to draw its check mark. Only path and photo come from
 * the constructor; the other fields are set afterwards.
 */
package com.camera.stamper.gallery;

import android.graphics.Bitmap;

/**
 * 相册文件类
 */
public class GalleryItem {
    private Bitmap thumbnail;
    private String path;
    private boolean photo;
    private int duration;
    private boolean selected = false;

    public GalleryItem() {

    }

    /**
     * The second argument is what isPhoto returns.
     */
    public GalleryItem(String path,boolean photo) {
        this.path = path;
        this.photo = photo;
    }

    /**
     * The grid adapter formats this as milliseconds into its mm:ss label.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isPhoto() {
        return this.photo;
    }
}
