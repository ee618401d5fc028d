package app.detail;

import app.model.PostStats;
import org.jsoup.nodes.Element;

/** A post as lists, players and the article screen show it (PostWrapper, NotificationEntity, feed posts). */
public interface Post {
    int getViewType();

    boolean isFeatured();

    PostStats getStats();

    String getSubtitle();

    String getLink();

    long getSortKey();

    long getId();

    String getTitle();

    String getAuthorName();

    String getCategory();

    String getSummary();

    Element getContent();

    String getThumbnail();

    String getImageUrl();

    int getPosition();

    String getBadge();

    String getVideoUrl();

    long getPublishDate();
}
