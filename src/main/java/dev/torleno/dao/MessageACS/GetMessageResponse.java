/*
 * Holds one calendar-style message entry decoded by Gson, with each field declared next to its own
 * getter and setter. Most cal_* values stay raw strings, while "_id" and "user_id" become nested
 * objects. "readed", "comments" and "completes" become lists, and "cal_photo" is left untyped.
 * Accessors pass references straight through, so the lists they return are the stored ones.
 */
package dev.torleno.dao.MessageACS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetMessageResponse {

    /**
     * Read as a nested Id object, unlike Chats, which keeps "_id" as a plain string.
     */
    @SerializedName("_id")
    @Expose
    private Id id;

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }


    @SerializedName("user_id")
    @Expose
    private UserId userId;

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    @SerializedName("cal_detail")
    @Expose
    private String calDetail;

    public String getCalDetail() {
        return calDetail;
    }

    public void setCalDetail(String calDetail) {
        this.calDetail = calDetail;
    }

    @SerializedName("cal_type")
    @Expose
    private String calType;

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    @SerializedName("createdate")
    @Expose
    private String createdate;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    @SerializedName("notification")
    @Expose
    private String notification;

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    /**
     * Starts empty, so an absent "readed" key yields an empty list; each entry is a Readed with
     * its own date and user.
     */
    @SerializedName("readed")
    @Expose
    private List<Readed> readed = new ArrayList<>();

    public List<Readed> getReaded() {
        return readed;
    }

    public void setReaded(List<Readed> readed) {
        this.readed = readed;
    }

    @SerializedName("comments")
    @Expose
    private List<Comment> comments = new ArrayList<>();

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @SerializedName("cal_id")
    @Expose
    private String calId;

    public String getCalId() {
        return calId;
    }

    public void setCalId(String calId) {
        this.calId = calId;
    }

    /**
     * Typed as Object, so Gson picks the shape at run time: a JSON object arrives as a Map, an
     * array as a List, text as a String and a number as a Double, so 5 comes back as 5.0. Callers
     * must check the type before casting.
     */
    @SerializedName("cal_photo")
    @Expose
    private Object calPhoto;

    public Object getCalPhoto() {
        return calPhoto;
    }

    public void setCalPhoto(Object calPhoto) {
        this.calPhoto = calPhoto;
    }

    /**
     * Even when the JSON sends a bare number, Gson's string adapter stores it as text, so 3 comes
     * back as "3" and callers must parse it to compare.
     */
    @SerializedName("unread")
    @Expose
    private String unread;

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    /**
     * cal_date, cal_date_to and cal_date_group are separate raw strings; nothing here parses,
     * orders or checks them against each other.
     */
    @SerializedName("cal_date")
    @Expose
    private String calDate;

    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }

    /**
     * Same default as readed: an absent key gives an empty list, and an explicit null gives null.
     */
    @SerializedName("completes")
    @Expose
    private List<Complete> completes = new ArrayList<>();

    public List<Complete> getCompletes() {
        return completes;
    }

    public void setCompletes(List<Complete> completes) {
        this.completes = completes;
    }

    @SerializedName("cal_date_group")
    @Expose
    private String calDateGroup;

    public String getCalDateGroup() {
        return calDateGroup;
    }

    public void setCalDateGroup(String calDateGroup) {
        this.calDateGroup = calDateGroup;
    }

    @SerializedName("cal_date_to")
    @Expose
    private String calDateTo;

    public String getCalDateTo() {
        return calDateTo;
    }

    public void setCalDateTo(String calDateTo) {
        this.calDateTo = calDateTo;
    }

    @SerializedName("cal_where")
    @Expose
    private String calWhere;

    public String getCalWhere() {
        return calWhere;
    }

    public void setCalWhere(String calWhere) {
        this.calWhere = calWhere;
    }

    @SerializedName("cal_tel_us")
    @Expose
    private String calTelUs;

    public String getCalTelUs() {
        return calTelUs;
    }

    public void setCalTelUs(String calTelUs) {
        this.calTelUs = calTelUs;
    }

    @SerializedName("cal_event_type")
    @Expose
    private String calEventType;

    public String getCalEventType() {
        return calEventType;
    }

    public void setCalEventType(String calEventType) {
        this.calEventType = calEventType;
    }
}
