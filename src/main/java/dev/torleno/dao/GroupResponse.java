/*
 * Gson reads the JSON arrays groups and users into lists of GroupDao and GroupUsersDao; each list
 * stays null when its key is missing.
 */
package dev.torleno.dao;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GroupResponse {
    @SerializedName("groups")
    private List<GroupDao> groups;
    @SerializedName("users")
    private List<GroupUsersDao> users;
    public List<GroupDao> getGroups() { return groups; }
    public List<GroupUsersDao> getUsers() { return users; }
}
