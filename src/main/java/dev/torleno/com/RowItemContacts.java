package dev.torleno.com;

import java.util.List;

import dev.torleno.model.User;

public class RowItemContacts {
    private String buble;
    private String fullname;
    private String group_id;
    private String groups_count;
    private String image;
    private String image_blur;
    private String title;
    private String type;
    private String user_id;
    private String users_count;
    private List<User> users_in_group;
    public String getBuble() { return buble; }
    public String getFullname() { return fullname; }
    public String getGroup_id() { return group_id; }
    public String getGroups_count() { return groups_count; }
    public String getImage() { return image; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getUser_id() { return user_id; }
    public String getUsers_count() { return users_count; }
    public List<User> getUsers_in_group() { return users_in_group; }
    public void setBuble(String buble) { this.buble = buble; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public void setGroups_count(String groups_count) { this.groups_count = groups_count; }
    public void setImage(String image) { this.image = image; }
    public void setImage_blur(String image_blur) { this.image_blur = image_blur; }
    public void setTitle(String title) { this.title = title; }
    public void setType(String type) { this.type = type; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public void setUsers_count(String users_count) { this.users_count = users_count; }
    public void setUsers_in_group(List<User> users_in_group) { this.users_in_group = users_in_group; }
}
