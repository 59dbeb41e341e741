/*
 * Read-only Gson model holding one user_id string; it has no setter, so its value comes from
 * deserialization.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class ChatUserReadDao {

    @SerializedName("user_id")
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
