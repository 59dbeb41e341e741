/*
 * Gson reads the users array into a list of UserDao; the list is null when users is absent.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserResponse {
    @SerializedName("users")
    private List<UserDao> users;
    public List<UserDao> getUsers() { return users; }
}
