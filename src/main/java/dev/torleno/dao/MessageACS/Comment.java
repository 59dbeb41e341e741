/*
 * Gson reads a record whose _id and user_id are nested objects, parsed into the Id and UserId
 * types, while createdate and value stay plain Strings.
 */
package dev.torleno.dao.MessageACS;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("_id")
    private Id id;
    @SerializedName("user_id")
    private UserId userId;
    @SerializedName("value")
    private String value;
    public String getCreatedate() { return createdate; }
    public Id getId() { return id; }
    public UserId getUserId() { return userId; }
    public String getValue() { return value; }
}
