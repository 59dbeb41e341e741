/*
 * Gson reads one user record into read-only Strings, turning snake_case keys such as date_of_birth
 * and profile_img_blur into camel-case fields. UserResponse holds a list of these under its users
 * key.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class UserDao {
    @SerializedName("address")
    private String address;
    @SerializedName("address_lat")
    private String addressLat;
    @SerializedName("address_lon")
    private String addressLon;
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    /**
     * device_id is read here but has no counterpart in UserLoginDao, which carries status instead,
     * so copying between the two classes drops each of those fields.
     */
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("employee_code")
    private String employeeCode;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Four image keys are read independently: profile_img, profile_img2, profile_img3 and
     * profile_img_blur. UserLoginDao reads the same keys into fields named profileImage and so on,
     * so the getter names differ between the two classes.
     */
    @SerializedName("profile_img")
    private String profileImg;
    @SerializedName("profile_img2")
    private String profileImg2;
    @SerializedName("profile_img3")
    private String profileImg3;
    @SerializedName("profile_img_blur")
    private String profileImgBlur;
    @SerializedName("title")
    private String title;
    /**
     * Here the id is read only from user_id, whereas UserLoginDao also accepts the key id.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("username")
    private String username;
    public String getAddress() { return address; }
    public String getAddressLat() { return addressLat; }
    public String getAddressLon() { return addressLon; }
    public String getDateOfBirth() { return dateOfBirth; }
    public String getDeviceId() { return deviceId; }
    public String getEmployeeCode() { return employeeCode; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getNickname() { return nickname; }
    public String getProfileImg() { return profileImg; }
    public String getProfileImg2() { return profileImg2; }
    public String getProfileImg3() { return profileImg3; }
    public String getProfileImgBlur() { return profileImgBlur; }
    public String getTitle() { return title; }
    public String getUserId() { return userId; }
    public String getUserType() { return userType; }
    public String getUsername() { return username; }
}
