/*
 * Gson-mapped post record that also serves as a feed item through the FeedPost getters. JSON keys
 * fill the exposed fields, while rank, pinned, flags, label, videoInfo, commentSettings, hidden
 * and expiryTime carry no @Expose and are left out when Gson is built to require it. The getters
 * turn raw values into display values: a zero publish date, a null expiry or hidden flag, and an
 * empty or "false" video URL each get a fallback. Section, description and caption return null or
 * empty here for subclasses to override. equals and hashCode pass the same nineteen fields, so
 * both must change together.
 */
package com.lorlevex.news.server.json;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.utils.LinkUtils;

import apimodel.RawAuthor;
import apimodel.RawLiveInfo;

import commentconfig.CommentConfig;

import comments.CommentSettings;

import feed.FeedPost;

import java.util.Date;
import java.util.List;

import media.VideoInfo;

import text.HtmlText;

import ti.b_2;
import ti.d_2;

public class RawPost implements FeedPost {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("link")
    public String link;
    @Expose
    @SerializedName("title")
    public String title;
    /**
     * Zero, the default when the key is absent, makes getPublishTime fall back to the current
     * time.
     */
    @Expose
    @SerializedName("publish_date")
    public long publishDate;
    @Expose
    @SerializedName("updated_date")
    public long updatedDate;
    /**
     * A null or empty list makes getAuthorNames return "N/A" instead of joining names.
     */
    @Expose
    @SerializedName("author")
    public List<RawAuthor> authors = null;
    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;
    @SerializedName("thumbnail_small")
    @Expose
    public String thumbnailSmall;

    /**
     * getVideoUrl treats an empty value or the literal string "false" as no video, but getVideoId
     * passes this value to LinkUtils unfiltered.
     */
    @SerializedName("featured_video_url")
    @Expose
    public String featuredVideoUrl;

    @SerializedName("featured_video_duration")
    @Expose
    public String featuredVideoDuration;

    @SerializedName("teaser_video_url")
    @Expose
    public String teaserVideoUrl;

    @SerializedName("enable_comment")
    @Expose
    public boolean enableComment;
    public int rank;
    public boolean pinned = false;
    public int flags;
    public String label;
    public VideoInfo videoInfo;

    @SerializedName("article_type")
    @Expose
    public String articleType;
    @SerializedName("live_chat_url")
    @Expose
    public String liveChatUrl;

    @SerializedName("live_info")
    @Expose
    public RawLiveInfo liveInfo;
    @Expose
    @SerializedName(value = "countries")
    public List<String> countries;
    @Expose
    @SerializedName(value = "premium")
    public boolean premium;

    /**
     * Starts as a fresh CommentConfig rather than null, so getCommentSettings can call toSettings
     * without a null check.
     */
    public CommentConfig commentSettings = new CommentConfig();

    /**
     * Boxed so that an unset value differs from false; isHidden reads null as not hidden.
     */
    public Boolean hidden;

    /**
     * Null means no expiry; getExpiryTime maps it to ExoPlayer's C.TIME_UNSET.
     */
    public Long expiryTime;

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public boolean isHidden() {
        return hidden != null && hidden;
    }

    @Override
    public CommentSettings getCommentSettings() {
        // Converts on every call, so the result reflects the config at call time rather than a
        // cached copy.
        return commentSettings.toSettings();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // RawPost even when the shared fields match.
        if (obj == null || getClass() != obj.getClass()) return false;
        RawPost that = (RawPost) obj;
        // teaserVideoUrl, articleType, liveChatUrl, liveInfo, countries and premium are not passed
        // to this chain.
        return new b_2()
                .f(id, that.id)
                .f(publishDate, that.publishDate)
                .f(updatedDate, that.updatedDate)
                .e(rank, that.rank)
                .i(pinned, that.pinned)
                .e(flags, that.flags)
                .g(link, that.link)
                .g(title, that.title)
                .g(authors, that.authors)
                .g(thumbnail, that.thumbnail)
                .g(thumbnailSmall, that.thumbnailSmall)
                .g(featuredVideoUrl, that.featuredVideoUrl)
                .g(featuredVideoDuration, that.featuredVideoDuration)
                .g(label, that.label)
                .g(videoInfo, that.videoInfo)
                .g(commentSettings, that.commentSettings)
                .g(hidden, that.hidden)
                .g(expiryTime, that.expiryTime)
                .i(enableComment, that.enableComment)
                .w();
    }

    @Override
    public long getExpiryTime() {
        return expiryTime == null ? C.TIME_UNSET : expiryTime;
    }

    @Override
    public String getAuthorNames() {
        // Joins names with "; " between them, so authors A and B give "A; B"; the counter i only
        // marks the first entry, which gets no separator.
        if (authors != null && !authors.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (RawAuthor author : authors) {
                if (i == 0) {
                    stringBuilder.append(author.getName());
                } else {
                    stringBuilder.append("; ");
                    stringBuilder.append(author.getName());
                }
                i++;
            }
            return stringBuilder.toString();
        } else return "N/A";
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // The raw title goes through HtmlText.fromHtml and comes back as a plain string.
        return HtmlText.fromHtml(title).toString();
    }

    @Override
    public String getUrl() {
        return link;
    }

    @Override
    public String getVideoId() {
        return LinkUtils.extractVideoId(featuredVideoUrl);
    }

    @Override
    public String getTeaserVideoUrl() {
        return teaserVideoUrl;
    }

    @Override
    public int hashCode() {
        // Passes the same nineteen fields as equals, which keeps equal posts hashing alike; a
        // field added to one method must be added to the other.
        return new d_2(17, 37)
                .f(id)
                .g(link)
                .g(title)
                .f(publishDate)
                .f(updatedDate)
                .g(authors)
                .g(thumbnail)
                .g(thumbnailSmall)
                .g(featuredVideoUrl)
                .g(featuredVideoDuration)
                .e(rank)
                .i(pinned)
                .e(flags)
                .g(label)
                .g(videoInfo)
                .g(commentSettings)
                .g(hidden)
                .g(expiryTime)
                .i(enableComment)
                .u();
    }

    @Override
    public long getPublishTime() {
        // Zero counts as missing and yields the current clock time, so repeated calls on such a
        // post return different values.
        return publishDate == 0 ? new Date().getTime() : publishDate;
    }

    @Override
    public String getVideoUrl() {
        // Both an empty value and the literal "false" yield null, so callers only ever get a
        // non-empty URL or null.
        if (!TextUtils.isEmpty(featuredVideoUrl) && !featuredVideoUrl.equals("false"))
            return featuredVideoUrl;
        return null;
    }

    @Override
    public VideoInfo getLiveInfo() {
        // Returns videoInfo, which is not read from JSON, not the liveInfo field mapped from
        // "live_info".
        return videoInfo;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnail;
    }

    @Override
    public String getImageUrl() {
        // Same value as getThumbnailUrl; neither getter uses thumbnailSmall.
        return thumbnail;
    }

    @Override
    public String getSection() {
        // Null here; both RawPostTermList classes override it to return their top category name.
        return null;
    }

    @Override
    public String getDescription() {
        // Empty by default; both RawPostTermList classes return their JSON description instead.
        return "";
    }

    @Override
    public String getCaption() {
        // Null by default; both RawPostDetailsData classes turn a null caption into an empty
        // string.
        return null;
    }
}
