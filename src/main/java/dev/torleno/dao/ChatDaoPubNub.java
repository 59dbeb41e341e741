/*
 * Gson maps this message to and from JSON through the @SerializedName keys, so a Java field can be
 * renamed without changing the wire format, but editing a key string does change it. The object is
 * filled through setters, and only id and value_send_all have getters. userData nests a whole
 * UserData object inside the same JSON.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import dev.torleno.model.UserData;

/**
 * A chat message as published on its group channel, with its sender in userData.
 */
public class ChatDaoPubNub {

    @SerializedName("m")
    private String m;
    /**
     * Every field except userData is a String, so numeric values such as file_size and the
     * coordinates travel as JSON strings.
     */
    @SerializedName("device")
    private String device;
    @SerializedName("id")
    private String id;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("value")
    private String value;
    @SerializedName("image")
    private String image;
    @SerializedName("s_image")
    private String s_image;
    @SerializedName("c_image")
    private String c_image;
    /**
     * Width and height are Strings here, so setWidth("640") serializes as "width":"640", a JSON
     * string rather than the number 640.
     */
    @SerializedName("width")
    private String width;
    @SerializedName("height")
    private String height;
    @SerializedName("video")
    private String video;
    @SerializedName("video_type")
    private String video_type;
    @SerializedName("file_size")
    private String file_size;
    @SerializedName("file_title")
    private String file_title;
    @SerializedName("video_image")
    private String video_image;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * value_send_all is one of only two fields with a getter, so code that receives this message
     * can read it back after Gson fills the object.
     */
    @SerializedName("value_send_all")
    private String value_send_all;
    /**
     * Gson writes the whole UserData object under the key userData, and leaves this field null
     * when that key is absent on reading.
     */
    @SerializedName("userData")
    private UserData userData;

    public void setM(String m) { this.m = m; }
    public void setDevice(String device) { this.device = device; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setValue(String value) { this.value = value; }
    public void setImage(String image) { this.image = image; }
    public void setS_image(String s_image) { this.s_image = s_image; }
    public void setC_image(String c_image) { this.c_image = c_image; }
    public void setWidth(String width) { this.width = width; }
    public void setHeight(String height) { this.height = height; }
    public void setVideo(String video) { this.video = video; }
    public void setVideo_type(String video_type) { this.video_type = video_type; }
    public void setFile_size(String file_size) { this.file_size = file_size; }
    public void setFile_title(String file_title) { this.file_title = file_title; }
    public void setVideo_image(String video_image) { this.video_image = video_image; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getValue_send_all() { return value_send_all; }
    public void setValue_send_all(String value_send_all) { this.value_send_all = value_send_all; }
    public void setUserData(UserData userData) { this.userData = userData; }
}
