/*
 * A bean with a photo String and an int st_id, which starts at 0 until setSt_id runs.
 */
package dev.torleno.model;

public class StickerHead {
    private String photo;
    private int st_id;
    public String getPhoto() { return photo; }
    public int getSt_id() { return st_id; }
    public void setPhoto(String photo) { this.photo = photo; }
    public void setSt_id(int st_id) { this.st_id = st_id; }
}
