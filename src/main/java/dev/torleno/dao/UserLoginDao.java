/*
 * Carries one user's profile to and from JSON through Gson, with a getter for each field and
 * setters for most of them. On reading, the id field takes either the id key or the user_id key,
 * and getId, getUserId and setUserId all share that one field. Compared with UserDao, it adds
 * status and leaves out device_id.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class UserLoginDao {
    @SerializedName("address")
    private String address;
    @SerializedName("address_lat")
    private String addressLat;
    @SerializedName("address_lon")
    private String addressLon;
    @SerializedName("date_of_birth")
    private String dateOfBirth;
    /**
     * employee_code and date_of_birth stay Strings with no parsing, so whatever format the server
     * sends passes through unchanged.
     */
    @SerializedName("employee_code")
    private String employeeCode;
    @SerializedName("firstname")
    private String firstname;
    /** The user's id; the server sends it as "id" and, in other replies, "user_id". */
    @SerializedName(value = "id", alternate = {"user_id"})
    private String id;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("nickname")
    private String nickname;
    /**
     * The JSON key profile_img is read into profileImage; Gson matches fields by the annotation,
     * so a Java name can differ from its key without changing the wire format.
     */
    @SerializedName("profile_img")
    private String profileImage;
    @SerializedName("profile_img2")
    private String profileImage2;
    @SerializedName("profile_img3")
    private String profileImage3;
    @SerializedName("profile_img_blur")
    private String profileImageBlur;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("username")
    private String username;
    public String getAddress() { return address; }
    public String getAddressLat() { return addressLat; }
    public String getAddressLon() { return addressLon; }
    public String getDateOfBirth() { return dateOfBirth; }
    public String getEmployeeCode() { return employeeCode; }
    public String getFirstname() { return firstname; }
    /**
     * getId and getUserId return the same field, so both give the value that was read from either
     * id or user_id.
     */
    public String getId() { return id; }
    public String getLastname() { return lastname; }
    public String getNickname() { return nickname; }
    public String getProfileImage() { return profileImage; }
    public String getProfileImage2() { return profileImage2; }
    public String getProfileImage3() { return profileImage3; }
    public String getProfileImageBlur() { return profileImageBlur; }
    public String getStatus() { return status; }
    public String getTitle() { return title; }
    public String getUserId() { return id; }
    public String getUserType() { return userType; }
    public String getUsername() { return username; }
    public void setAddress(String address) { this.address = address; }
    public void setAddressLat(String addressLat) { this.addressLat = addressLat; }
    public void setAddressLon(String addressLon) { this.addressLon = addressLon; }
    public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    public void setEmployeeCode(String employeeCode) { this.employeeCode = employeeCode; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setProfileImage(String profileImage) { this.profileImage = profileImage; }
    public void setProfileImage2(String profileImage2) { this.profileImage2 = profileImage2; }
    public void setProfileImage3(String profileImage3) { this.profileImage3 = profileImage3; }
    public void setProfileImageBlur(String profileImageBlur) { this.profileImageBlur = profileImageBlur; }
    public void setTitle(String title) { this.title = title; }
    /**
     * This writes the shared id field, so after setUserId("7") both getId() and getUserId() return
     * "7". Gson then writes the value under the key id, not user_id, because alternate names apply
     * only when reading.
     */
    public void setUserId(String userId) { this.id = userId; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setUsername(String username) { this.username = username; }
}
