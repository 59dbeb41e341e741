/*
 * Gson reads one row into read-only Strings; st_id, std_code, std_id and std_name land in stId,
 * stdCode, stdId and stdName.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class StickerDao {
    @SerializedName("createdate")
    private String createdate;
    /**
     * photo and photo_small are separate keys, read into photo and photoSmall, and either one is
     * null when the reply omits it.
     */
    @SerializedName("photo")
    private String photo;
    @SerializedName("photo_small")
    private String photoSmall;
    @SerializedName("st_id")
    private String stId;
    @SerializedName("status")
    private String status;
    @SerializedName("std_code")
    private String stdCode;
    @SerializedName("std_id")
    private String stdId;
    @SerializedName("std_name")
    private String stdName;
    public String getCreatedate() { return createdate; }
    public String getPhoto() { return photo; }
    public String getPhotoSmall() { return photoSmall; }
    public String getStId() { return stId; }
    public String getStatus() { return status; }
    public String getStdCode() { return stdCode; }
    public String getStdId() { return stdId; }
    public String getStdName() { return stdName; }
}
