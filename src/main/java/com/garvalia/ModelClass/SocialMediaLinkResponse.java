/*
 * Gson model of the getDrsocialLinks reply: the JSON array under result becomes a list of inner
 * Result entries, each holding a doctor id, a Facebook link and a tweet link.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SocialMediaLinkResponse {

    @SerializedName("result")
    ArrayList<Result> list_result;

    /**
     * Gson is the only thing that fills this field, so it is null when the reply has no result
     * key.
     */
    public ArrayList<Result> getList_result() {
        return list_result;
    }

    public class Result {

        @SerializedName("doctorId")
        String doctorId;

        @SerializedName("fbLink")
        String fbLink;

        @SerializedName("tweetLink")
        String tweetLink;

        public String getDoctorId() {
            return doctorId;
        }

        public String getFbLink() {
            return fbLink;
        }

        public String getTweetLink() {
            return tweetLink;
        }

    }
}
