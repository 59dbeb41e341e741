/*
 * Holds five string settings decoded by Gson from company_slogan, i_url, edit_name, edit_title and
 * show_group_all, each with a plain getter and setter. No field carries @Expose, so a Gson built
 * to require it would leave all of them null, while a default Gson maps them. show_group_all is a
 * string, not a boolean, so callers compare its text.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class SloganDao {

    @SerializedName("company_slogan")
    private String companySlogan;

    public String getCompanySlogan() {
        return companySlogan;
    }

    public void setCompanySlogan(String companySlogan) {
        this.companySlogan = companySlogan;
    }

    @SerializedName("i_url")
    private String iUrl;

    @SerializedName("edit_name")
    private String editName;

    @SerializedName("edit_title")
    private String editTitle;
    @SerializedName("show_group_all")
    private String showGroupAll;

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public String getEditTitle() {
        return editTitle;
    }

    public void setEditTitle(String editTitle) {
        this.editTitle = editTitle;
    }

    public String getShowGroupAll() {
        return showGroupAll;
    }

    public void setShowGroupAll(String showGroupAll) {
        this.showGroupAll = showGroupAll;
    }
}
