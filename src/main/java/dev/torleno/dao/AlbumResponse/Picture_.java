package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same keys as Picture, but _id and user_id are plain strings, and gallery_id is added. This is
 * the element type of the "pictures" list in both album responses.
 */
public class Picture_ {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("s_image")
    @Expose
    private String sImage;
    @SerializedName("c_image")
    @Expose
    private String cImage;
    @SerializedName("i_image")
    @Expose
    private String iImage;
    @SerializedName("r_image")
    @Expose
    private String rImage;
    @SerializedName("file_size")
    @Expose
    private String fileSize;
    /**
     * createdate is the raw JSON string with no parsing or validation.
     */
    @SerializedName("createdate")
    @Expose
    private String createdate;
    /**
     * Absent or null width and height leave 0. Quoted digits are accepted, and any other
     * non-integer fails the whole parse with JsonSyntaxException.
     */
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    /**
     * gallery_id has no default, so a picture sent without it yields null here.
     */
    @SerializedName("gallery_id")
    @Expose
    private String galleryId;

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
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 
     * @return
     *     The sImage
     */
    public String getSImage() {
        return sImage;
    }

    /**
     * 
     * @param sImage
     *     The s_image
     */
    public void setSImage(String sImage) {
        this.sImage = sImage;
    }

    /**
     * 
     * @return
     *     The cImage
     */
    public String getCImage() {
        return cImage;
    }

    /**
     * 
     * @param cImage
     *     The c_image
     */
    public void setCImage(String cImage) {
        this.cImage = cImage;
    }

    /**
     * 
     * @return
     *     The iImage
     */
    public String getIImage() {
        return iImage;
    }

    /**
     * 
     * @param iImage
     *     The i_image
     */
    public void setIImage(String iImage) {
        this.iImage = iImage;
    }

    /**
     * 
     * @return
     *     The rImage
     */
    public String getRImage() {
        return rImage;
    }

    /**
     * 
     * @param rImage
     *     The r_image
     */
    public void setRImage(String rImage) {
        this.rImage = rImage;
    }

    /**
     * 
     * @return
     *     The fileSize
     */
    public String getFileSize() {
        return fileSize;
    }

    /**
     * 
     * @param fileSize
     *     The file_size
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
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
     *     The width
     */
    public int getWidth() {
        return width;
    }

    /**
     * 
     * @param width
     *     The width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 
     * @return
     *     The height
     */
    public int getHeight() {
        return height;
    }

    /**
     * 
     * @param height
     *     The height
     */
    public void setHeight(int height) {
        this.height = height;
    }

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

}
