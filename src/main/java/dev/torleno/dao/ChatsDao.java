/*
 * Read-only Gson model wrapping a type string and a list of ChatDao records under the data key; an
 * absent key yields null.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatsDao {

    @SerializedName("data")
    private List<ChatDao> data;
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public List<ChatDao> getData() {
        return data;
    }

}
