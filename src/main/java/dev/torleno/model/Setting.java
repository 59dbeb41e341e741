/*
 * Plain holder for one row of the setting table: a font name and size and a wallpaper file, id and
 * display name, all kept as strings. SettingDataSource fills it from the stored row or from its
 * defaults, and nothing here checks or converts the values.
 */
package dev.torleno.model;

/**
 * It represents Setting object.
 */
public class Setting {
    private String font_name;
    /**
     * Kept as text, for example "13" in the defaults, so callers must parse it before using it as
     * a number.
     */
    private String font_size;
    private String wallpaper;
    private String wallpaper_id;
    private String wallpaper_name;

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public void setWallpaper_name(String wallpaper_name) {
        this.wallpaper_name = wallpaper_name;
    }
}
