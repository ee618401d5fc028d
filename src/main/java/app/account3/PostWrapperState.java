/*
 * Value holder that pairs a PostWrapper with three lists and an active flag; equals and hashCode
 * both use all five fields. isInteractive is true only when a post is present, its PostEntity is
 * absent or not restricted, and active is set.
 */
package app.account3;

import app.model.PostEntity;

import com.lorlevex.news.db.entities.PostWrapper;

import java.util.Arrays;
import java.util.Objects;
import java.util.List;

public final class PostWrapperState {

    /**
     * Starts false, because the constructor never sets it.
     */
    public boolean active;

    public PostWrapper post;

    public List categories;

    public List comments;

    public List attachments;

    public PostWrapperState(PostWrapper postWrapper, List list, List list2, List list3) {
        this.post = postWrapper;
        this.categories = list;
        this.comments = list2;
        this.attachments = list3;
    }

    public final boolean isInteractive() {
        PostWrapper postWrapper = this.post;
        if (postWrapper != null) {
            if (postWrapper != null) {
                PostEntity postEntity = postWrapper.getPost();
                // A restricted PostEntity always blocks interaction. A null PostEntity inside a
                // present wrapper does not, and then active alone decides.
                if (postEntity != null && postEntity.restricted) {
                    return false;
                }
            }
            return this.active;
        }
        return false;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes are compared with getClass, so a null or any other type gives false.
        if (obj == null || !PostWrapperState.class.equals(obj.getClass())) {
            return false;
        }
        PostWrapperState postWrapperState = (PostWrapperState) obj;
        return this.active == postWrapperState.active && Objects.equals(this.categories, postWrapperState.categories) && Objects.equals(this.comments, postWrapperState.comments) && Objects.equals(this.attachments, postWrapperState.attachments) && Objects.equals(this.post, postWrapperState.post);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes the same five fields that equals compares, so equal states hash alike. Lists hash
        // by their contents, so changing a list changes the hash.
        return Arrays.hashCode(new Object[]{this.categories, this.comments, this.attachments, this.post, Boolean.valueOf(this.active)});
    }
}
