/*
 * Gson model for a reply that holds a status string and a token, which is read from the JSON key
 * "data" into secureToken.
 */
package com.lorlevex.news.server.json.epochsubs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SecureEmailTokenResponse {
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("data")
    public String secureToken;
}
