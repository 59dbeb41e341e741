/*
 * Carries album_id, chat_id, createdate, group_id and user_id, all Strings, to and from JSON
 * through Gson. It has setters as well as getters, so code can build one field by field and
 * serialize it with the same keys that Gson reads back.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class PinBoardFavoriteDao {
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("chat_id")
    private String chat_id;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("user_id")
    private String user_id;
    public String getAlbum_id() { return album_id; }
    public String getChat_id() { return chat_id; }
    public String getCreatedate() { return createdate; }
    public String getGroup_id() { return group_id; }
    public String getUser_id() { return user_id; }
    public void setAlbum_id(String album_id) { this.album_id = album_id; }
    public void setChat_id(String chat_id) { this.chat_id = chat_id; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
