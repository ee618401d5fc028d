/*
 * Gson model for a post in the home top feed: the RawPost fields plus type, group and layout
 * style, top category, autoplay, external code and label. It gives back its own navState object as
 * comment settings instead of converting RawPost's CommentConfig. equals and hashCode first fold
 * in the RawPost results through super, then add eleven fields of their own, the same eleven in
 * both.
 */
package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import comments.CommentSettings;

import home.ExternalCode;
import home.PostLabel;

import ti.b_2;
import ti.d_2;

public class EetRawTopPostsResponse$RawPostHome extends RawPost {
    @Expose
    @SerializedName(value = "type")
    public String type;
    @Expose
    @SerializedName(value = "group")
    public String group;
    @Expose
    @SerializedName(value = "groupstyle")
    public String groupStyle;
    @Expose
    @SerializedName(value = "top_cat_id")
    public int topCatId;
    @Expose
    @SerializedName(value = "top_cat_name")
    public String topCatName;
    @Expose
    @SerializedName(value = "top_cat_image")
    public String topCatImage;

    @Expose
    @SerializedName("autoplay")
    public Boolean autoplay;

    @Expose
    @SerializedName(value = "externalcode")
    public ExternalCode externalCode;

    /**
     * This PostLabel field hides RawPost's String label; code inside RawPost, including its equals
     * and hashCode, still reads the inherited String field.
     */
    @Expose
    @SerializedName(value = "label")
    public PostLabel label;

    /**
     * Not exposed to JSON and created eagerly, so getCommentSettings never returns null unless
     * this is set to null.
     */
    public CommentSettings navState = new CommentSettings();

    /**
     * Runtime-only flag, yet equals and hashCode include it, so flipping it changes equality and
     * hash; a post held in a hash-based set while this changes may no longer be found.
     */
    public boolean autoplayStarted = false;

    @Override
    public CommentSettings getCommentSettings() {
        // Returns this same instance each time, so changes made by callers persist on the post,
        // unlike RawPost's fresh conversion.
        return navState;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EetRawTopPostsResponse$RawPostHome that = (EetRawTopPostsResponse$RawPostHome) obj;
        return new b_2()
                .t(super.equals(obj))
                .e(topCatId, that.topCatId)
                .i(autoplayStarted, that.autoplayStarted)
                .g(type, that.type)
                .g(group, that.group)
                .g(groupStyle, that.groupStyle)
                .g(topCatName, that.topCatName)
                .g(topCatImage, that.topCatImage)
                .g(autoplay, that.autoplay)
                .g(externalCode, that.externalCode)
                .g(label, that.label)
                .g(navState, that.navState)
                .w();
    }

    @Override
    public int hashCode() {
        return new d_2(17, 37)
                .t(super.hashCode())
                .g(type)
                .g(group)
                .g(groupStyle)
                .e(topCatId)
                .g(topCatName)
                .g(topCatImage)
                .g(autoplay)
                .g(externalCode)
                .g(label)
                .g(navState)
                .i(autoplayStarted)
                .u();
    }
}
