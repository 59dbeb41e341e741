/*
 * Holds eleven strings and a badge int, filled by Gson from keyed JSON and passable between
 * Android components as a Parcelable. writeToParcel writes the values in a fixed order, and the
 * private Parcel constructor reads them back in that same order. CREATOR is the entry point
 * Android uses to rebuild an instance from a Parcel. Adding a field means adding it at the same
 * position in both methods; otherwise every later value is read from the wrong slot.
 */
package dev.torleno.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationDao implements Parcelable {

    @SerializedName("cal_id")
    private String cal_id;
    @SerializedName("alert")
    private String alert;
    @SerializedName("chat_id")
    private String chat_id;
    @SerializedName("group_name")
    private String group_name;
    @SerializedName("group_type")
    private String group_type;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("sound")
    private String sound;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("group_name_c")
    private String group_name_c;
    @SerializedName("badge")
    private int badge;
    @SerializedName("user_image")
    private String user_image;

    /**
     * A no-argument constructor, which Gson uses when one exists, and which callers use before
     * filling fields through the setters.
     */
    public NotificationDao() {

    }

    /**
     * Private, so instances come from a Parcel only through CREATOR; badge is read as the eleventh
     * value, between group_name_c and user_image, matching writeToParcel.
     */
    private NotificationDao(Parcel in) {
        cal_id = in.readString();
        alert = in.readString();
        chat_id = in.readString();
        group_name = in.readString();
        group_type = in.readString();
        title = in.readString();
        text = in.readString();
        sound = in.readString();
        group_id = in.readString();
        group_name_c = in.readString();
        badge = in.readInt();
        user_image = in.readString();
    }

    public static final Creator<NotificationDao> CREATOR = new Creator<NotificationDao>() {
        @Override
        public NotificationDao createFromParcel(Parcel in) {
            return new NotificationDao(in);
        }

        // Lets Android allocate typed arrays of this class when unparceling arrays.
        @Override
        public NotificationDao[] newArray(int size) {
            return new NotificationDao[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used; null strings are allowed and come back as null from
     * readString.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cal_id);
        parcel.writeString(alert);
        parcel.writeString(chat_id);
        parcel.writeString(group_name);
        parcel.writeString(group_type);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(sound);
        parcel.writeString(group_id);
        parcel.writeString(group_name_c);
        // The int sits between two strings; moving this line without also moving readInt in the
        // constructor would misread badge and user_image.
        parcel.writeInt(badge);
        parcel.writeString(user_image);
    }

    public String getCal_id() {
        return cal_id;
    }

    public void setCal_id(String cal_id) {
        this.cal_id = cal_id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name_c() {
        return group_name_c;
    }

    public void setGroup_name_c(String group_name_c) {
        this.group_name_c = group_name_c;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }
}
