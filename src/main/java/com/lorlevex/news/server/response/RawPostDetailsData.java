package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import home.RawCategory;

import java.util.List;

/**
 * Gson model for a full post: the RawPost fields plus categories typed as RawCategory, the content
 * body and the featured image caption.
 */
public class RawPostDetailsData extends RawPost {

    @Expose
    @SerializedName("categories")
    public List<RawCategory> categories = null;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName(value = "featured_image_caption")
    public String featuredImageCaption;

    @Override
    public String getCaption() {
        // Maps a null caption to an empty string, unlike RawPost, which returns null.
        return featuredImageCaption == null ? "" : featuredImageCaption;
    }
}
