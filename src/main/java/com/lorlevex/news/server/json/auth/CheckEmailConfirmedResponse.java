/*
 * Gson model for a reply to an email confirmation check, holding a status string and an integer
 * confirmed value; @Keep keeps the class from being removed by code shrinking.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CheckEmailConfirmedResponse {
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("confirmed")
    public int confirmed;
}
