/*
 * Gson fills this read-only summary from JSON by its @SerializedName keys. A key missing from the
 * reply leaves its String null, so callers of the getters must allow for null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class CheckAddGroupDao {
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("group_name")
    private String group_name;
    @SerializedName("group_type")
    private String group_type;
    @SerializedName("last_chat")
    private String last_chat;
    @SerializedName("last_user")
    private String last_user;
    public String getGroup_id() { return group_id; }
    public String getGroup_name() { return group_name; }
    public String getGroup_type() { return group_type; }
    public String getLast_chat() { return last_chat; }
    public String getLast_user() { return last_user; }
}
