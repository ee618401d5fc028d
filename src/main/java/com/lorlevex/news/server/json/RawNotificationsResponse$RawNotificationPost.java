/*
 * Gson model for a post inside a notification reply: every RawPost field plus the body text read
 * from the JSON key "content".
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawNotificationsResponse$RawNotificationPost extends RawPost {

    @Expose
    @SerializedName(value = "content")
    public String content;
}
