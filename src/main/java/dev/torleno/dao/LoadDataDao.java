/*
 * Gson model of a response holding a status string, an int android_version, four strings under
 * update_* keys stored in fields named load*, and a nested CompanyDao. Only status and
 * android_version have setters.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class LoadDataDao {

    @SerializedName("status")
    private String status;
    /**
     * An int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("android_version")
    private int android_version;
    @SerializedName("update_user")
    private String loadUser;
    @SerializedName("update_group")
    private String loadGroup;
    @SerializedName("update_contact_type")
    private String loadContactType;
    @SerializedName("update_sticker")
    private String loadSticker;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public String getLoadUser() {
        return loadUser;
    }

    public String getLoadGroup() {
        return loadGroup;
    }

    public String getLoadContactType() {
        return loadContactType;
    }

    public String getLoadSticker() {
        return loadSticker;
    }

    /**
     * Declared after the methods; Gson binds it by key regardless of position, and a missing
     * company object leaves null.
     */
    @SerializedName("company")
    private CompanyDao company;

    public CompanyDao getCompany() {
        return company;
    }
}
