/*
 * Gson model that holds only the "success" string of a response.
 */
package com.garvalia.ModelClass;

import com.google.gson.annotations.SerializedName;

public class ChangeMobileNo_2
{
    @SerializedName("success")
    private String success;

    public String getSuccess()
    {
        return success;
    }
}
