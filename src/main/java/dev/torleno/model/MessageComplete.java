/*
 * A mutable bean of three Strings, cal_id, createdate and user_id; only cal_id has a getter, so it
 * is the only field code can read back.
 */
package dev.torleno.model;

public class MessageComplete {
    private String cal_id;
    private String createdate;
    private String user_id;
    public String getCal_id() { return cal_id; }
    public void setCal_id(String cal_id) { this.cal_id = cal_id; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
