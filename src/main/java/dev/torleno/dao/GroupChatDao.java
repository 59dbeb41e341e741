/*
 * Gson model of a group with identity, name, type and image strings, last_chat and last_user
 * strings, num, two time strings, and a list of GroupUsersDao. Every scalar field is a string, so
 * the times and num arrive unparsed, and callers must convert them before any numeric use.
 * GroupDao binds a subset of the same keys, so one JSON group object can fill either class, and
 * Gson skips the keys a class lacks. A key missing from the JSON leaves its field null, including
 * users.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupChatDao {

    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("group_type")
    private String groupType;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("group_user_image")
    private String groupUserImage;
    @SerializedName("last_chat")
    private String lastChat;
    @SerializedName("chat_notification")
    private String chatNotification;
    @SerializedName("group_image")
    private String groupImage;
    /**
     * Kept apart from group_image under its own key, group_image_blur; the two are set
     * independently.
     */
    @SerializedName("group_image_blur")
    private String groupImageBlur;
    /**
     * A string, not an int, so any numeric use needs a parse by the caller.
     */
    @SerializedName("num")
    private String num;
    /**
     * Bound to updatetime, a different key from updateusertime further down; swapping the two
     * annotations would silently swap the values.
     */
    @SerializedName("updatetime")
    private String updatetime;
    @SerializedName("last_user")
    private String lastUser;
    /**
     * Each element is parsed as a GroupUsersDao; an empty JSON array yields an empty list, and an
     * absent key yields null.
     */
    @SerializedName("users")
    private List<GroupUsersDao> users;
    @SerializedName("user_create")
    private String userCreate;

    @SerializedName("updateusertime")
    private String updateusertime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getGroupUserImage() {
        return groupUserImage;
    }

    public void setGroupUserImage(String groupUserImage) {
        this.groupUserImage = groupUserImage;
    }

    public String getLastChat() {
        return lastChat;
    }

    public void setLastChat(String lastChat) {
        this.lastChat = lastChat;
    }

    public String getChatNotification() {
        return chatNotification;
    }

    public void setChatNotification(String chatNotification) {
        this.chatNotification = chatNotification;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public String getGroupImageBlur() {
        return groupImageBlur;
    }

    public void setGroupImageBlur(String groupImageBlur) {
        this.groupImageBlur = groupImageBlur;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public String getUpdateusertime() {
        return updateusertime;
    }

    public void setUpdateusertime(String updateusertime) {
        this.updateusertime = updateusertime;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<GroupUsersDao> getUsers() {
        return users;
    }

    public void setUsers(List<GroupUsersDao> users) {
        this.users = users;
    }
}
