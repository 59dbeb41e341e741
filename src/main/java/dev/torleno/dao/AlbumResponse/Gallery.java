package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.SerializedName;

public class Gallery {
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("gallery_name")
    private String galleryName;
    @SerializedName("_id")
    private String id;
    @SerializedName("recent_update")
    private String recentUpdate;
    @SerializedName("user_id")
    private String userId;
    public String getCoverImage() { return coverImage; }
    public String getCreatedate() { return createdate; }
    public String getGalleryName() { return galleryName; }
    public String getId() { return id; }
    public String getRecentUpdate() { return recentUpdate; }
    public String getUserId() { return userId; }
}
