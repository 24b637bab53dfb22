/*
 * Gson fills the one string field from the JSON key "success"; it stays null if the key is absent.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

public class ChangeMobileNo
{
    @SerializedName("success")
    private String success;

    public String getSuccess()
    {
        return success;
    }
}
