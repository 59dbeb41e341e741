/*
 * Gson model of four string settings whose Java names differ from their snake_case JSON keys, so
 * searching for the key text finds the annotation, not the field.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class CompanyDao {

    @SerializedName("edit_name")
    private String editName;
    @SerializedName("edit_title")
    private String editTitle;
    @SerializedName("show_group_all")
    private String showGroupAll;

    /**
     * The only field here with a setter.
     */
    @SerializedName("playstore_link")
    private String playstoreLink;

    public String getPlaystoreLink() {
        return playstoreLink;
    }

    public void setPlaystoreLink(String playstoreLink) {
        this.playstoreLink = playstoreLink;
    }

    public String getEditName() {
        return editName;
    }

    public String getEditTitle() {
        return editTitle;
    }

    public String getShowGroupAll() {
        return showGroupAll;
    }

}
