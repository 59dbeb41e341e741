/*
 * Links a group to a user with a type and update time; only group_id has accessors.
 */
package dev.torleno.model;

public class GroupUsers {
    private String group_id;
    private String user_id;
    private String group_type;
    private String updatetime;

    public String getId() {
        return group_id;
    }

    public void setId(String id) {
        this.group_id = id;
    }
}
