/*
 * Gson reads only the user_id key into a read-only String.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class UserFavoritDao {
    @SerializedName("user_id")
    private String userId;
    public String getUserId() { return userId; }
}
