/*
 * Holds one chat group's data for display: its ids, name, type, images, creator, creation date,
 * last chat entry and notification setting, member and file counts, plus the id, names, profile
 * image and update time of a single user and a style type. It implements Parcelable so it can be
 * passed between Android components. writeToParcel writes twenty values in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The member
 * list, num_no and the attached CustomAdapter live only in memory and are not carried across a
 * parcel.
 */
package dev.torleno.model;

import android.os.Parcel;
import android.os.Parcelable;

import dev.config.MemoryCache;
import dev.torleno.com.CustomAdapter;

import java.util.List;

public class Group implements Parcelable {
    /**
     * Each instance gets its own new MemoryCache, including instances rebuilt from a parcel. This
     * class does nothing else with it.
     */
    private final MemoryCache memoryCache = new MemoryCache();
    private String group_id;
    private String group_name;
    private String group_type;
    private String group_image;
    private String group_image_blur;
    private String user_create;
    private String createdate;
    private String group_user_image;

    private String chat_id;
    private String chat_notification;
    private String last_chat;
    private String last_user;
    /**
     * Boxed Integer, so it stays null until setNum_no is called. It is not written to the parcel.
     */
    private Integer num_no;
    /**
     * Not parcelled, so after a trip through a Parcel this list is null.
     */
    private List<User> users;
    private int userAll;
    private int countFile;

    private String user_id;
    private String firstname;
    private String lastname;
    private String profile_img2;
    private String updateusertime;
    private String style_type;

    /**
     * Held only in memory and not parcelled. A Group rebuilt from a Parcel has no adapter until
     * setAdapter is called.
     */
    private CustomAdapter adapter;

    public String getUpdateusertime() {
        return updateusertime;
    }

    public void setUpdateusertime(String updateusertime) {
        this.updateusertime = updateusertime;
    }

    public Group() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them: thirteen strings, then
     * userAll and countFile as ints, then five more strings. Adding, removing or reordering a
     * field in one method without the other shifts every later value into the wrong field.
     */
    protected Group(Parcel in) {
        style_type = in.readString();
        chat_id = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        group_type = in.readString();
        group_image = in.readString();
        group_image_blur = in.readString();
        createdate = in.readString();
        last_chat = in.readString();
        last_user = in.readString();
        user_create = in.readString();
        chat_notification = in.readString();
        group_user_image = in.readString();
        userAll = in.readInt();
        countFile = in.readInt();
        user_id = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        profile_img2 = in.readString();
        updateusertime = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single Group
     * objects and Group arrays from a Parcel.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getStyle_type() {
        return style_type;
    }

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    /**
     * Reads and writes group_id, so "id" here means the group's id, not user_id.
     */
    public String getId() {
        return group_id;
    }

    public void setId(String id) {
        this.group_id = id;
    }

    public String getName() {
        return group_name;
    }

    public void setName(String name) {
        this.group_name = name;
    }

    public String getType() {
        return group_type;
    }

    public void setType(String type) {
        this.group_type = type;
    }

    public String getImage() {
        return group_image;
    }

    public void setImage(String image) {
        this.group_image = image;
    }

    public String getImageBlur() {
        return group_image_blur;
    }

    public void setImageBlur(String image_blur) {
        this.group_image_blur = image_blur;
    }

    public String getUser_create() {
        return user_create;
    }

    public void setUser_create(String admin) {
        this.user_create = admin;
    }

    public String getGroupUserImage() {
        return group_user_image;
    }

    public void setGroupUserImage(String groupUserImage) {
        this.group_user_image = groupUserImage;
    }

    /**
     * Backed by userAll, which travels through the parcel as an int.
     */
    public int getUserInGroup() {
        return userAll;
    }

    public void setUserInGroup(int userInGroup) {
        this.userAll = userInGroup;
    }

    public int getCountFileInGroup() {
        return countFile;
    }

    public void setCountFileInGroup(int countFile) {
        this.countFile = countFile;
    }

    public String getChat_notification() {
        return chat_notification;
    }

    public void setChat_notification(String chat_notification) {
        this.chat_notification = chat_notification;
    }

    /**
     * Unboxes num_no, so it throws NullPointerException if setNum_no was never called. That
     * includes every Group created from a parcel.
     */
    public int getNum_no() {
        return num_no;
    }

    public void setNum_no(int num_no) {
        this.num_no = num_no;
    }

    public String getLast_chat() {
        return last_chat;
    }

    public void setLast_chat(String last_chat) {
        this.last_chat = last_chat;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this Group.
     */
    public List<User> getUserListinGroup() {
        return users;
    }

    public void setUserListinGroup(List<User> userListinGroup) {
        this.users = userListinGroup;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getProfile_img2() {
        return profile_img2;
    }

    public void setProfile_img2(String profile_img2) {
        this.profile_img2 = profile_img2;
    }

    /**
     * The flags argument is not used. The order must match the Parcel constructor. For example,
     * userAll and countFile are written as ints right after group_user_image, so they are the 14th
     * and 15th values read back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(style_type);
        parcel.writeString(chat_id);
        parcel.writeString(group_id);
        parcel.writeString(group_name);
        parcel.writeString(group_type);
        parcel.writeString(group_image);
        parcel.writeString(group_image_blur);
        parcel.writeString(createdate);
        parcel.writeString(last_chat);
        parcel.writeString(last_user);
        parcel.writeString(user_create);
        parcel.writeString(chat_notification);
        parcel.writeString(group_user_image);
        parcel.writeInt(userAll);
        parcel.writeInt(countFile);
        parcel.writeString(user_id);
        parcel.writeString(firstname);
        parcel.writeString(lastname);
        parcel.writeString(profile_img2);
        parcel.writeString(updateusertime);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public CustomAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CustomAdapter adapter) {
        this.adapter = adapter;
    }
}
