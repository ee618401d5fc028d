/*
 * Builds the JSON body of a send-mail request for Gson. The constructor creates exactly one
 * Personalization, holding the recipient and a VERIFICATIONLINK attribute, plus a SenderInfo
 * block, tags, subject and a numeric template id. firstName and lastName are never set by the
 * constructor and stay null unless assigned afterwards. The two nested classes only give the
 * request its nested JSON shape.
 */
package com.lorlevex.news.server.json.subs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SendMailRequest {
    /**
     * Starts empty and gets one entry from the constructor; more can be added before
     * serialization.
     */
    @Expose
    @SerializedName("personalizations")
    public List<Personalization> personalizations = new ArrayList<>();
    @Expose
    @SerializedName("from")
    public SenderInfo from;
    @Expose
    @SerializedName("tags")
    public String tags;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("firstname")
    public String firstName;
    @Expose
    @SerializedName("lastname")
    public String lastName;
    /**
     * A primitive int, so it is always written and is 0 if never assigned.
     */
    @Expose
    @SerializedName("templateId")
    public int templateId;


    public SendMailRequest(String to, String verificationEmailBody, String senderEmailAddress, String senderName, String tags, String subject, int templateId) {
        Map<String, String> attributes = new HashMap<>();
        // The body passed in is stored under the fixed key VERIFICATIONLINK; changing the key
        // changes the JSON the server receives.
        attributes.put("VERIFICATIONLINK", verificationEmailBody);
        personalizations.add(new Personalization(to, attributes));

        from = new SendMailRequest.SenderInfo(senderEmailAddress, senderName);

        this.tags = tags;
        this.subject = subject;
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        // Personalization and SenderInfo do not override toString, so the list and the sender
        // print in the default class@hash form rather than as their fields.
        return "SendMailRequest{" +
                "personalizations=" + personalizations +
                ", from=" + from +
                ", tags='" + tags + '\'' +
                ", subject='" + subject + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", templateId=" + templateId +
                '}';
    }

    /**
     * Package-private static nested class, so it holds no link to the outer request.
     */
    static class Personalization {
        @Expose
        @SerializedName("recipient")
        public String recipient;

        @Expose
        @SerializedName("attributes")
        public Map<String, String> attributes;


        /**
         * Keeps the map it is given rather than a copy, so later changes to that map show up in
         * the request.
         */
        public Personalization(String to, Map<String, String> attributes) {
            this.recipient = to;
            this.attributes = attributes;
        }


    }

    static class SenderInfo {
        @Expose
        @SerializedName("fromEmail")
        public String fromEmail;

        @Expose
        @SerializedName("fromName")
        public String fromName;

        public SenderInfo(String senderEmailAddress, String senderName) {
            this.fromEmail = senderEmailAddress;
            this.fromName = senderName;
        }
    }

}
