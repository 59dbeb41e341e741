/*
 * Splits a sticker reply into two lists: "mst_sticker" heads and "mst_sticker_detail" items.
 * Neither list has an initializer, so an absent key leaves null, unlike the empty lists of the
 * album responses. Check for null before iterating.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerResponse {

    @SerializedName("mst_sticker")
    private List<StickerHeadDao> stickerHead;
    @SerializedName("mst_sticker_detail")
    private List<StickerDao> stickerDetail;

    public List<StickerHeadDao> getStickerHead() {
        return stickerHead;
    }

    public void setStickerHead(List<StickerHeadDao> stickerHead) {
        this.stickerHead = stickerHead;
    }

    public List<StickerDao> getStickerDetail() {
        return stickerDetail;
    }

    public void setStickerDetail(List<StickerDao> stickerDetail) {
        this.stickerDetail = stickerDetail;
    }

}
