/*
 * Holds one sticker's numeric ids, code and photo URLs. StickersDataSource fills it, and it
 * replaces the [UPLOAD_URL] placeholder in both photo fields before setting them.
 */
package dev.torleno.model;

public class Sticker {
	
	private String photo,photo_small,path_big,path_small,std_name,std_code,status,createdate;
	/**
	 * These are boxed, so an id that was never set reads as null rather than zero.
	 */
	private Integer std_id,st_id;
	public Integer getStd_id() {
		return std_id;
	}
	public void setStd_id(Integer id) {
		this.std_id = id;
	}
	public Integer getSt_id() {
		return st_id;
	}
	public void setSt_id(Integer id) {
		this.st_id = id;
	}
	public String getStd_code() {
		return std_code;
	}
	public void setStd_code(String code) {
		this.std_code = code;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPhoto_small() {
		return photo_small;
	}
	public void setPhoto_small(String photo_small) {
		this.photo_small = photo_small;
	}

}
