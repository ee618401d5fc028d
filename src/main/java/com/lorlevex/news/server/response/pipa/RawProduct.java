/*
 * Describes one product offered by an action, filled from JSON by the serialized names or built
 * directly through the constructor. The FIELD_ constants are key strings, five of which match
 * serialized names used here, and toString gives a compact summary for logs.
 */
package com.lorlevex.news.server.response.pipa;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RawProduct {
    public static String TAG = "RawProduct";
    public static String FIELD_TITLE = "title";
    public static String FIELD_DESCRIPTION = "description";
    public static String FIELD_BUTTONTEXT = "buttonText";
    public static String FIELD_GOOGLESKUID = "googleSkuId";
    public static String FIELD_EVENT_CLICK = "eventClick";
    public static String FIELD_EVENT_PURCHASE = "eventPurchase";

    @SerializedName("productId")
    public String productId;

    @SerializedName("oldProductId")
    public String oldProductId;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("buttonText")
    public String buttonText;

    @SerializedName("eventClick")
    public String eventClick;

    @SerializedName("eventPurchase")
    public String eventPurchase;

    /**
     * Assigns each argument to the field of the same name, in the listed order.
     */
    public RawProduct(String productId, String oldProductId, String title, String description, String buttonText, String eventClick, String eventPurchase) {
        this.productId = productId;
        this.oldProductId = oldProductId;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.eventClick = eventClick;
        this.eventPurchase = eventPurchase;
    }

    /**
     * Leaves out description and button text.
     */
    @Override
    public String toString() {
        return String.format("RawProduct {old = %s, productId=%s , event: %s/%s,  title=%s}"
                , oldProductId, productId, eventClick, eventPurchase, title);
    }
}
