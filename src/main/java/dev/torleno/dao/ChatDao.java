/*
 * A chat row that Gson maps to and from JSON: each field is a String bound by its @SerializedName
 * to the JSON key of the same spelling. Gson reads and writes the fields directly, not through the
 * accessors, so every field takes part in both directions. Getters and setters cover different
 * sets of fields. MessageResponseDao and UploadFileResponse inherit all of it unchanged, so a
 * change to any field or key here changes all three row types.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class ChatDao {
    /**
     * _type has a setter but no getter, yet Gson still reads and writes it because Gson maps
     * fields, not accessors.
     */
    @SerializedName("_type")
    private String _type;
    @SerializedName("album_count")
    private String album_count;
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("album_name")
    private String album_name;
    @SerializedName("album_photo")
    private String album_photo;
    @SerializedName("album_update")
    private String album_update;
    @SerializedName("c_image")
    private String c_image;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("file_path")
    private String file_path;
    @SerializedName("file_size")
    private String file_size;
    @SerializedName("file_title")
    private String file_title;
    @SerializedName("group_id")
    private String group_id;
    /**
     * Sizes and coordinates are kept as text: a JSON number such as 320 reaches Java as "320", and
     * callers must parse it themselves.
     */
    @SerializedName("height")
    private String height;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * The annotation value must match the server's key exactly, "readed" included; renaming the
     * field is harmless, but changing this string stops the value from mapping.
     */
    @SerializedName("readed")
    private String readed;
    @SerializedName("s_image")
    private String s_image;
    @SerializedName("type")
    private String type;
    /**
     * This is a plain string. A JSON object under user_id, such as a {"$id": ...} wrapper, would
     * fail to parse into this field.
     */
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("value")
    private String value;
    @SerializedName("video")
    private String video;
    @SerializedName("video_image")
    private String video_image;
    @SerializedName("video_type")
    private String video_type;
    @SerializedName("width")
    private String width;
    /**
     * Every field except _type has a getter. A key missing from the JSON leaves its field null, so
     * each getter can return null.
     */
    public String getAlbum_count() { return album_count; }
    public String getAlbum_id() { return album_id; }
    public String getAlbum_name() { return album_name; }
    public String getAlbum_photo() { return album_photo; }
    public String getAlbum_update() { return album_update; }
    public String getC_image() { return c_image; }
    public String getCreatedate() { return createdate; }
    public String getFile_path() { return file_path; }
    public String getFile_size() { return file_size; }
    public String getFile_title() { return file_title; }
    public String getGroup_id() { return group_id; }
    public String getHeight() { return height; }
    public String getId() { return id; }
    public String getImage() { return image; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getReaded() { return readed; }
    public String getS_image() { return s_image; }
    public String getType() { return type; }
    public String getUser_id() { return user_id; }
    public String getValue() { return value; }
    public String getVideo() { return video; }
    public String getVideo_image() { return video_image; }
    public String getVideo_type() { return video_type; }
    public String getWidth() { return width; }
    /**
     * Only some fields have setters. The album fields, file_path and video_image can be filled
     * only by Gson.
     */
    public void setC_image(String c_image) { this.c_image = c_image; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setHeight(String height) { this.height = height; }
    public void setId(String id) { this.id = id; }
    public void setImage(String image) { this.image = image; }
    public void setFile_size(String file_size) { this.file_size = file_size; }
    public void setFile_title(String file_title) { this.file_title = file_title; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setS_image(String s_image) { this.s_image = s_image; }
    public void setType(String type) { this.type = type; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setValue(String value) { this.value = value; }
    public void setVideo(String video) { this.video = video; }
    public void setVideo_type(String video_type) { this.video_type = video_type; }
    public void setWidth(String width) { this.width = width; }
    public void set_type(String _type) { this._type = _type; }
}
