/*
 * Holds one chat item as a mutable bean, filled through setters and read through getters, with no
 * JSON annotations. Text, media, file, album, sticker and coordinate values are Strings, while
 * height, width, itemIndex, progressValue and readed are ints that start at 0 until set.
 */
package dev.torleno.model;

public class Chat {
    /**
     * _Type and type are separate fields with separate accessors, get_Type/set_Type and
     * getType/setType, so setting one leaves the other unchanged.
     */
    private String _Type;
    private String album_count;
    private String album_id;
    private String album_name;
    private String album_photo;
    private String album_update;
    /**
     * cImage and sImage use the accessors getCImage/setCImage and getSImage/setSImage, while
     * ChatDaoPubNub spells its c_image and s_image fields with underscores, so any copying between
     * the two goes through these differently named accessors.
     */
    private String cImage;
    private String createdate;
    /**
     * file_path, file_size and file_title are Strings, so a size is held as text and any
     * arithmetic on it needs a parse first.
     */
    private String file_path;
    private String file_size;
    private String file_title;
    private String firstname;
    private String groupId;
    /**
     * height and width are ints here but Strings in ChatDaoPubNub, so moving "480" from there into
     * setHeight needs Integer.parseInt, which throws NumberFormatException on text such as "abc".
     */
    private int height;
    private String id;
    private String image;
    /**
     * itemIndex is an int that defaults to 0, so an item that was never given an index reads the
     * same as one at index 0.
     */
    private int itemIndex;
    private String lastname;
    private String latitude;
    private String longitude;
    private String profile;
    /**
     * progressValue is a plain int with no range check, so setProgressValue accepts any value,
     * including negatives or values above 100.
     */
    private int progressValue;
    /**
     * readed is an int that starts at 0, and setReaded stores whatever int it is given, with no
     * clamping.
     */
    private int readed;
    private String sImage;
    private String sticker;
    private String sticker_big;
    private String type;
    private String userId;
    private String value;
    private String video;
    private String video_image;
    private String video_type;
    private int width;
    public String getAlbum_count() { return album_count; }
    public String getAlbum_id() { return album_id; }
    public String getAlbum_name() { return album_name; }
    public String getAlbum_photo() { return album_photo; }
    public String getAlbum_update() { return album_update; }
    public String getCImage() { return cImage; }
    public String getCreatedate() { return createdate; }
    public String getFile_path() { return file_path; }
    public String getFile_size() { return file_size; }
    public String getFile_title() { return file_title; }
    public String getFirstname() { return firstname; }
    public String getGroupId() { return groupId; }
    public int getHeight() { return height; }
    public String getId() { return id; }
    public String getImage() { return image; }
    public int getItemIndex() { return itemIndex; }
    public String getLastname() { return lastname; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getProfile() { return profile; }
    public int getProgressValue() { return progressValue; }
    public int getReaded() { return readed; }
    public String getSImage() { return sImage; }
    public String getSticker() { return sticker; }
    public String getType() { return type; }
    public String getUserId() { return userId; }
    public String getValue() { return value; }
    public String getVideo() { return video; }
    public String getVideo_image() { return video_image; }
    public String getVideo_type() { return video_type; }
    public int getWidth() { return width; }
    public String get_Type() { return _Type; }
    public void setAlbum_count(String album_count) { this.album_count = album_count; }
    public void setAlbum_id(String album_id) { this.album_id = album_id; }
    public void setAlbum_name(String album_name) { this.album_name = album_name; }
    public void setAlbum_photo(String album_photo) { this.album_photo = album_photo; }
    public void setAlbum_update(String album_update) { this.album_update = album_update; }
    public void setCImage(String cImage) { this.cImage = cImage; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setFile_path(String file_path) { this.file_path = file_path; }
    public void setFile_size(String file_size) { this.file_size = file_size; }
    public void setFile_title(String file_title) { this.file_title = file_title; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setHeight(int height) { this.height = height; }
    public void setId(String id) { this.id = id; }
    public void setImage(String image) { this.image = image; }
    public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setProfile(String profile) { this.profile = profile; }
    public void setReaded(int readed) { this.readed = readed; }
    public void setSImage(String sImage) { this.sImage = sImage; }
    public void setSticker(String sticker) { this.sticker = sticker; }
    public void setSticker_big(String sticker_big) { this.sticker_big = sticker_big; }
    public void setType(String type) { this.type = type; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setValue(String value) { this.value = value; }
    public void setVideo(String video) { this.video = video; }
    public void setVideo_image(String video_image) { this.video_image = video_image; }
    public void setVideo_type(String video_type) { this.video_type = video_type; }
    public void setWidth(int width) { this.width = width; }
    public void setProgressValue(int progressValue) { this.progressValue = progressValue; }
    public void set_Type(String _Type) { this._Type = _Type; }
}
