/*
 * Gson reads one record into read-only Strings. The keys ct_id and user_id land in ctId and
 * userId, and any missing key leaves its field null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class ContactTypeUserDao {
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("ct_id")
    private String ctId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("value")
    private String value;
    public String getCreatedate() { return createdate; }
    public String getCtId() { return ctId; }
    public String getUserId() { return userId; }
    public String getValue() { return value; }
}
