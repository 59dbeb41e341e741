/*
 * Top-level Gson target for an album upload reply, with the same four keys and types as
 * UpdateAlbumResponse: "0" as a _0, "pictures" and "gallerys" as lists, and "chats" as one Chats.
 */
package dev.torleno.dao.AlbumResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadAlbumResponse {

    @SerializedName("0")
    @Expose
    private _0 zero;
    /**
     * Both lists start empty, so an absent key leaves an empty list, while an explicit JSON null
     * replaces it with null.
     */
    @SerializedName("pictures")
    @Expose
    private List<Picture_> pictures = new ArrayList<Picture_>();
    @SerializedName("gallerys")
    @Expose
    private List<Gallery> gallerys = new ArrayList<Gallery>();
    /**
     * A single Chats object is read here, so a JSON array under "chats" fails the parse.
     */
    @SerializedName("chats")
    @Expose
    private Chats chats;

    /**
     * @return The zero
     */
    public _0 get0() {
        return zero;
    }

    /**
     * @param zero The 0
     */
    public void set0(_0 zero) {
        this.zero = zero;
    }

    /**
     * @return The pictures
     */
    public List<Picture_> getPictures() {
        return pictures;
    }

    /**
     * @param pictures The pictures
     */
    public void setPictures(List<Picture_> pictures) {
        this.pictures = pictures;
    }

    /**
     * @return The gallerys
     */
    public List<Gallery> getGallerys() {
        return gallerys;
    }

    /**
     * @param gallerys The gallerys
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
