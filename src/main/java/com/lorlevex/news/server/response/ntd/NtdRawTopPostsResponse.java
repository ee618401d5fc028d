/*
 * Holds the Gson-mapped shape of the NTD top-posts payload that ENTDWebService.getTopPostsListNew
 * returns: a version plus a list of sections. Each section has a type, a title, an optional
 * more-link, banners and a list of home posts. RawPostHome extends RawPost with home-page layout
 * data and turns itself into a PostEntity and PostTerm entries for the database layer. copySection
 * and copyPost build new containers while sharing nested objects with the source. Each nested type
 * defines equals and hashCode through commons-lang builders over one field set, so equal objects
 * hash alike.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostExtras;
import com.lorlevex.news.db.entities.PostTerm;
import com.lorlevex.news.server.response.RawPost;
import com.lorlevex.news.server.response.RawPostTerm;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class NtdRawTopPostsResponse  {
    /**
     * Null when the payload has no "sections" key, so callers must check before iterating.
     */
    @SerializedName("sections")
    @Expose
    public List<Section> sections = null;

    /**
     * Parsed from the payload's "version" key, and stays 0 when the key is absent.
     */
    @SerializedName("version")
    @Expose
    public int version;

    public static class Section {

        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("articles")
        @Expose
        public List<RawPostHome> articles = null;

        /**
         * Null when the section has no "morelink"; copySection and equals both accept a null
         * value.
         */
        @SerializedName("morelink")
        @Expose
        public MoreLink moreLink;

        @SerializedName("banner_mobile")
        @Expose
        public String bannerMobile;

        @SerializedName("banner_desktop")
        @Expose
        public String bannerDesktop;

        /**
         * Explicit no-arg constructor used by copySection; Gson can also build instances through
         * it.
         */
        public Section() {

        }

        // Returns a copy of the section whose articles are copied too
        public static Section copySection(Section section) {
            // Scalar fields and moreLink are assigned by reference, so the copy shares the same
            // MoreLink object with the source.
            Section sectionCopy = new Section();
            sectionCopy.type = section.type;
            sectionCopy.title = section.title;
            sectionCopy.moreLink = section.moreLink;
            sectionCopy.bannerMobile = section.bannerMobile;
            sectionCopy.bannerDesktop = section.bannerDesktop;

            // A new list is built, so adding or removing articles on the copy leaves the source
            // list alone. section.articles must be non-null because the loop reads it directly.
            List<RawPostHome> articlesCopy = new ArrayList<>();
            for (RawPostHome article : section.articles) {
                articlesCopy.add(RawPostHome.copyPost(article));
            }
            sectionCopy.articles = articlesCopy;
            return sectionCopy;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            // Banner URLs are not compared, so two sections that differ only in bannerMobile or
            // bannerDesktop are equal. hashCode uses the same four fields to stay consistent.
            Section rhs = (Section) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(type, rhs.type);
            builder.append(title, rhs.title);
            builder.append(articles, rhs.articles);
            builder.append(moreLink, rhs.moreLink);
            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            // 17 and 37 are the builder's odd seed and multiplier; the library rejects even
            // values.
            HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(type);
            builder.append(title);
            builder.append(articles);
            builder.append(moreLink);
            return builder.toHashCode();
        }
    }

    public static class RawPostHome extends RawPost {
        @SerializedName("primary_cat_id")
        @Expose
        public int primaryCatId;

        @SerializedName("primary_cat_name")
        @Expose
        public String primaryCatName;

        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("group")
        @Expose
        public String group;

        @SerializedName("groupstyle")
        @Expose
        public String groupStyle;

        @SerializedName("top_cat_image")
        @Expose
        public String topCatImage;

        @SerializedName("autoplay")
        @Expose
        public Boolean autoplay;

        @SerializedName("externalcode")
        @Expose
        public ExternalCode externalCode;

        @SerializedName("description")
        @Expose
        public String description;

        @SerializedName("label")
        @Expose
        public Label label;

        /**
         * Starts as an empty PostExtras, so getExtras returns non-null unless the field is
         * reassigned.
         */
        public PostExtras extras = new PostExtras();

        public boolean hidden = false;

        @Override
        public PostExtras getExtras() {
            return extras;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            RawPostHome rhs = (RawPostHome) other;
            EqualsBuilder builder = new EqualsBuilder();
            // The inherited fields are compared through RawPost.equals. description is left out of
            // both equals and hashCode, so posts that differ only in description are equal.
            builder.appendSuper(super.equals(other));
            builder.append(primaryCatId, rhs.primaryCatId);
            builder.append(hidden, rhs.hidden);
            builder.append(type, rhs.type);
            builder.append(group, rhs.group);
            builder.append(groupStyle, rhs.groupStyle);
            builder.append(primaryCatName, rhs.primaryCatName);
            builder.append(topCatImage, rhs.topCatImage);
            builder.append(autoplay, rhs.autoplay);
            builder.append(externalCode, rhs.externalCode);
            builder.append(label, rhs.label);
            builder.append(extras, rhs.extras);
            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.appendSuper(super.hashCode());
            builder.append(type);
            builder.append(group);
            builder.append(groupStyle);
            builder.append(primaryCatId);
            builder.append(primaryCatName);
            builder.append(topCatImage);
            builder.append(autoplay);
            builder.append(externalCode);
            builder.append(label);
            builder.append(extras);
            builder.append(hidden);
            return builder.toHashCode();
        }

        public static RawPostHome copyPost(RawPostHome oldPost) {
            // The copy shares terms, meta, label, externalCode and extras with the original, so
            // mutating any of them through one post shows in the other. Only the post object
            // itself is new.
            RawPostHome newPost = new RawPostHome();
            newPost.id = oldPost.id;
            newPost.date = oldPost.date;
            newPost.modified = oldPost.modified;
            newPost.category = oldPost.category;
            newPost.comments = oldPost.comments;
            newPost.summary = oldPost.summary;
            newPost.title = oldPost.title;
            newPost.slug = oldPost.slug;
            newPost.terms = oldPost.terms;
            newPost.excerpt = oldPost.excerpt;
            newPost.image = oldPost.image;
            newPost.video = oldPost.video;
            newPost.author = oldPost.author;
            newPost.language = oldPost.language;
            newPost.thumbnail = oldPost.thumbnail;
            newPost.meta = oldPost.meta;
            newPost.flags = oldPost.flags;
            newPost.tags = oldPost.tags;

            newPost.primaryCatId = oldPost.primaryCatId;
            newPost.hidden = oldPost.hidden;
            newPost.type = oldPost.type;
            newPost.group = oldPost.group;
            newPost.groupStyle = oldPost.groupStyle;
            newPost.primaryCatName = oldPost.primaryCatName;
            newPost.topCatImage = oldPost.topCatImage;
            newPost.autoplay = oldPost.autoplay;
            newPost.externalCode = oldPost.externalCode;
            newPost.label = oldPost.label;
            newPost.description = oldPost.description;
            newPost.extras = oldPost.extras;
            
            return newPost;
        }

        public boolean isSamePost(RawPostHome toVerifyPost) {
            // Matches posts by id alone, so two fetches of one post with edited titles count as
            // the same here, although equals tells them apart.
            return (getId() == toVerifyPost.getId());
        }

        @Override
        public boolean isAvailable() {
            // Home posts report themselves available without any further check.
            return true;
        }

        public List<PostTerm> toPostTerms() {
            // Each term becomes a PostTerm keyed by this post's id and the term's slug. Null terms
            // give an empty list, and duplicate slugs are kept as separate entries.
            List<PostTerm> postTerms = new ArrayList<PostTerm>();
            if (terms != null) {
                for (RawPostTerm term: terms) {
                    PostTerm newTerm = new PostTerm(id, term.slug);
                    newTerm.name = term.name;
                    newTerm.count = term.count;
                    newTerm.parent = term.parent;
                    newTerm.taxonomy = term.taxonomy;
                    newTerm.url = term.url;
                    newTerm.imageUrl = term.imageUrl;
                    newTerm.order = term.order;
                    newTerm.visible = term.visible;
                    postTerms.add(newTerm);
                }
            }

            return postTerms;
        }

        public PostEntity toPostEntity() {
            // Only the fields assigned below reach the entity. Comments, author, tags, terms and
            // layout fields such as group or label are not stored; terms are handled separately by
            // toPostTerms.
            PostEntity postEntity = new PostEntity();
            postEntity.id = id;
            postEntity.title = title;
            postEntity.slug = slug;
            postEntity.date = date;
            postEntity.modified = modified;
            postEntity.excerpt = excerpt;
            postEntity.image = image;
            postEntity.video = video;
            postEntity.category = category;
            postEntity.summary = summary;
            postEntity.thumbnail = thumbnail;

            // These columns get fixed defaults rather than values from the response: empty strings
            // for language, source URL, status and sort key, and false for featured.
            postEntity.language = "";
            postEntity.featured = false;
            postEntity.sourceUrl = "";
            postEntity.primaryCatId = primaryCatId;
            postEntity.primaryCatName = primaryCatName;

            // meta must be non-null here, and the entity stores its serialized string form.
            postEntity.meta = meta.serialize();

            postEntity.status = "";
            postEntity.sortKey = "";
            return postEntity;
        }
    }

    /**
     * Size and source of an embedded web view; equality covers all three fields.
     */
    public static class ExternalCode {

        @SerializedName("webview")
        @Expose
        public String webview;

        @SerializedName("width")
        @Expose
        public long width;

        @SerializedName("height")
        @Expose
        public long height;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            ExternalCode rhs = (ExternalCode) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(width, rhs.width);
            builder.append(height, rhs.height);
            builder.append(webview, rhs.webview);
            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(width);
            builder.append(height);
            builder.append(webview);
            return builder.toHashCode();
        }

    }

    /**
     * Text and colour strings for an article label; equals and hashCode cover all three fields.
     */
    public static class Label {

        @SerializedName("background_color")
        @Expose
        public String backgroundColor;

        @SerializedName("text")
        @Expose
        public String text;

        @SerializedName("color")
        @Expose
        public String color;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            Label rhs = (Label) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(text, rhs.text);
            builder.append(color, rhs.color);
            builder.append(backgroundColor, rhs.backgroundColor);
            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(text);
            builder.append(color);
            builder.append(backgroundColor);
            return builder.toHashCode();
        }
    }

    /**
     * Target of a section's more-link; id, type and text all take part in equality.
     */
    public static class MoreLink {

        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("text")
        @Expose
        public String text;

        @SerializedName("id")
        @Expose
        public int id;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            MoreLink rhs = (MoreLink) other;
            EqualsBuilder builder = new EqualsBuilder();
            builder.append(id, rhs.id);
            builder.append(type, rhs.type);
            builder.append(text, rhs.text);
            return builder.isEquals();
        }

        @Override
        public int hashCode() {
            // The field order here differs from equals, which does not affect consistency because
            // both cover the same fields.
            HashCodeBuilder builder = new HashCodeBuilder(17, 37);
            builder.append(type);
            builder.append(text);
            builder.append(id);
            return builder.toHashCode();
        }

    }
}
