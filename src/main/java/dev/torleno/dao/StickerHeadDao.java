/*
 * Gson reads createdate, photo, st_id, st_name, st_type and status into read-only Strings. st_id
 * is a String here, while the model StickerHead keeps st_id as an int, so moving a value across
 * needs a parse, for example Integer.parseInt("12").
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class StickerHeadDao {
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("photo")
    private String photo;
    @SerializedName("st_id")
    private String stId;
    @SerializedName("st_name")
    private String stName;
    @SerializedName("st_type")
    private String stType;
    @SerializedName("status")
    private String status;
    public String getCreatedate() { return createdate; }
    public String getPhoto() { return photo; }
    public String getStId() { return stId; }
    public String getStName() { return stName; }
    public String getStType() { return stType; }
    public String getStatus() { return status; }
}
