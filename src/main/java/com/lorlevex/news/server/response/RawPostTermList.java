/*
 * Gson model for a post in a term listing: the RawPost fields plus publisher details, an integer
 * primary category id with its name, and top category data. It overrides the section and
 * description that RawPost leaves null or empty.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostTermList extends RawPost {
    @Expose
    @SerializedName(value = "recommend_to_app")
    public boolean recommendToApp;
    /**
     * Read as an int, so a missing key leaves 0.
     */
    @Expose
    @SerializedName(value = "primary_cat_id")
    public int primaryCatId;
    @Expose
    @SerializedName(value = "publisher")
    public String publisher;
    @Expose
    @SerializedName(value = "publisher_icon_url")
    public String publisherIconUrl;

    @Expose
    @SerializedName(value = "primary_cat_name")
    public String primaryCatName;
    @Expose
    @SerializedName(value = "top_cat_name")
    public String topCatName;
    @Expose
    @SerializedName(value = "top_cat_image")
    public String topCatImage;

    @Expose
    @SerializedName("description")
    public String description;

    @Override
    public String getSection() {
        // A null topCatName becomes an empty string, so the section is never null.
        return topCatName == null ? "" : topCatName;
    }

    @Override
    public String getDescription() {
        // Returns the JSON description unchanged, possibly null, where RawPost returns an empty
        // string.
        return description;
    }
}
