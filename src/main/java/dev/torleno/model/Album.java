/*
 * Holds one album and its pictures as a plain bean with no Gson keys, so any Gson use maps the
 * snake_case field names directly. It implements Serializable, so it can be passed whole through
 * Java serialization, and every field, including the File and the pictures list, is written with
 * it.
 */
package dev.torleno.model;

import java.io.File;

import java.util.List;

import java.io.Serializable;

public class Album implements Serializable {
    private String count_photos;
    private String cover_image;
    private String cover_image_bitmap;
    /**
     * cover_image_bytearray holds a java.io.File. Java serialization of a File writes only its
     * path, so the receiving side must still be able to reach that path.
     */
    private File cover_image_bytearray;
    private String createdate;
    private String firstname;
    private String group_id;
    private String id;
    private String lastname;
    private String name;
    /**
     * Serializing an Album also serializes this list, so the runtime list class and each
     * AlbumPicture must be serializable; a null list is written as null.
     */
    private List<AlbumPicture> pictures;
    private String status;
    private String user_id;
    public String getCount_photos() { return count_photos; }
    public String getCover_image() { return cover_image; }
    public String getCover_image_bitmap() { return cover_image_bitmap; }
    public File getCover_image_bytearray() { return cover_image_bytearray; }
    public String getCreatedate() { return createdate; }
    public String getFirstname() { return firstname; }
    public String getGroup_id() { return group_id; }
    public String getId() { return id; }
    public String getLastname() { return lastname; }
    public String getName() { return name; }
    public List<AlbumPicture> getPictures() { return pictures; }
    public String getStatus() { return status; }
    public void setCount_photos(String count_photos) { this.count_photos = count_photos; }
    public void setCover_image(String cover_image) { this.cover_image = cover_image; }
    public void setCover_image_bitmap(String cover_image_bitmap) { this.cover_image_bitmap = cover_image_bitmap; }
    public void setCover_image_bytearray(File cover_image_bytearray) { this.cover_image_bytearray = cover_image_bytearray; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setId(String id) { this.id = id; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public void setName(String name) { this.name = name; }
    public void setPictures(List<AlbumPicture> pictures) { this.pictures = pictures; }
    public void setStatus(String status) { this.status = status; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
