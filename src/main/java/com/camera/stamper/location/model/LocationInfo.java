/*
 * Holds one reverse-geocoded address as separate parts, plus an optional title and a selected
 * flag. getAddressLine joins the parts into the one-line label that the list and lookups compare
 * against.
 */
package com.camera.stamper.location.model;

import android.text.TextUtils;

public class LocationInfo {

    private String country;
    private String locality;
    private String thoroughfare;
    private String featureName;
    private String title;

    /**
     * New entries start unselected; the no-argument constructor leaves every string null.
     */
    private boolean selected = false;

    public LocationInfo() {

    }

    public LocationInfo(String country, String locality, String thorough, String feature) {
        this.country = country;
        this.locality = locality;
        this.thoroughfare = thorough;
        this.featureName = feature;
    }

    /**
     * Falls back to the feature name when the thoroughfare is empty, and skips an empty locality
     * or country. For example, thoroughfare null, feature "12", locality "Paris" and country
     * "France" give "12 · Paris · France". If both the thoroughfare and the feature name are null,
     * StringBuilder writes "null" as the street.
     */
    public String getAddressLine() {
        StringBuilder builder = new StringBuilder();

        String street = TextUtils.isEmpty(thoroughfare) ? featureName : thoroughfare;
        builder.append(street);

        if (!TextUtils.isEmpty(locality)) {
            builder.append(" · " + locality);
        }

        if (!TextUtils.isEmpty(country)) {
            builder.append(" · " + country);
        }

        return builder.toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

}
