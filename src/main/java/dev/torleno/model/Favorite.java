/*
 * Plain holder for two string ids, user_id and my_id, named like the columns of the favorite
 * table.
 */
package dev.torleno.model;

public class Favorite {


    private String user_id;
    private String my_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String id) {
        this.user_id = id;
    }

    public String getMy_id() {return my_id; }

    public void setMy_id(String my_id) { this.my_id = my_id; }

}
