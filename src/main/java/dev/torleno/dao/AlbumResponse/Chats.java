/*
 * Maps one "chats" JSON object, as nested in UpdateAlbumResponse and UploadAlbumResponse, onto a
 * plain holder. Gson fills each private field from the key named in its @SerializedName. The
 * getters and setters only read and write those fields, with no checks or conversions. Every value
 * except gallery_count stays a string, so ids, dates and flags reach callers exactly as sent. A
 * key missing from the JSON leaves its String field null and the count 0.
 */
package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Chats {

    /**
     * The JSON key is "_id". The Java field name can change freely, but editing the annotation
     * value stops Gson from matching the key.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("gallery_name")
    @Expose
    private String galleryName;
    /**
     * Kept as the raw text that was sent; nothing here parses it into a date, so any format checks
     * fall to the caller.
     */
    @SerializedName("createdate")
    @Expose
    private String createdate;
    /**
     * A primitive int, so an absent key and a sent 0 both read as 0. A value Gson cannot read as
     * an integer fails the whole parse with a JsonSyntaxException.
     */
    @SerializedName("gallery_count")
    @Expose
    private int galleryCount;
    @SerializedName("gallery_photo")
    @Expose
    private String galleryPhoto;
    @SerializedName("gallery_id")
    @Expose
    private String galleryId;
    @SerializedName("gallery_update")
    @Expose
    private String galleryUpdate;
    /**
     * Stored as a string rather than a boolean, so callers compare its text.
     */
    @SerializedName("notification")
    @Expose
    private String notification;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The _id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 
     * @param groupId
     *     The group_id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The galleryName
     */
    public String getGalleryName() {
        return galleryName;
    }

    /**
     * 
     * @param galleryName
     *     The gallery_name
     */
    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }

    /**
     * 
     * @return
     *     The createdate
     */
    public String getCreatedate() {
        return createdate;
    }

    /**
     * 
     * @param createdate
     *     The createdate
     */
    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    /**
     * 
     * @return
     *     The galleryCount
     */
    public int getGalleryCount() {
        return galleryCount;
    }

    /**
     * 
     * @param galleryCount
     *     The gallery_count
     */
    public void setGalleryCount(int galleryCount) {
        // Takes any int, negative included; nothing ties it to a real count of items.
        this.galleryCount = galleryCount;
    }

    /**
     * 
     * @return
     *     The galleryPhoto
     */
    public String getGalleryPhoto() {
        return galleryPhoto;
    }

    /**
     * 
     * @param galleryPhoto
     *     The gallery_photo
     */
    public void setGalleryPhoto(String galleryPhoto) { this.galleryPhoto = galleryPhoto; }

    /**
     *
     * @return
     *     The galleryId
     */
    public String getGalleryId() {
        return galleryId;
    }

    /**
     *
     * @param galleryId
     *     The gallery_id
     */
    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    /**
     *
     * @return
     *     The galleryUpdate
     */
    public String getGalleryUpdate() {
        return galleryUpdate;
    }

    /**
     *
     * @param galleryUpdate
     *     The gallery_update
     */
    public void setGalleryUpdate(String galleryUpdate) {
        this.galleryUpdate = galleryUpdate;
    }

    /**
     *
     * @return
     *     The notification
     */
    public String getNotification() {
        return notification;
    }

    /**
     *
     * @param notification
     *     The notification
     */
    public void setNotification(String notification) {
        this.notification = notification;
    }

}
