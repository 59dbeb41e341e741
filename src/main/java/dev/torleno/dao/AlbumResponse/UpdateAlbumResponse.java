/*
 * Top-level Gson target for an album update reply. The key "0" goes to a _0 object, "pictures" to
 * a Picture_ list, "gallerys" to a Gallery list and "chats" to one Chats. Its keys and field types
 * match UploadAlbumResponse, so both read the same JSON shape.
 */
package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateAlbumResponse {

    /**
     * Java names cannot start with a digit, so the annotation binds the key "0" to this field,
     * reached through get0 and set0.
     */
    @SerializedName("0")
    @Expose
    private _0 zero;
    /**
     * Starting as an empty list means an absent key gives no null. The getter hands out this same
     * list, so caller edits change it.
     */
    @SerializedName("pictures")
    @Expose
    private List<Picture_> pictures = new ArrayList<Picture_>();
    @SerializedName("gallerys")
    @Expose
    private List<Gallery> gallerys = new ArrayList<Gallery>();
    @SerializedName("chats")
    @Expose
    private Chats chats;

    /**
     * 
     * @return
     *     The zero
     */
    public _0 get0() {
        return zero;
    }

    /**
     * 
     * @param zero
     *     The 0
     */
    public void set0(_0 zero) {
        this.zero = zero;
    }

    /**
     * 
     * @return
     *     The pictures
     */
    public List<Picture_> getPictures() {
        return pictures;
    }

    /**
     * 
     * @param pictures
     *     The pictures
     */
    public void setPictures(List<Picture_> pictures) {
        this.pictures = pictures;
    }

    /**
     * 
     * @return
     *     The gallerys
     */
    public List<Gallery> getGallerys() {
        return gallerys;
    }

    /**
     * 
     * @param gallerys
     *     The gallerys
     */
    public void setGallerys(List<Gallery> gallerys) {
        this.gallerys = gallerys;
    }

    public Chats getChats() {
        return chats;
    }

    public void setChats(Chats chats) {
        this.chats = chats;
    }
}
