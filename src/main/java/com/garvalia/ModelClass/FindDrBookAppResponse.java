/*
 * Gson model of the booking answer: a "success" flag and a "msg" shown to the user.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

public class FindDrBookAppResponse
{
    @SerializedName("success")
    private String success;

    @SerializedName("msg")
    private String msg;

    public String getSuccess()
    {
        return success;
    }

    public String getMsg()
    {
        return msg;
    }
}
