/*
 * Gson model of a group's identity, name, type, images and updateusertime, all stored as strings
 * with a getter and a setter each. Its eight keys are a subset of those GroupChatDao binds, with
 * identical annotation strings, so the same JSON group object can be read into either class. Gson
 * ignores the extra keys this class lacks. Keeping the annotation strings matched across both
 * classes is what keeps that interchange working. Absent keys leave fields null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class GroupDao {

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
    @SerializedName("group_image")
    private String groupImage;
    @SerializedName("group_image_blur")
    private String groupImageBlur;
    /**
     * Declared last among the fields, though its accessors come before the image ones; neither
     * field order nor method order changes how Gson binds by key.
     */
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

    public String getUpdateusertime() {
        return updateusertime;
    }

    public void setUpdateusertime(String updateusertime) {
        this.updateusertime = updateusertime;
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
}
