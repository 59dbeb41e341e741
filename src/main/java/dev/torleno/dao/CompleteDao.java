/*
 * Gson reads createdate, type and user_id into read-only Strings; the JSON key user_id lands in
 * the Java field userId.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class CompleteDao {
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("type")
    private String type;
    @SerializedName("user_id")
    private String userId;
    public String getCreatedate() { return createdate; }
    public String getType() { return type; }
    public String getUserId() { return userId; }
}
