/*
 * Gson model of the updatepatientdetails reply, exposing the JSON values responsecode and msg as
 * read-only strings.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdate {

    @SerializedName("responsecode")
    private String responsecode;

    @SerializedName("msg")
    private String msg;

    public String getResponsecode() {
        return responsecode;
    }

    public String getMsg() {
        return msg;
    }
}
