/*
 * Gson reads a group_id and a users array of strings; the list stays null if users is absent.
 */
package dev.torleno.dao;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CreateGroupDao {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("users")
    private List<String> users;
    public String getGroupId() { return groupId; }
    public List<String> getUsers() { return users; }
}
