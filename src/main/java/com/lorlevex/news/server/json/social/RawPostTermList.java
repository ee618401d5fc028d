/*
 * Gson model for a post in a term listing: the RawPost fields plus publisher, category and
 * recommendation fields, with primary_cat_id read as a string. It overrides the section and
 * description that RawPost leaves null or empty, so list cells can show a category name and
 * summary.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.server.json.RawPost;

public class RawPostTermList extends RawPost {
    @Expose
    @SerializedName(value = "recommend_to_app")
    public boolean recommendToApp;
    @Expose
    @SerializedName(value = "app_top_id")
    public int appTopId;
    @Expose
    @SerializedName(value = "publisher")
    public String publisher;
    @Expose
    @SerializedName(value = "publisher_icon_url")
    public String publisherIconUrl;
    @Expose
    @SerializedName(value = "primary_cat_id")
    public String primaryCatId;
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
        // A null topCatName becomes an empty string, so callers always get a non-null section.
        return topCatName == null ? "" : topCatName;
    }

    @Override
    public String getDescription() {
        // Returns the JSON description as is, which may be null where RawPost would return an
        // empty string.
        return description;
    }
}
