/*
 * Gson reads one row of chat_notification, group_id and user_id into read-only Strings, mapping
 * the snake_case JSON keys to camel-case Java names.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class GroupUsersDao {
    @SerializedName("chat_notification")
    private String chatNotification;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("user_id")
    private String userId;
    public String getChatNotification() { return chatNotification; }
    public String getGroupId() { return groupId; }
    public String getUserId() { return userId; }
}
