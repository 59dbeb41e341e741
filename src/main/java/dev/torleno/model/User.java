/*
 * Holds one user's profile as mostly string fields: identity, names and title, birth date,
 * coordinates and address, employee code, nickname, favorite, status, user type and device ids. It
 * also keeps four profile image URLs, each with a matching Bitmap slot for the decoded image. Some
 * accessors use names that differ from their fields, so check which field a getter or setter
 * actually touches.
 */
package dev.torleno.model;

import android.graphics.Bitmap;

/**
 * It represents User.
 */
public class User {
	private String user_id;
	private String username;
	private String firstname;
	private String lastname;
	private String title;
	private String date_of_birth;
	/**
	 * Latitude and longitude are kept as text and must be parsed before any numeric use.
	 */
	private String address_lat;
	private String address_lon;
	private String address;
	private String employee_code;
	private String profile_img;
	private String profile_img2;
	private String profile_img3;
	private String profile_img_blur;
	/**
	 * These hold decoded images in memory alongside their URL fields, and only the first two have
	 * accessors.
	 */
	private Bitmap bmp_profile_img;
	private Bitmap bmp_profile_img2;
	private Bitmap bmp_profile_img3;
	private Bitmap bmp_profile_img_blur;
	private String nickname;
	private String favorite;
	private String status;
	private String user_type;
	private String device_id;
	private String device_android_id;
	
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	/**
	 * getId and setId read and write user_id.
	 */
	public String getId() {
		return user_id;
	}
	public void setId(String id) {
		this.user_id = id;
	}
	/**
	 * getCode and setCode read and write employee_code.
	 */
	public String getCode() {
		return employee_code;
	}
	public void setCode(String employee_code) {
		this.employee_code = employee_code;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * The lowercase-prefixed accessors map one to one onto the four profile image URL fields.
	 */
	public String getprofile_img() {
		return profile_img;
	}
	public void setprofile_img(String profile_img) {
		this.profile_img = profile_img;
	}
	public String getprofile_img2() {
		return profile_img2;
	}
	public void setprofile_img2(String profile_img2) {
		this.profile_img2 = profile_img2;
	}
	public String getprofile_img3() {
		return profile_img3;
	}
	public void setprofile_img3(String profile_img3) {
		this.profile_img3 = profile_img3;
	}
	public String getprofile_img_blur() {
		return profile_img_blur;
	}
	public void setprofile_img_blur(String profile_img_blur) {
		this.profile_img_blur = profile_img_blur;
	}
	/**
	 * Returns the same Bitmap reference that was set, and the User holds that image in memory for
	 * as long as it is reachable.
	 */
	public Bitmap getBmp_profile_img() {
		return bmp_profile_img;
	}
	public void setBmp_profile_img(Bitmap img) {
		this.bmp_profile_img = img;
	}
	public Bitmap getBmp_profile_img2() {
		return bmp_profile_img2;
	}
	public void setBmp_profile_img2(Bitmap img) {
		this.bmp_profile_img2 = img;
	}
	
	
}
