package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * _id and user_id bind here to the nested types Id and UserId. Picture_ reads the same keys as
 * plain strings and adds gallery_id, so pick the class that matches the JSON shape.
 */
public class Picture {

    @SerializedName("_id")
    @Expose
    private Id id;
    @SerializedName("user_id")
    @Expose
    private UserId userId;
    /**
     * The five image keys map to five independent strings. None is derived from another here, so
     * each must be set on its own.
     */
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
    /**
     * file_size is a string, not a number, and must be parsed before any arithmetic.
     */
    @SerializedName("file_size")
    @Expose
    private String fileSize;
    @SerializedName("createdate")
    @Expose
    private String createdate;
    /**
     * width and height stay 0 when their key is absent or null. Check for 0 before dividing; with
     * width 0, height / width throws ArithmeticException.
     */
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;

    /**
     * 
     * @return
     *     The id
     */
    public Id getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The _id
     */
    public void setId(Id id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public UserId getUserId() {
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(UserId userId) {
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
    public void setSImage(String sImage) { this.sImage = sImage; }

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

}
