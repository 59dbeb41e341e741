/*
 * Gson fills these fields from the JSON keys named in @SerializedName, so the field names can
 * differ from the wire format. The accessor names differ again: getUsername reads name and
 * getProfileImg3 reads profile.
 */
package dev.torleno.model;

import com.google.gson.annotations.SerializedName;

/**
 * It represents UserData.
 */
public class UserData {
	@SerializedName("name")
    private String name;
	@SerializedName("profile")
    private String profile;
	/**
	 * The JSON key user_type maps to the camel-case field userType.
	 */
	@SerializedName("user_type")
    private String userType;
	@SerializedName("user_id")
    private String user_id;

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getUsername() {
        return name;
    }

    public void setUsername(String username) {
        this.name = username;
    }

    public String getProfileImg3() {
        return profile;
    }

    public void setProfileImg3(String profileImg3) {
        this.profile = profileImg3;
    }
    
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
