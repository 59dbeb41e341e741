/*
 * Holds one picture with an id, an image, an s_image and a checkbox flag. It is Serializable, so
 * it travels inside a serialized Album.
 */
package dev.torleno.model;

import java.io.Serializable;

public class AlbumPicture implements Serializable {
    /**
     * This is a primitive boolean, so it starts false until setCheckbox runs.
     */
    private boolean checkbox;
    private String id;
    private String image;
    private String s_image;
    public boolean getCheckbox() { return checkbox; }
    public String getId() { return id; }
    public String getImage() { return image; }
    public String getS_image() { return s_image; }
    public void setCheckbox(boolean checkbox) { this.checkbox = checkbox; }
    public void setId(String id) { this.id = id; }
    public void setImage(String image) { this.image = image; }
    public void setS_image(String s_image) { this.s_image = s_image; }
}
