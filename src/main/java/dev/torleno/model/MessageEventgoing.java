/*
 * Four String fields set through setters; only cal_id and type have getters, and setType stores
 * any string without checking it.
 */
package dev.torleno.model;

public class MessageEventgoing {
    private String cal_id;
    private String createdate;
    private String type;
    private String user_id;
    public String getCal_id() { return cal_id; }
    public String getType() { return type; }
    public void setCal_id(String cal_id) { this.cal_id = cal_id; }
    public void setCreatedate(String createdate) { this.createdate = createdate; }
    public void setType(String type) { this.type = type; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
