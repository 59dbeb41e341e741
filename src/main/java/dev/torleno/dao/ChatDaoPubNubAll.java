/*
 * Flat Gson model of seven string fields, each bound to a snake_case JSON key by @SerializedName,
 * with a getter and a setter apiece. No field is an object or a number, so every value arrives as
 * text, and a key missing from the JSON leaves its field null. The JSON names live only in the
 * annotations, so Java fields can be renamed freely, but the annotation strings must match the
 * keys the sender produces.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class ChatDaoPubNubAll {

    @SerializedName("group_id")
    private String group_id;
    @SerializedName("chat_id")
    private String chat_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("group_type")
    private String group_type;
    @SerializedName("value")
    private String value;
    @SerializedName("profile_img")
    private String profile_img;
    @SerializedName("title_noti")
    private String title_noti;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getTitle_noti() {
        return title_noti;
    }

    public void setTitle_noti(String title_noti) {
        this.title_noti = title_noti;
    }
}
