package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class UploadFileResponse {
    @SerializedName("c_image")
    private String c_image;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("file_path")
    private String file_path;
    @SerializedName("file_size")
    private String file_size;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("height")
    private String height;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("s_image")
    private String s_image;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("value")
    private String value;
    @SerializedName("width")
    private String width;
    public String getC_image() { return c_image; }
    public String getCreatedate() { return createdate; }
    public String getFile_path() { return file_path; }
    public String getFile_size() { return file_size; }
    public String getGroup_id() { return group_id; }
    public String getHeight() { return height; }
    public String getId() { return id; }
    public String getImage() { return image; }
    public String getS_image() { return s_image; }
    public String getUser_id() { return user_id; }
    public String getValue() { return value; }
    public String getWidth() { return width; }
}
