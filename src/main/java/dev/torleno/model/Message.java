/*
 * Holds one entry of nine cal_ fields plus count_ans, createdate, firstname, lastname,
 * profile_img3, height, width, unread and user_id as a mutable bean with no JSON annotations. All
 * eighteen fields are Strings, so numeric values stay as text.
 */
package dev.torleno.model;

public class Message {
    /**
     * cal_date and cal_date_to are raw Strings that the class neither parses nor compares, so any
     * format the caller sets is stored as is.
     */
    private String cal_date;
    private String cal_date_to;
    private String cal_detail;
    private String cal_event_type;
    /**
     * cal_id is a String key that MessageComment, MessageComplete and MessageEventgoing also
     * carry. Matching records against it needs String.equals, because == compares references.
     */
    private String cal_id;
    private String cal_photo;
    private String cal_tel_us;
    private String cal_type;
    private String cal_where;
    /**
     * count_ans, height and width hold numbers as text, so a caller doing arithmetic must parse
     * them first; for example, Integer.parseInt("3") gives 3.
     */
    private String count_ans;
    private String createdate;
    private String firstname;
    private String height;
    private String lastname;
    private String profile_img3;
    private String unread;
    private String user_id;
    private String width;
    public String getCal_date() { return cal_date; }
    public String getCal_date_to() { return cal_date_to; }
    public String getCal_detail() { return cal_detail; }
    public String getCal_event_type() { return cal_event_type; }
    public String getCal_id() { return cal_id; }
    public String getCal_photo() { return cal_photo; }
    public String getCal_tel_us() { return cal_tel_us; }
    public String getCal_type() { return cal_type; }
    public String getCal_where() { return cal_where; }
    public String getCount_ans() { return count_ans; }
    public String getCreatedate() { return createdate; }
    public String getFirstname() { return firstname; }
    public String getHeight() { return height; }
    public String getLastname() { return lastname; }
    public String getProfile_img3() { return profile_img3; }
    public void setCal_date(String cal_date) { this.cal_date = cal_date; }
    public void setCal_date_to(String cal_date_to) { this.cal_date_to = cal_date_to; }
    public void setCal_detail(String cal_detail) { this.cal_detail = cal_detail; }
    public void setCal_event_type(String cal_event_type) { this.cal_event_type = cal_event_type; }
    public void setCal_id(String cal_id) { this.cal_id = cal_id; }
    public void setCal_photo(String cal_photo) { this.cal_photo = cal_photo; }
    public void setCal_tel_us(String cal_tel_us) { this.cal_tel_us = cal_tel_us; }
    public void setCal_type(String cal_type) { this.cal_type = cal_type; }
    public void setCal_where(String cal_where) { this.cal_where = cal_where; }
    public void setCount_ans(String count_ans) { this.count_ans = count_ans; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setHeight(String height) { this.height = height; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public void setProfile_img3(String profile_img3) { this.profile_img3 = profile_img3; }
    public void setUnread(String unread) { this.unread = unread; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setWidth(String width) { this.width = width; }
}
