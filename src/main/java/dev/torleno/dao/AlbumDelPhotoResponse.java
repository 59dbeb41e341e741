/*
 * Gson model for a JSON response holding a cover_image string and a nested chats object.
 * @SerializedName ties each field to its JSON key, so a Java field can be renamed freely, but
 * changing an annotation string breaks the mapping. Gson fills the private fields by reflection.
 * Keys missing from the JSON leave their fields at null, or at 0 for the int count. The setters
 * let other code build or alter an instance after parsing.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class AlbumDelPhotoResponse {

    @SerializedName("cover_image")
    private String cover_image;

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    /**
     * The field and its nested type share the name chats; Java keeps field names and type names
     * apart, so both resolve.
     */
    @SerializedName("chats")
    private chats chats;

    /**
     * The qualified return type names the nested class, the same type the field is declared with.
     */
    public AlbumDelPhotoResponse.chats getChats() {
        return chats;
    }

    public void setChats(AlbumDelPhotoResponse.chats chats) {
        this.chats = chats;
    }

    /**
     * Static nested class, so it needs no enclosing AlbumDelPhotoResponse instance; all its fields
     * are strings except gallery_count.
     */
    public static class chats {
        @SerializedName("_id")
        private String _id;
        @SerializedName("group_id")
        private String group_id;
        @SerializedName("user_id")
        private String user_id;
        @SerializedName("gallery_name")
        private String gallery_name;
        @SerializedName("createdate")
        private String createdate;
        /**
         * An absent key leaves 0, and a value Gson cannot read as an int makes the whole parse
         * fail.
         */
        @SerializedName("gallery_count")
        private int gallery_count;
        @SerializedName("gallery_photo")
        private String gallery_photo;
        @SerializedName("gallery_id")
        private String gallery_id;
        @SerializedName("gallery_update")
        private String gallery_update;
        @SerializedName("notification")
        private String notification;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getGallery_name() {
            return gallery_name;
        }

        public void setGallery_name(String gallery_name) {
            this.gallery_name = gallery_name;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getGallery_count() {
            return gallery_count;
        }

        public void setGallery_count(int gallery_count) {
            this.gallery_count = gallery_count;
        }

        public String getGallery_photo() {
            return gallery_photo;
        }

        public void setGallery_photo(String gallery_photo) {
            this.gallery_photo = gallery_photo;
        }

        public String getGallery_id() {
            return gallery_id;
        }

        public void setGallery_id(String gallery_id) {
            this.gallery_id = gallery_id;
        }

        public String getGallery_update() {
            return gallery_update;
        }

        public void setGallery_update(String gallery_update) {
            this.gallery_update = gallery_update;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }
    }

}
