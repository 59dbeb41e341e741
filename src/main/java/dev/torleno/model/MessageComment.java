/*
 * Holds one comment as a mutable bean. cal_id, id and user_id can only be set, while createdate,
 * firstname, lastname, profile_img3 and value can be both set and read.
 */
package dev.torleno.model;

public class MessageComment {
    /**
     * cal_id has the same name and type as Message.cal_id, so comparing the two needs
     * String.equals rather than ==.
     */
    private String cal_id;
    private String createdate;
    private String firstname;
    private String id;
    private String lastname;
    private String profile_img3;
    private String user_id;
    private String value;
    public String getCreatedate() { return createdate; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getProfile_img3() { return profile_img3; }
    public String getValue() { return value; }
    public void setCal_id(String cal_id) { this.cal_id = cal_id; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setId(String id) { this.id = id; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public void setProfile_img3(String profile_img3) { this.profile_img3 = profile_img3; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setValue(String value) { this.value = value; }
}
